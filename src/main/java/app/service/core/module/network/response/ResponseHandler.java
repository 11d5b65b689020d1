/*
 * JsonConverterFactory runs each handler, in list order, on the parsed reply.
 */
package app.service.core.module.network.response;

import com.google.gson.JsonObject;

/**
 * Checks a server reply before its data is converted; throws to reject it.
 */
public interface ResponseHandler {
    void checkResponse(JsonObject response);
}
