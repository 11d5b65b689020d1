package app.service.rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainSchedulers {

    /**
     * Posts to the main thread's looper.
     */
    public static Executor mainThread() {
        return runnable -> new Handler(Looper.getMainLooper()).post(runnable);
    }
}
