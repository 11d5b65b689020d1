/*
 * Tells a caller whether a login succeeded or why it failed.
 */
package app.service;

public interface SdkCallback {
    void onSuccess();

    void onError(Throwable throwable);
}
