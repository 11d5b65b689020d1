/*
 * Declares the anti-addiction server's four Retrofit calls as Rx observables; AntiAddictionSdk
 * subscribes to them, and RealNameDialog subscribes to realName. Paths are relative, so each is
 * resolved against the registered module's base URL.
 */
package app.service;

import com.google.gson.JsonObject;

import app.service.model.RealNameState;
import app.service.model.result.RealNameResult;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The anti-addiction server, registered under ServiceRegistry.zenvaRioTag.
 */
public interface AntiAddictionApi {
    @GET("real-name/state")
    Observable<RealNameState> realNameState(@Query("app_id") String appId, @Query("user_id") String userId);

    /**
     * Form-encoded, so the four fields go in the POST body rather than the query string.
     */
    @FormUrlEncoded
    @POST("real-name")
    Observable<RealNameResult> realName(@Field("app_id") String appId, @Field("user_id") String userId, @Field("name") String name, @Field("id_card") String idCard);

    @FormUrlEncoded
    @POST("login")
    Observable<AntiAddictionSdk.LoginResult> login(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("leave")
    Observable<JsonObject> leave(@Field("user_id") String userId);
}
