/*
 * Login callback for the account authorized in the authorization dialog. Success needs no action
 * because AntiAddictionSdk reports the status codes itself; only a failure is passed on.
 */
package app.zenvario;

import app.service.SdkCallback;

class AuthorizationLoginCallback implements SdkCallback {
    final AuthorizationDialogListener parent;

    AuthorizationLoginCallback(AuthorizationDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // A login failure after a code 0 authorization goes to the owner's retry dialog.
        parent.owner.onAuthError(throwable, parent.account);
    }
}
