/*
 * Checks a JSON response envelope and throws ServiceException unless it carries success set to
 * true. On failure, the error code and message come from an optional data object.
 */
package app.service.core;

import com.google.gson.JsonObject;

import app.service.core.module.network.response.ResponseHandler;
import app.service.error.ServiceException;

public class ResponseValidator implements ResponseHandler {

    @Override
    public void checkResponse(JsonObject response) {
        if (!response.has("success")) {
            throw new ServiceException(9999, "illegal response");
        }
        // Missing fields fall back to defaults. For example, {"success":false} throws code 9999
        // with an empty message, and {"success":false,"data":{"code":401}} throws 401 with an
        // empty message.
        if (!response.get("success").getAsBoolean()) {
            int code = 9999;
            String msg = "";
            if (response.has("data")) {
                JsonObject data = response.getAsJsonObject("data");
                if (data.has("code")) {
                    code = data.get("code").getAsInt();
                }
                if (data.has("error_description")) {
                    msg = data.get("error_description").getAsString();
                }
            }
            throw new ServiceException(code, msg);
        }
    }
}
