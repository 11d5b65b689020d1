/*
 * Login callback for the real-name entry started from the authorization dialog. It goes up two
 * parents to reach the owner and the account. Success needs no further action.
 */
package app.zenvario;

import app.service.SdkCallback;

class AuthorizationRealNameLoginCallback implements SdkCallback {
    final AuthorizationRealNameListener parent;

    AuthorizationRealNameLoginCallback(AuthorizationRealNameListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(Throwable throwable) {
        // A failure shows the retry dialog, whose action logs in again rather than reopening these
        // dialogs.
        parent.parent.owner.onAuthError(throwable, parent.parent.account);
    }
}
