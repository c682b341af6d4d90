/*
 * Retrofit call adapter that turns each call into a LiveData, which enqueues the request on its
 * first activation and posts one result: the body, an ApiResponse built from the status, or the
 * raw Response.
 */
package app.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import app.client.core.net.response.ApiResponse;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets API interfaces return {@code LiveData<ApiResponse<T>>}: the call starts when the LiveData is
 * first observed. A transport failure gives code -1, an HTTP error its HTTP status and reason.
 * {@code LiveData<Response<T>>} hands over the raw response instead.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // Returning null lets Retrofit move on to its other call adapters, so Call return types
        // pass through untouched.
        if (getRawType(returnType) != LiveData.class) return null;
        // The return type must carry a type argument; e.g. LiveData<ApiResponse<User>> gives the
        // inner type ApiResponse<User>.
        Type inner = getParameterUpperBound(0, (ParameterizedType) returnType);
        // LiveData<Response<T>>: the raw response (null when the call failed in transport)
        boolean raw = getRawType(inner) == Response.class;
        Type responseType = raw ? getParameterUpperBound(0, (ParameterizedType) inner) : inner;
        return new CallAdapter<Object, LiveData<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public LiveData<Object> adapt(@NonNull Call<Object> call) {
                return new LiveData<Object>() {
                    private final AtomicBoolean started = new AtomicBoolean();

                    @Override
                    protected void onActive() {
                        // A Retrofit Call can be enqueued only once, so only the first activation
                        // starts it; observers that arrive later get the value already posted.
                        if (!started.compareAndSet(false, true)) return;
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(@NonNull Call<Object> c, @NonNull Response<Object> response) {
                                Object body = response.body();
                                // Example: a 404 has no body, so observers get ApiResponse(404,
                                // its reason phrase, null); a 2xx with an empty body is wrapped
                                // the same way with its own code.
                                postValue(raw ? response : body != null ? body
                                        : new ApiResponse<>(response.code(), response.message(), null));
                            }

                            @Override
                            public void onFailure(@NonNull Call<Object> c, @NonNull Throwable t) {
                                // In raw mode a transport failure posts null, so raw observers
                                // must check for it.
                                postValue(raw ? null : new ApiResponse<>(-1, t.getMessage(), null));
                            }
                        });
                    }
                };
            }
        };
    }
}
