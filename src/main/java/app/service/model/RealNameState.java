/*
 * Gson fills this from the data of a real-name state reply. toString gives both fields, for
 * example "code=0, needVerify=false".
 */
package app.service.model;

import com.google.gson.annotations.SerializedName;

public class RealNameState {
    /**
     * 0 verified, 1 limited, otherwise not verified.
     */
    public int code;
    /**
     * The server holds details that the user has to confirm.
     */
    @SerializedName("need_verify")
    public boolean needVerify;

    @Override
    public String toString() {
        return "code=" + code + ", needVerify=" + needVerify;
    }
}
