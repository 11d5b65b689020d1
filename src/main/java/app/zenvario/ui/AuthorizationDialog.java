/*
 * Shows a three-button prompt and routes each choice to the listener: authorize calls the open
 * API, manual entry asks for the real-name dialog, and close reports that the dialog closed. The
 * authorize request runs on the IO scheduler and its reply arrives on the main thread. A code 1
 * reply goes to onLimited and every other code to onAuthorizationResult. A failure is only logged,
 * so the listener hears nothing in that case.
 */
package app.zenvario.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import app.service.OpenApi;
import app.service.core.ServiceRegistry;
import app.service.log.SdkLog;
import app.service.model.result.RealNameResult;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks to verify the user with the identity that the game account holds.
 */
public class AuthorizationDialog extends DialogFragment {
    public interface Listener {
        void onClose();

        void onRealNameRequested();

        void onAuthorizationResult(RealNameResult result);

        void onLimited();
    }

    /**
     * Set only by newInstance; they are not placed in the fragment's arguments.
     */
    private String clientId;
    private String userId;
    private Listener listener;

    public static AuthorizationDialog newInstance(String appId, String clientId, String userId, Listener listener) {
        AuthorizationDialog dialog = new AuthorizationDialog();
        dialog.clientId = clientId;
        dialog.userId = userId;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("实名认证")
                .setMessage("是否使用游戏账号已认证的实名信息？")
                .setPositiveButton("授权", (dialog, which) -> authorize())
                .setNeutralButton("手动输入", (dialog, which) -> listener.onRealNameRequested())
                .setNegativeButton("关闭", (dialog, which) -> listener.onClose())
                .create();
    }

    /**
     * Code 1 means the user is limited.
     */
    private void authorize() {
        ServiceRegistry.resolveModule(ServiceRegistry.openServiceTag, OpenApi.class)
                .authorize(clientId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // For example, code 0 goes to onAuthorizationResult, as does every code other
                    // than 1.
                    if (result.code == 1) {
                        listener.onLimited();
                    } else {
                        listener.onAuthorizationResult(result);
                    }
                }, throwable -> SdkLog.error("authorize: " + throwable));
    }
}
