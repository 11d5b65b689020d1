/*
 * An unchecked error carrying a numeric code and a message, whose fields Gson maps to the JSON
 * keys code and error_msg.
 */
package app.service.error;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceException extends RuntimeException implements Serializable {

    /**
     * 错误码。
     */
    @SerializedName("code")
    public int code;

    /**
     * 错误消息。
     */
    @SerializedName("error_msg")
    public String errorMsg;

    public ServiceException() {
        super();
        // The no-argument form defaults to code -1 and an empty message, unlike
        // ResponseValidator's default of 9999.
        this.code = -1;
        this.errorMsg = "";
    }

    public ServiceException(int code, String errorMsg) {
        super();
        this.code = code;
        this.errorMsg = errorMsg;
    }
}
