package app.zenvario;

import app.service.SdkCallback;

class AuthorizationAgainCallback implements SdkCallback {
    final AuthorizationDialogListener dialog;

    AuthorizationAgainCallback(AuthorizationDialogListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // A login failure after a code 0 authorization goes to the owner's retry dialog.
        dialog.owner.onAuthError(throwable, dialog.account);
    }
}
