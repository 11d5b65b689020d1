/*
 * Builds Retrofit response converters. Each one parses the whole body as a JSON object, checks it
 * with the handlers and then deserializes only the data member. A throw from any handler stops the
 * conversion and reaches the subscriber as the request's error.
 */
package app.service.core.rest.adapters.converter.json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import app.service.core.module.network.response.ResponseHandler;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads a reply as JSON, lets every handler check it, then converts its "data" to the method's
 * type.
 */
public class JsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();
    /**
     * The list is stored as given, without copying, and is read on every reply.
     */
    private final List<ResponseHandler> handlers;

    private JsonConverterFactory(List<ResponseHandler> handlers) {
        this.handlers = handlers;
    }

    public static JsonConverterFactory create(List<ResponseHandler> handlers) {
        return new JsonConverterFactory(handlers);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            // getAsJsonObject throws when the body is valid JSON but not an object, for example an
            // array.
            JsonObject response = JsonParser.parseString(body.string()).getAsJsonObject();
            for (ResponseHandler handler : handlers) {
                handler.checkResponse(response);
            }
            // When data is absent, get returns null and Gson's fromJson returns null for it.
            return gson.fromJson(response.get("data"), type);
        };
    }
}
