package app.api;

import android.os.Handler;
import android.os.Looper;

import com.selrilin.xiaotaohong.MainApplication;
import com.selrilin.xiaotaohong.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Every factory below hands out the same Retrofit, on the one
 * base URL: the system property {@code app.base_url} when set, otherwise the string resource
 * {@code base_url}. LiveData return types go through {@link LiveDataCallAdapterFactory}; Call
 * return types are plain Retrofit calls.
 */
public class ApiClient {
    public static final String BASE_URL_PROPERTY = "app.base_url";

    private static ApiClient instance;
    private final Retrofit retrofit;

    private ApiClient(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient())
                .callbackExecutor(main::post)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** The base URL setting; a change (e.g. a new test server) builds a new client. */
    public static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) url = MainApplication.getAppContext().getString(R.string.base_url);
        return url.endsWith("/") ? url : url + "/";
    }

    public static synchronized ApiClient getInstance() {
        String url = baseUrl();
        if (instance == null || !instance.retrofit.baseUrl().toString().equals(url)) instance = new ApiClient(url);
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public static Retrofit getClient() {
        return getInstance().retrofit;
    }

    public static Retrofit getSecondaryClient() {
        return getClient();
    }

    public static Retrofit getCallRetrofit() {
        return getClient();
    }

    public static Retrofit getLiveDataRetrofit() {
        return getClient();
    }

    public static Retrofit liveDataClient() {
        return getClient();
    }

    public static Retrofit callClient() {
        return getClient();
    }
}
