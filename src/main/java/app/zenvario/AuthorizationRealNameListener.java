/*
 * Links the manual real-name dialog back to the authorization flow, reading the owner and the
 * account through parent.
 */
package app.zenvario;

import app.zenvario.ui.RealNameDialog;
import app.service.AntiAddictionSdk;
import app.service.model.result.RealNameResult;

/**
 * Handles the real-name dialog opened from the authorization dialog. Closing it reports 9002, and
 * any result leads to a login.
 */
class AuthorizationRealNameListener implements RealNameDialog.Listener {
    final AuthorizationDialogListener parent;

    AuthorizationRealNameListener(AuthorizationDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClose() {
        // The owner's callback may be null, so 9002 is reported only when one is set.
        if (parent.owner.callback != null) {
            parent.owner.callback.onResult(9002, null);
        }
    }

    @Override
    public void onRealNameResult(RealNameResult result) {
        // The result's code is not checked here, because RealNameDialog calls this only on code 0.
        AntiAddictionSdk.login(parent.account, new AuthorizationRealNameLoginCallback(this));
    }
}
