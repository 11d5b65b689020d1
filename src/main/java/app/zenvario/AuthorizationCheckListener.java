package app.zenvario;

import app.zenvario.ui.RealNameDialog;
import app.service.AntiAddictionSdk;
import app.service.model.result.RealNameResult;

/**
 * Handles the real-name dialog opened from the authorization dialog. Closing it reports 9002, and
 * any result leads to a login.
 */
class AuthorizationCheckListener implements RealNameDialog.Listener {
    final AuthorizationDialogListener dialog;

    AuthorizationCheckListener(AuthorizationDialogListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClose() {
        if (dialog.owner.callback != null) {
            dialog.owner.callback.onResult(9002, null);
        }
    }

    @Override
    public void onRealNameResult(RealNameResult result) {
        AntiAddictionSdk.login(dialog.account, new AuthorizationRetryCallback(this));
    }
}
