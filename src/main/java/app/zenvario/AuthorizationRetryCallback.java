package app.zenvario;

import app.service.SdkCallback;

class AuthorizationRetryCallback implements SdkCallback {
    final AuthorizationCheckListener checkListener;

    AuthorizationRetryCallback(AuthorizationCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // A failure shows the retry dialog, whose action logs in again rather than reopening these
        // dialogs.
        checkListener.dialog.owner.onAuthError(throwable, checkListener.dialog.account);
    }
}
