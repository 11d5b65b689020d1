package app.zenvario;

import java.util.Map;

/**
 * Callback interface for receiving anti-addiction result events
 */
public interface ResultCallback{
    /**
     * Receives a status code and optional extra data; several callers pass null for
     * additionalInfo.
     */
    void onResult(int status, Map<String, Object> additionalInfo);
}
