package app.service.core.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client settings of a service module.
 */
public class ServiceConfig {
    private final OkHttpClient client;

    ServiceConfig(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient client() {
        return client;
    }

    public static class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        /**
         * Interceptors run in the order they are added.
         */
        public Builder addInterceptor(final RequestInterceptor interceptor) {
            builder.addInterceptor(chain -> interceptor.intercept(new RequestInterceptor.Chain() {
                @Override
                public HttpRequest request() {
                    return new HttpRequest(chain.request());
                }

                @Override
                public HttpResponse proceed(HttpRequest request) throws IOException {
                    return new HttpResponse(chain.proceed(request.request));
                }
            }).response);
            return this;
        }

        public ServiceConfig build() {
            return new ServiceConfig(builder.build());
        }
    }
}
