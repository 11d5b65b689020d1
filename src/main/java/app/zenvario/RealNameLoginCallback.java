/*
 * Login callback for a real-name dialog opened directly. It reads the owner and the account
 * through its parent listener and acts only on failure.
 */
package app.zenvario;

import app.service.SdkCallback;

class RealNameLoginCallback implements SdkCallback {
    final RealNameDialogListener parent;

    RealNameLoginCallback(RealNameDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // A login failure after real-name entry goes to the owner's retry dialog.
        parent.owner.onAuthError(throwable, parent.account);
    }
}
