package app.service.core.http;

import java.io.IOException;

/**
 * Sees, and may replace, each request of a client built from ServiceConfig.
 */
public interface RequestInterceptor {
    HttpResponse intercept(Chain chain) throws IOException;

    interface Chain {
        HttpRequest request();

        HttpResponse proceed(HttpRequest request) throws IOException;
    }
}
