package app.zenvario;

import android.app.Activity;

import app.service.options.SdkLaunchParams;

/**
 * Contract behind ZenvaRioFacade. startZenvaRio uses the appId set by init, so call init
 * first.
 */
public interface ZenvaRioProvider {
    void init(Activity activity, String appId, SdkLaunchParams sdkLaunchParams, ResultCallback callback);
    void startZenvaRio(final Activity activity, final boolean isAllowCancelAuth, final String userId, final String accessToken);
    boolean isAuthorized();
}
