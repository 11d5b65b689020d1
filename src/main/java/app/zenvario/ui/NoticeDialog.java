/*
 * Alert fragment for status notices. Its buttons depend on the texts given at creation, and each
 * button reports to the listener.
 */
package app.zenvario.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

public class NoticeDialog extends DialogFragment {
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private int status;
    private String title;
    private String description;
    private String cancelText;
    private String confirmText;
    private Listener listener;

    /**
     * A button for each text given, and a confirm button when none is; empty title and description
     * take the status's own text.
     */
    public static NoticeDialog newInstance(String appId, String userId, int status, String title, String description, String cancelText, String confirmText, Listener listener) {
        NoticeDialog dialog = new NoticeDialog();
        dialog.status = status;
        dialog.title = title;
        dialog.description = description;
        dialog.cancelText = cancelText;
        dialog.confirmText = confirmText;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only status 1002 has text of its own, and it is used only when both title and
        // description are empty. Any other status shows exactly what was passed.
        if (status == 1002 && TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            title = "实名认证受限";
            description = "实名认证失败次数过多，请稍后再试";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(description);
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, (dialog, which) -> listener.onCancel());
        }
        // With a cancel text and no confirm text, only the cancel button appears. With neither
        // text, a single default confirm button appears, so the dialog always has at least one
        // button.
        if (!TextUtils.isEmpty(confirmText) || TextUtils.isEmpty(cancelText)) {
            builder.setPositiveButton(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, (dialog, which) -> listener.onConfirm());
        }
        return builder.create();
    }
}
