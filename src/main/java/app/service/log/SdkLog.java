/*
 * Writes info and error messages to the Android log under one shared tag.
 */
package app.service.log;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "ZenvaRio";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
