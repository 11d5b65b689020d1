package app.service.core.rest.adapters.call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.service.rx.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return Observable; the call runs when the Observable is subscribed. A reply
 * with an HTTP error status is checked as any other, then fails with HttpException.
 */
public class ObservableCallAdapterFactory extends CallAdapter.Factory {

    public static ObservableCallAdapterFactory create() {
        return new ObservableCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        final Type valueType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Observable<Object>>() {
            @Override
            public Type responseType() {
                return valueType;
            }

            @Override
            public Observable<Object> adapt(final Call<Object> call) {
                return new Observable<>(() -> {
                    Response<Object> response = call.clone().execute();
                    if (!response.isSuccessful()) {
                        retrofit.responseBodyConverter(valueType, annotations).convert(response.errorBody());
                        throw new HttpException(response);
                    }
                    return response.body();
                });
            }
        };
    }
}
