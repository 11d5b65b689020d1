/*
 * Alert fragment with one retry button that runs the stored action; show builds and displays it in
 * a single call.
 */
package app.zenvario.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import app.zenvario.ActionCallback;

public class RetryDialog extends DialogFragment {
    private String title;
    private String text;
    private ActionCallback action;

    /**
     * Its retry button runs the action.
     */
    public static void show(Activity activity, String tag, String title, String text, ActionCallback action, boolean cancelable) {
        RetryDialog dialog = new RetryDialog();
        dialog.title = title;
        dialog.text = text;
        dialog.action = action;
        // When cancelable is false, back and outside taps do not close the dialog, so retry is the
        // only way out.
        dialog.setCancelable(cancelable);
        // The tag gets a prefix; for example, "login" becomes "DialogRetrylogin".
        dialog.show(activity.getFragmentManager(), "DialogRetry" + tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("重试", (dialog, which) -> action.run())
                .create();
    }
}
