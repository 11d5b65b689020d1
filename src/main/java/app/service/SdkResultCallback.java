/*
 * Receives status codes from the SDK; extra may be null, as it is for 500.
 */
package app.service;

import java.util.Map;

public interface SdkResultCallback {
    void onResult(int code, Map<String, Object> extra);
}
