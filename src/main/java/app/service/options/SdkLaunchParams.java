/*
 * Options passed to init; init reads serverUrl as the Retrofit base URL.
 */
package app.service.options;

public class SdkLaunchParams {
    /**
     * The anti-addiction server's base URL.
     */
    public String serverUrl;
    /**
     * The open API's base URL; when null the production one is used.
     */
    public String openApiUrl;
}
