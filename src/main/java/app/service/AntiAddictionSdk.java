/*
 * Builds and registers a Retrofit module at init, and sends every request through run, which
 * subscribes on the IO scheduler and delivers on the main thread. init must come first: it
 * registers the module that api() resolves on each call, creates the main-thread handler and
 * stores the result callback that login reports to. login keeps the age range and the user id in
 * static fields that leaveGame and getAgeRange also read. For a minor with time left, login
 * schedules timeUp on the handler; timeUp leaves and then logs in again, so the server's rules are
 * applied once more.
 */
package app.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.service.core.ResponseValidator;
import app.service.core.ServiceRegistry;
import app.service.core.rest.adapters.converter.json.JsonConverterFactory;
import app.service.log.SdkLog;
import app.service.model.RealNameState;
import app.service.options.SdkLaunchParams;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Client of the anti-addiction server: real-name state, login with its play-time rules, and
 * leave. Every answer reaches the caller on the main thread.
 */
public class AntiAddictionSdk {
    /**
     * Receives the status codes; it stays null until init runs, and isInitialized tests exactly
     * that.
     */
    private static SdkResultCallback resultCallback;
    private static Handler handler;
    /**
     * Stays -1 until the first login reply. It is volatile so that a read on another thread sees
     * the value of the latest login.
     */
    private static volatile int ageRange = -1;
    /**
     * Set by each successful login; leaveGame sends leave for this id, so it is null before the
     * first login.
     */
    private static String playingUserId;
    /**
     * Ends a minor's session when the time left at login has been played.
     */
    private static Runnable timeUp;

    /**
     * Each call to init replaces the registered module and the callback. Retrofit needs
     * params.serverUrl to be a valid base URL that ends in a slash.
     */
    public static void init(Activity activity, String appId, SdkLaunchParams params, SdkResultCallback callback) {
        Retrofit module = new Retrofit.Builder()
                .baseUrl(params.serverUrl)
                .client(new OkHttpClient())
                .addConverterFactory(JsonConverterFactory.create(Collections.singletonList(new ResponseValidator())))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        ServiceRegistry.getInstance().registerModule(ServiceRegistry.zenvaRioTag, module);
        handler = new Handler(Looper.getMainLooper());
        resultCallback = callback;
    }

    public static boolean isInitialized() {
        return resultCallback != null;
    }

    public static int getAgeRange() {
        return ageRange;
    }

    public static void checkRealNameState(String appId, String userId, final SdkDataCallback<RealNameState> callback) {
        // Both the reply and any failure, including one the validator raised, reach the callback
        // on the main thread.
        run(api().realNameState(appId, userId), callback::onRealNameState, callback::onError);
    }

    /**
     * After the reply, by age range: -1 reports 1050; 18 reports 500; a minor with time left
     * reports 500 then 1095 and is logged in again when that time is played; a minor with none
     * reports 1030.
     */
    public static void login(final String userId, final SdkCallback callback) {
        // callback.onSuccess runs after ageRange and playingUserId are set but before any status
        // code is reported.
        run(api().login(userId), result -> {
            ageRange = result.ageRange;
            playingUserId = userId;
            callback.onSuccess();
            Map<String, Object> extra = new HashMap<>();
            extra.put("title", result.title);
            extra.put("description", result.description);
            // The branches are tried in order. For example, ageRange 12 with remainingTime 90
            // takes the third branch: it reports 500, then 1095, and timeUp fires after 90 * 1000
            // = 90000 ms.
            if (result.ageRange < 0) {
                resultCallback.onResult(1050, extra);
            } else if (result.ageRange == 18) {
                resultCallback.onResult(500, null);
            } else if (result.remainingTime > 0) {
                resultCallback.onResult(500, null);
                resultCallback.onResult(1095, extra);
                // Drops the timer of any earlier login before replacing it, so at most one timeUp
                // is pending.
                handler.removeCallbacks(timeUp);
                // The new timer leaves for the same user and, once leave succeeds, logs in again
                // with the same callback.
                timeUp = () -> run(api().leave(userId), value -> login(userId, callback), callback::onError);
                handler.postDelayed(timeUp, result.remainingTime * 1000);
            } else {
                resultCallback.onResult(1030, extra);
            }
        }, callback::onError);
    }

    /**
     * Stops the session timer and reports the session's end.
     */
    public static void leaveGame() {
        // Needs init first, because handler is null before it. Removing the timer first stops a
        // pending timeUp from logging in again after the leave.
        handler.removeCallbacks(timeUp);
        // A failure is only logged, and success needs no action.
        run(api().leave(playingUserId), value -> {
        }, throwable -> SdkLog.error("leaveGame: " + throwable));
    }

    private static AntiAddictionApi api() {
        // Resolved on every call, so requests always use the module most recently registered under
        // this tag.
        return ServiceRegistry.resolveModule(ServiceRegistry.zenvaRioTag, AntiAddictionApi.class);
    }

    /**
     * The Subscription is not kept, so a request started here runs until it completes or fails.
     */
    private static <T> void run(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * Gson fills this from the login reply's data; remaining_time is in seconds, and title and
     * description go into extra.
     */
    static class LoginResult {
        @SerializedName("age_range")
        int ageRange;
        @SerializedName("remaining_time")
        long remainingTime;
        String title;
        String description;
    }
}
