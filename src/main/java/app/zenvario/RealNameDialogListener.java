/*
 * Handles the real-name dialog from ZenvaRioImpl.showRealNameDialog. Closing it reports 9002 to
 * the owner's callback. Any result, whatever its code, starts an AntiAddictionSdk login for the
 * account.
 */
package app.zenvario;

import app.zenvario.ui.RealNameDialog;
import app.service.AntiAddictionSdk;
import app.service.model.result.RealNameResult;

class RealNameDialogListener implements RealNameDialog.Listener {
    final ZenvaRioImpl owner;
    final String account;

    RealNameDialogListener(ZenvaRioImpl owner, String account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void onClose() {
        if (owner.callback != null) {
            owner.callback.onResult(9002, null);
        }
    }

    @Override
    public void onRealNameResult(RealNameResult result) {
        AntiAddictionSdk.login(account, new RealNameLoginCallback(this));
    }
}
