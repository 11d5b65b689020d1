/*
 * Receives a single typed reply or its failure; AntiAddictionSdk calls either one on the main
 * thread.
 */
package app.service;

public interface SdkDataCallback<T> {
    void onRealNameState(T result);

    void onError(Throwable throwable);
}
