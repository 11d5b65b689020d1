/*
 * Runs the startup fetch of the app's config from the open API.
 */
package app.service.startup;

import android.app.Activity;

import app.service.OpenApi;
import app.service.config.ConfigStore;
import app.service.core.ServiceRegistry;
import rx.Observable;

public class StartupTask {

    /**
     * Fetches the app's config from the open API and stores it; emits true.
     */
    public Observable<Boolean> start(Activity activity, String appId) {
        // Returns a cold observable, so nothing is fetched until the caller subscribes. A failed
        // fetch leaves the stored config unchanged and reaches the subscriber as an error.
        return ServiceRegistry.resolveModule(ServiceRegistry.openServiceTag, OpenApi.class)
                .config(appId)
                .map(config -> {
                    // Replaces the whole config, so later readers see the new client id.
                    ConfigStore.getInstance().setConfig(config);
                    return true;
                });
    }
}
