/*
 * Tells whether an activity can no longer host a dialog; LoadingDialog.show skips such activities.
 */
package app.zenvario.util;

import android.app.Activity;

public class ActivityUtils {

    /**
     * True for null and for a finishing or destroyed activity.
     */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
