package app.service.core.http;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * An HTTP request as interceptors see it.
 */
public class HttpRequest {
    final Request request;

    HttpRequest(Request request) {
        this.request = request;
    }

    public HttpUrl url() {
        return request.url();
    }

    public String method() {
        return request.method();
    }

    public Builder newBuilder() {
        return new Builder(request.newBuilder());
    }

    public static class Builder {
        private final Request.Builder builder;

        Builder(Request.Builder builder) {
            this.builder = builder;
        }

        /**
         * Replaces any header of the same name.
         */
        public Builder header(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
