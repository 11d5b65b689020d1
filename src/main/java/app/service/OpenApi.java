/*
 * Declares the open API's two calls: config, whose result StartupTask stores in ConfigStore, and
 * authorize, which AuthorizationDialog sends. Both are cold observables that send nothing until
 * subscribed.
 */
package app.service;

import app.service.config.ConfigStore;
import app.service.model.result.RealNameResult;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The open API, registered under ServiceRegistry.openServiceTag; its requests are signed with the
 * game's token.
 */
public interface OpenApi {
    @GET("config")
    Observable<ConfigStore.Config> config(@Query("app_id") String appId);

    @FormUrlEncoded
    @POST("real-name/authorize")
    Observable<RealNameResult> authorize(@Field("client_id") String clientId, @Field("user_id") String userId);
}
