package api;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import app.player.support.AppConfig;
import app.player.support.AppSession;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Every request carries the session token, callbacks arrive
 * on the main thread, and consecutive connection failures are counted for MainActivity.
 */
public class ApiClient {
    /**
     * The header that carries the token TokenUtil took from the login response.
     */
    public static final String AUTH_HEADER = "Authorization";

    private final Context context;

    private final AppSession session;

    private final OkHttpClient httpClient;

    private final AtomicInteger failures = new AtomicInteger();

    private final MutableLiveData<Integer> errorCount = new MutableLiveData<>();

    private Retrofit retrofit;

    private String retrofitBaseUrl;

    public ApiClient(Context context, AppSession session) {
        this.context = context.getApplicationContext();
        this.session = session;
        this.httpClient = new OkHttpClient.Builder()
                .addInterceptor(this::intercept)
                .build();
    }

    private Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        String token = session.getRegion();
        if (token != null) {
            request.header(AUTH_HEADER, token);
        }
        Response response;
        try {
            response = chain.proceed(request.build());
        } catch (IOException e) {
            errorCount.postValue(failures.incrementAndGet());
            throw e;
        }
        if (failures.getAndSet(0) != 0) {
            errorCount.postValue(0);
        }
        return response;
    }

    /**
     * Built again only when AppConfig.baseUrl has changed since the last call.
     */
    private Retrofit retrofit() {
        String baseUrl = AppConfig.baseUrl;
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ContextCompat.getMainExecutor(context))
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit().create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }

    /**
     * Connection failures in a row; the first answered request sets it back to 0.
     */
    public LiveData<Integer> getErrorCount() {
        return errorCount;
    }

    /**
     * A link from the server (absolute, root-relative or relative) as an absolute URL on the
     * configured server. An absolute URL stays as it is, so resolving twice changes nothing.
     */
    public static String resolveUrl(String url) {
        if (url == null) {
            return null;
        }
        HttpUrl base = HttpUrl.parse(AppConfig.baseUrl);
        HttpUrl resolved = base == null ? null : base.resolve(url.trim());
        return resolved == null ? url.trim() : resolved.toString();
    }

    /**
     * As resolveUrl(url), with the tenant (profile) id added to the query.
     */
    public static String resolveUrl(String url, int tenantId) {
        String resolved = resolveUrl(url);
        return resolved + (resolved.contains("?") ? "&" : "?") + "tenantId=" + tenantId;
    }

    public static String buildUrl(String url) {
        return resolveUrl(url);
    }

    public static String buildUrl(String url, int tenantId) {
        return resolveUrl(url, tenantId);
    }

    public static String encodeUrl(String url) {
        return resolveUrl(url);
    }

    public static String formatUrl(String url) {
        return resolveUrl(url);
    }

    /**
     * The details of an asset or series by its id, for the given tenant (profile) id.
     */
    public static String buildProfileUrl(int id, int tenantId) {
        return resolveUrl("/sb/item/" + id, tenantId);
    }
}
