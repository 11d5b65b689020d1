package app.zenvario;

import app.service.SdkCallback;

/**
 * Authentication retry callback.
 */
class AuthRetryCallback implements SdkCallback {
    final ShowAuthDialogAction parent;

    AuthRetryCallback(ShowAuthDialogAction parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // Reopens the retry dialog through onAuthError for the same account.
        parent.owner.onAuthError(throwable, parent.account);
    }
}
