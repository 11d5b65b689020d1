/*
 * Static entry points that forward to one shared ZenvaRioImpl, so init and startZenvaRio work on
 * the same state. exitGame calls AntiAddictionSdk.leaveGame only once that instance reports
 * authorized, which happens after a 500 result is handled.
 */
package app.zenvario;

import android.app.Activity;

import app.service.AntiAddictionSdk;
import app.service.options.SdkLaunchParams;

/**
 * Facade class for the anti-addiction system.
 */
public class ZenvaRioFacade {
    private static ZenvaRioProvider impl = new ZenvaRioImpl();

    public static void init(Activity activity, String appId, SdkLaunchParams sdkLaunchParams, ResultCallback callback){
        impl.init(activity, appId, sdkLaunchParams, callback);
    }

    public static void startZenvaRio(final Activity activity, final boolean isAllowCancelAuth, final String userId, final String accessToken){
       impl.startZenvaRio(activity, isAllowCancelAuth, userId, accessToken);
    }

    private static boolean isAuthorized(){
        return impl.isAuthorized();
    }

    public static void exitGame(){
        if (!isAuthorized()) {
            return;
        }
        AntiAddictionSdk.leaveGame();
    }
}
