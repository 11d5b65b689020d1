/*
 * Runs the anti-addiction flow for one game. init stores appId and callback, registers an HTTP
 * client that signs open API requests, and initializes AntiAddictionSdk with a handler that turns
 * its result codes into notice dialogs and callback results. startZenvaRio stores the user and
 * token, runs the startup task off the main thread, and on success calls checkUserAuth. From there
 * RealNameQueryCallback picks among the dialog methods here. activityRef is the shared activity
 * for all dialogs. authorized turns true only through a 500 result.
 */
package app.zenvario;

import android.app.Activity;
import android.app.DialogFragment;
import android.text.TextUtils;

import app.zenvario.model.AccessTokenInfo;
import app.zenvario.ui.AuthorizationDialog;
import app.zenvario.ui.LoadingDialog;
import app.zenvario.ui.NoticeDialog;
import app.zenvario.ui.RealNameDialog;
import app.zenvario.ui.RetryDialog;
import app.zenvario.util.ActivityUtils;
import app.service.AntiAddictionSdk;
import app.service.SdkResultCallback;
import app.service.config.ConfigStore;
import app.service.core.ResponseValidator;
import app.service.core.ServiceRegistry;
import app.service.core.rest.adapters.converter.json.JsonConverterFactory;
import app.service.log.SdkLog;
import app.service.options.SdkLaunchParams;
import app.service.startup.StartupTask;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of the ZenvaRioProvider interface.
 *
 * It handles the core functionality of the anti-addiction system,
 * including user authentication and status management.
 */
public class ZenvaRioImpl implements ZenvaRioProvider {
    /**
     * Empty until init; passed to every dialog and to the startup task.
     */
    String appId = "";
    /**
     * Makes init run once; later calls, even with another appId or callback, are ignored.
     */
    private boolean initialized = false;
    private final StartupTask startupTask = new StartupTask();
    /**
     * Holds the running startup task so that a new startZenvaRio call can cancel the previous
     * one.
     */
    private Subscription authSubscription;

    private boolean checking = false;
    /**
     * Set by startZenvaRio and read by the SDK result handler for its notice dialogs; still empty
     * if such a code arrives before the first start.
     */
    private String userId = "";
    /**
     * Package access lets the listener classes report results directly; null until init.
     */
    ResultCallback callback;

    /**
     * Set when 500 arrives with an age range other than 18. The next confirmed notice dialog
     * consumes it, reporting 500 and setting authorized.
     */
    private boolean pendingLogin = false;
    /**
     * Read by isAuthorized and so by ZenvaRioFacade.exitGame; nothing in this class sets it back
     * to false.
     */
    private boolean authorized = false;
    /**
     * Read by the signing interceptor on every request, so a token passed to startZenvaRio
     * applies to all later open API calls.
     */
    private String accessToken = "";
    /**
     * Held weakly so this object does not keep an activity alive. It is null until init,
     * checkUserAuth or startZenvaRio stores one.
     */
    WeakReference<Activity> activityRef = null;

    private void initOpenApi(final Activity activity, SdkLaunchParams sdkLaunchParams, final ResultCallback callback) {
        // Connect, read and write each time out after 5 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5L, TimeUnit.SECONDS)
                .readTimeout(5L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.SECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and bodies of every request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // signs every open API request with the current access token
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                AccessTokenInfo tokenInfo = new AccessTokenInfo(accessToken);
                // An empty token reports 1000 to the init callback and aborts the call by
                // throwing, so the request is never sent.
                if (TextUtils.isEmpty(tokenInfo.accessToken)) {
                    callback.onResult(1000, null);
                    throw new RuntimeException("taptap accessToken invalid");
                }
                Request originRequest = chain.request();
                // The Authorization value is computed from the original URL and method plus the
                // keyId and signingKey parsed from the token; header() replaces any value already
                // set.
                Request request = chain.request().newBuilder()
                        .header("User-Agent", RequestSigner.userAgent())
                        .header("Authorization", RequestSigner.authorization(originRequest.url().toString(), originRequest.method(), tokenInfo.keyId, tokenInfo.signingKey))
                        .build();
                return chain.proceed(request);
            }
        });
        // Added after the signer, so the logger sees the request with the signed headers.
        builder.addInterceptor(loggingInterceptor);
        List validators = Collections.singletonList(new ResponseValidator());
        Retrofit module = new Retrofit.Builder()
                .baseUrl(sdkLaunchParams.openApiUrl != null ? sdkLaunchParams.openApiUrl : "https://openapi.taptap.com")
                .client(builder.build())
                .addConverterFactory(JsonConverterFactory.create(validators))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // Other code fetches this Retrofit from ServiceRegistry by openServiceTag; the initialized
        // guard keeps it from being registered twice by this instance.
        ServiceRegistry.getInstance().registerModule(ServiceRegistry.openServiceTag, module);
    }

    /**
     * Asks the SDK for the real-name state of userId; RealNameQueryCallback chooses the next
     * dialog, and useAuth selects the authorization dialog over the real-name dialog.
     */
    final void checkUserAuth(Activity activity, String userId, boolean useAuth) {
        // An unusable activity ends the check with no dialog and no callback result.
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        // Compared by identity. The reference is replaced when another activity is passed, or when
        // the old one was collected, since get() then returns null.
        if(activityRef == null || activityRef.get() != activity) {
            activityRef = new WeakReference<>(activity);
        }

        // invoking the check method in sdk
        AntiAddictionSdk.checkRealNameState(appId, userId, new RealNameQueryCallback(this, userId, useAuth, activity));
    }

    /**
     * inputDisabled is true when RealNameQueryCallback saw needVerify set.
     */
    final void showRealNameDialog(final Activity activity, final String userId, boolean inputDisabled) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        DialogFragment realNameDialog = RealNameDialog.newInstance(appId, userId, inputDisabled, new RealNameDialogListener(this, userId));
        if (!realNameDialog.isAdded()) {
            realNameDialog.show(activity.getFragmentManager(), "DialogGameRealName");
        }
    }

    /**
     * Used by the SDK result handler and by RealNameQueryCallback; every notice uses the same
     * fragment tag as the real-name dialog.
     */
    final void showCommonDialog(final Activity activity, String userId, int status, String title, String description, String cancelText, String confirmText, NoticeDialog.Listener listener) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        DialogFragment commonDialog = NoticeDialog.newInstance(appId, userId, status, title, description, cancelText, confirmText, listener);
        if (!commonDialog.isAdded()) {
            commonDialog.show(activity.getFragmentManager(), "DialogGameRealName");
        }
    }

    /**
     * Logs the failure, then offers a retry whose RetryLoginAction gets this instance and userId.
     * Nothing is shown without a live activity.
     */
    final void onAuthError(Throwable throwable, String userId) {
        SdkLog.error("checkUserAuthIdentify: onError:" + throwable.getMessage());
        if (activityRef == null) {
            return;
        }
        if (ActivityUtils.isInvalid(activityRef.get())) {
            return;
        }
        final Activity activity = activityRef.get();
        final String title = activity.getString(StringIds.titleStringId);
        final String desc = activity.getString(StringIds.descStringId);
        RetryDialog.show(activityRef.get(), "", title, desc, new RetryLoginAction(this, userId), false);
    }

    final void showAuthorizationDialog(Activity activity, String userId) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        // The client ID comes from ConfigStore's current config, and this dialog uses its own
        // fragment tag.
        DialogFragment dialog = AuthorizationDialog.newInstance(appId, ConfigStore.getInstance().getConfig().clientId, userId, new AuthorizationDialogListener(this, userId, activity));
        if (!dialog.isAdded()) {
            dialog.show(activity.getFragmentManager(), "DialogTapAuthorization");
        }
    }

    @Override
    public void init(Activity activity, String appId, SdkLaunchParams sdkLaunchParams, final ResultCallback callback) {
        // A second call returns at once and keeps the first appId, callback and HTTP setup.
        if (initialized) {
            return;
        }
        this.appId = appId;
        this.callback = callback;
        // The HTTP client is registered even when AntiAddictionSdk was initialized elsewhere.
        initOpenApi(activity, sdkLaunchParams, callback);
        if(activityRef == null || activityRef.get() != activity) {
            activityRef = new WeakReference<>(activity);
        }
        
        // If the SDK is already initialized, this instance attaches no handler, so none of the
        // code mapping below runs for it.
        if (!AntiAddictionSdk.isInitialized()) {
            AntiAddictionSdk.init(activity, appId, sdkLaunchParams, new SdkResultCallback() {
                @Override
                public void onResult(int code, Map<String, Object> extra) {
                    // Codes not listed below are dropped without reaching the callback.
                    switch (code) {
                        // codes that show a notice dialog before being forwarded
                        case 1050:
                        case 1030:
                        case 1095:
                            // 1050 gives status 1001 with both a confirm and a cancel label, 1030
                            // gives status 1003 with a confirm label only, and 1095 gives status
                            // 1004 with the default confirm label and an empty cancel.
                            boolean isUnverified = code == 1050;
                            boolean isExitGame = code == 1030;
                            String confirmText = "进入游戏";
                            String cancelText = "";
                            int dialogStatus;
                            if(isUnverified){
                                confirmText = "去实名" ;
                                cancelText = "退出游戏";
                                dialogStatus = 1001;
                            }else if(isExitGame){
                                confirmText = "退出游戏" ;
                                dialogStatus = 1003;
                            }else{
                                dialogStatus = 1004;
                            }

                            String title = "";
                            String dialogDescription = "";
                            // Title and description come from extra when it has those keys; both
                            // values are cast to String.
                            if (extra != null) {
                                if (extra.containsKey("title")) {
                                    title = (String) extra.get("title");
                                }
                                if (extra.containsKey("description")) {
                                    dialogDescription = (String) extra.get("description");
                                }
                            }

                            // Returning here also skips forwarding the code to the callback below.
                            if (activityRef == null) {
                                return;
                            }
                            // userId is the field from the last startZenvaRio, not a value from
                            // the SDK.
                            showCommonDialog(activityRef.get(), userId, dialogStatus, title, dialogDescription, cancelText, confirmText, new NoticeDialog.Listener() {
                                @Override
                                public void onConfirm() {
                                    // Acts only if an earlier 500 was deferred; it reports 500
                                    // once and clears the flag, so a later confirm does nothing.
                                    if (pendingLogin) {
                                        authorized = true;
                                        callback.onResult(500, null);
                                        pendingLogin = false;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            // The code and extra are forwarded right after the dialog is shown,
                            // without waiting for the user's choice.
                            callback.onResult(code, extra);
                            break;
                        case 500:
                            // An age range of 18 reports 500 at once, sets authorized and calls
                            // leaveGame. Any other range waits for a notice dialog to be
                            // confirmed.
                            if (AntiAddictionSdk.getAgeRange() == 18) {
                                callback.onResult(500, null);
                                authorized = true;
                                AntiAddictionSdk.leaveGame();
                            } else {
                                pendingLogin = true;
                            }
                            break;
                        case 9002:
                        case 1000:
                        case 1001:
                            // Forwarded with extra dropped.
                            callback.onResult(code, null);
                            break;
                    }
                }
            });
        }
        SdkLog.info("init success");
        // Set only after the setup above; the SDK handler may still fire later.
        initialized = true;
    }

    @Override
    public void startZenvaRio(final Activity activity, final boolean isAllowCancelAuth, final String userId, final String accessToken) {
        // Stored before the startup runs, so the signer uses this token for any request made
        // during it.
        this.userId = userId;
        this.accessToken = accessToken;
        if(activityRef == null || activityRef.get() != activity) {
            activityRef = new WeakReference<>(activity);
        }
        if(authSubscription != null && !authSubscription.isUnsubscribed()){
            authSubscription.unsubscribe();
        }
        // The task runs on an IO thread and results come back on the main thread, where the
        // dialogs are shown.
        authSubscription = startupTask
                .start(activity, appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        SdkLog.info("ZenvaRio startUp onCompleted");
                    }

                    @Override
                    public void onStart() {
                        // In RxJava 1, onStart runs on the thread calling subscribe, before any
                        // scheduling, not through observeOn.
                        super.onStart();
                        // The loading dialog shown here is dismissed in onNext or onError.
                        LoadingDialog.getInstance().show(activityRef.get());
                        SdkLog.info("ZenvaRio startUp onStart");
                    }

                    @Override
                    public void onNext(Boolean result) {
                        LoadingDialog.getInstance().dismiss();
                        // A false result is only logged; the callback gets nothing and no dialog
                        // opens.
                        if (result) {
                            if (activityRef == null) {
                                return;
                            }
                            // isAllowCancelAuth becomes useAuth; true routes to the
                            // authorization dialog.
                            checkUserAuth(activityRef.get(), userId, isAllowCancelAuth);
                        } else {
                            SdkLog.error("ZenvaRio startUp shouldn't appear here");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialog.getInstance().dismiss();
                        // Uses the message, or the class name when it is empty, for example
                        // "SocketTimeoutException" for a timeout without a message.
                        String hint = !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : throwable.getClass().getSimpleName();
                        SdkLog.error("ZenvaRio startUp " + hint);
                        // A network failure offers a retry that starts again with the same arguments.
                        if (!(throwable instanceof IOException) || ActivityUtils.isInvalid(activityRef.get())) {
                            return;
                        }
                        final Activity current = activityRef.get();
                        RetryDialog.show(current, "", current.getString(StringIds.titleStringId), current.getString(StringIds.descStringId), new ActionCallback() {
                            @Override
                            public void run() {
                                // The retry reuses the activity captured here and the original
                                // arguments, even if activityRef has changed since.
                                startZenvaRio(current, isAllowCancelAuth, userId, accessToken);
                            }
                        }, false);
                    }
                });
    }

    @Override
    public boolean isAuthorized() {
        // True only after a 500 path above has run.
        return authorized;
    }
}
