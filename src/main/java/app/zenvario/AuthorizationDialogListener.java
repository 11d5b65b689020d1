/*
 * Reacts to the authorization dialog opened by ZenvaRioImpl.showAuthorizationDialog. Closing it
 * reports 9002 to the owner's callback. A real-name request opens a RealNameDialog, a result with
 * code 0 logs the account into AntiAddictionSdk, and a limit shows a status 1002 NoticeDialog. It
 * reads appId and callback from the owner, so init must have run to fill them.
 */
package app.zenvario;

import android.app.Activity;
import android.app.DialogFragment;

import app.zenvario.ui.AuthorizationDialog;
import app.zenvario.ui.NoticeDialog;
import app.zenvario.ui.RealNameDialog;
import app.zenvario.util.ActivityUtils;
import app.service.AntiAddictionSdk;
import app.service.model.result.RealNameResult;

class AuthorizationDialogListener implements AuthorizationDialog.Listener {
    final ZenvaRioImpl owner;
    final String account;
    final Activity activity;

    AuthorizationDialogListener(ZenvaRioImpl owner, String account, Activity activity) {
        this.owner = owner;
        this.account = account;
        this.activity = activity;
    }

    @Override
    public void onClose() {
        // callback stays null until ZenvaRioImpl.init stores one.
        if (owner.callback != null) {
            owner.callback.onResult(9002, null);
        }
    }

    @Override
    public void onRealNameRequested() {
        // open a real-name verification dialog
        DialogFragment realNameDialog = RealNameDialog.newInstance(owner.appId, account, false, new AuthorizationRealNameListener(this));
        if (!realNameDialog.isAdded()) {
            realNameDialog.show(activity.getFragmentManager(), "DialogGameRealName");
        }
    }

    @Override
    public void onAuthorizationResult(RealNameResult result) {
        // Any nonzero code is ignored, so nothing is logged in or reported.
        if (result.code == 0) {
            AntiAddictionSdk.login(account, new AuthorizationLoginCallback(this));
        }
    }

    @Override
    public void onLimited() {
        // Unlike onRealNameRequested, this checks the captured activity before using its fragment
        // manager.
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        DialogFragment dialog = NoticeDialog.newInstance(owner.appId, account, 1002, "", "", "", "", new AuthorizationEmptyListener(this));
        if (!dialog.isAdded()) {
            dialog.show(activity.getFragmentManager(), "DialogGameRealName");
        }
    }
}
