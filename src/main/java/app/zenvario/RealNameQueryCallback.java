/*
 * Receives the real-name state that ZenvaRioImpl.checkUserAuth requests and picks the next step.
 * Code 0 logs the account in and code 1 shows a status 1002 notice. Any other code opens the
 * real-name dialog, or the authorization dialog when no verification is needed and useAuth is set.
 * On error it logs and offers a retry dialog. Every dialog goes to the owner's current
 * activityRef, not the activity passed in.
 */
package app.zenvario;

import android.app.Activity;

import app.zenvario.ui.RetryDialog;
import app.zenvario.util.ActivityUtils;
import app.service.AntiAddictionSdk;
import app.service.SdkDataCallback;
import app.service.log.SdkLog;
import app.service.model.RealNameState;

/**
 * Callback implementation for real-name authentication queries.
 */
class RealNameQueryCallback implements SdkDataCallback<RealNameState> {
    final ZenvaRioImpl owner;
    final String account;
    final boolean useAuth;
    final Activity activity;

    RealNameQueryCallback(ZenvaRioImpl owner, String account, boolean useAuth, Activity activity) {
        this.owner = owner;
        this.account = account;
        this.useAuth = useAuth;
        this.activity = activity;
    }

    @Override
    public void onRealNameState(RealNameState result) {
        SdkLog.info("checkUserAuthIdentify:[real name state:" + result + "]");
        switch (result.code) {
            case 0:
                AntiAddictionSdk.login(account, new QueryLoginCallback(this));
                break;
            case 1:
                // With no activity held, the state is dropped and nothing is shown or reported.
                if (owner.activityRef == null) {
                    return;
                }
                owner.showCommonDialog(owner.activityRef.get(), account, 1002, "", "", "", "", new EmptyDialogListener(this));
                break;
            default:
                if (owner.activityRef == null) {
                    return;
                }
                // For example, needVerify true opens the real-name dialog with input disabled
                // whatever useAuth is. needVerify false with useAuth true opens the authorization
                // dialog instead.
                if (result.needVerify) {
                    owner.showRealNameDialog(owner.activityRef.get(), account, true);
                } else {
                    if (useAuth) {
                        owner.showAuthorizationDialog(owner.activityRef.get(), account);
                    } else {
                        owner.showRealNameDialog(owner.activityRef.get(), account, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        SdkLog.error("checkUserAuthIdentify: onError:" + throwable.getMessage());
        if (owner.activityRef == null) {
            return;
        }
        if (ActivityUtils.isInvalid(owner.activityRef.get())) {
            return;
        }
        // The strings are read from the activity captured at construction, while the dialog goes
        // on the owner's current activity.
        final String title = activity.getString(StringIds.titleStringId);
        final String desc = activity.getString(StringIds.descStringId);
        RetryDialog.show(owner.activityRef.get(), "", title, desc, new RetryQueryAction(this), false);
    }
}
