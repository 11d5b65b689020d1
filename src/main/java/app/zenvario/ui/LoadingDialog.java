/*
 * Shows at most one progress dialog at a time through a shared instance. show skips an invalid
 * activity and dismisses any previous dialog before showing a new one; dismiss does nothing when
 * no dialog is shown.
 */
package app.zenvario.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import app.zenvario.util.ActivityUtils;

public class LoadingDialog {
    private static final LoadingDialog instance = new LoadingDialog();
    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        dismiss();
        dialog = ProgressDialog.show(activity, null, "加载中…");
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference means a second dismiss does nothing.
            dialog = null;
        }
    }
}
