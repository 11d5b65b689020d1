package app.service.core.rest;

import app.service.core.http.ServiceConfig;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A server's REST services, made from interfaces by Retrofit.
 */
public class ServiceModule {
    private final Retrofit retrofit;

    ServiceModule(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {
        private final Retrofit.Builder builder = new Retrofit.Builder();

        public Builder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public Builder client(ServiceConfig config) {
            builder.client(config.client());
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            builder.addCallAdapterFactory(factory);
            return this;
        }

        public ServiceModule build() {
            return new ServiceModule(builder.build());
        }
    }
}
