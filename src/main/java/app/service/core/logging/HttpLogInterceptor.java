package app.service.core.logging;

import java.io.IOException;

import app.service.core.http.HttpRequest;
import app.service.core.http.HttpResponse;
import app.service.core.http.RequestInterceptor;
import app.service.log.SdkLog;

/**
 * Logs requests and responses through SdkLog.
 */
public class HttpLogInterceptor implements RequestInterceptor {
    public enum Level {
        NONE,
        /**
         * The request line, the response code and the response body.
         */
        BODY
    }

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        HttpRequest request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        SdkLog.info("--> " + request.method() + " " + request.url());
        HttpResponse response = chain.proceed(request);
        SdkLog.info("<-- " + response.code() + " " + request.url() + " " + response.peekBody());
        return response;
    }
}
