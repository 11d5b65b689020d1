package app.service.core.http;

import java.io.IOException;

import okhttp3.Response;

/**
 * An HTTP response as interceptors see it.
 */
public class HttpResponse {
    final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    /**
     * The body as text, read without consuming it.
     */
    public String peekBody() throws IOException {
        return response.peekBody(Long.MAX_VALUE).string();
    }
}
