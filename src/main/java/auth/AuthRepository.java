package auth;

import com.network.requests.DeviceInfo;

import api.ApiClient;
import api.ApiService;
import app.inject.AppComponent;
import callback.ValueConsumer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login and token requests. Every HTTP answer, whatever its status, goes to onResponse; only a
 * failed transport goes to onError.
 */
public class AuthRepository {

    ApiClient apiClient;

    public AuthRepository() {
        AppComponent.getInstance().inject(this);
    }

    public void login(int tenantId, String username, String password,
                      ValueConsumer<Response> onResponse, ValueConsumer<Throwable> onError) {
        enqueue(apiClient.create(ApiService.class).login(tenantId, username, password), onResponse, onError);
    }

    /**
     * Logs in with a token (a code) instead of a password.
     */
    public void login(int tenantId, String token,
                      ValueConsumer<Response> onResponse, ValueConsumer<Throwable> onError) {
        enqueue(apiClient.create(ApiService.class).loginWithToken(tenantId, token), onResponse, onError);
    }

    /**
     * Asks for a new device token. The request body names only this device, so the region id
     * and country are not sent.
     */
    public void requestToken(int regionId, String country,
                             ValueConsumer<Response> onResponse, ValueConsumer<Throwable> onError) {
        enqueue(apiClient.create(ApiService.class).autoProvision(new DeviceInfo()), onResponse, onError);
    }

    private <T> void enqueue(Call<T> call, ValueConsumer<Response> onResponse, ValueConsumer<Throwable> onError) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                onResponse.accept(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                onError.accept(t);
            }
        });
    }
}
