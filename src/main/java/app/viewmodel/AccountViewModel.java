/*
 * Backs the account screen: it reads and writes the user's settings, changes the password, logs
 * out, loads the customer's subscriptions with their product titles and resolves policy page
 * links. Each setting is read from the session's login response when one exists and from AppConfig
 * otherwise. Each setter writes AppConfig first and then, when logged in, updates the session copy
 * and uploads the settings. Network results arrive in Retrofit callbacks that report through the
 * LiveData fields, and per-operation flags make a second call return early while the first is
 * still pending. The session and API client fields are package-private so AccountViewModelInjector
 * can assign them.
 */
package app.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import api.ApiService;
import app.player.support.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import app.player.support.ToastUtil;
import api.ApiClient;
import app.inject.AppComponent;

import com.model.LocalizedUrl;
import com.model.UserPreferences;
import com.network.requests.ChangePasswordRequest;
import com.network.requests.UserSettingsRequest;
import com.network.responses.ProductResponse;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.SubscriptionResponse;
import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import androidx.lifecycle.MutableLiveData;

/**
 * AndroidViewModel gives access to the Application, which is used for toasts, string resources and
 * the locale context.
 */
public class AccountViewModel extends AndroidViewModel {

    public static final String TAG = "g0";

    /**
     * Session store whose login response decides logged-in state: a null login response means
     * logged out.
     */
    AppSession database;

    /**
     * Supplies a Retrofit service through getService on every request instead of keeping one.
     */
    ApiClient api;

    /**
     * Re-entry guards: each is set before its request is enqueued and cleared in both callbacks,
     * so a repeat call while a request is pending returns at once.
     */
    private boolean passwordUpdating;
    private boolean settingsUpdating;
    private boolean customerLoading;
    /**
     * Product titles fetched by loadProduct, keyed by the subscription's index in the customer's
     * list, held until the batch is published and then replaced with an empty map.
     */
    private HashMap<Integer, String> productNames = new HashMap<>(0);
    /**
     * Product lookups still in flight: loadProduct increments it and each of its callbacks
     * decrements it, so reaching zero means the batch is done.
     */
    private Integer pendingRequests = 0;

    /**
     * Set true when a request starts and false when its callback runs; with several product
     * lookups in flight, the first one to answer already sets it false.
     */
    private MutableLiveData<Boolean> loading;
    /**
     * Receives one title per setValue call, one call per subscription, rather than a single list.
     */
    private MutableLiveData<String> productTitles;
    private MutableLiveData<Boolean> logoutSuccess;
    private MutableLiveData<String> policyUrl;
    private MutableLiveData<Boolean> passwordUpdated;

    /**
     * Both lists are built once in the constructor, from AuthUtils.getItems with true and with
     * false.
     */
    private List<String> activeItems;
    private List<String> inactiveItems;

    public AccountViewModel(Application application) {
        super(application);

        AppComponent.getInstance().injectAccount(this);

        loading = new MutableLiveData<Boolean>();
        productTitles = new MutableLiveData<String>();
        logoutSuccess = new MutableLiveData<Boolean>();
        passwordUpdated = new MutableLiveData<Boolean>();
        policyUrl = new MutableLiveData<String>();

        activeItems = AuthUtils.getItems(true, application.getApplicationContext());
        inactiveItems = AuthUtils.getItems(false, application.getApplicationContext());
    }

    public MutableLiveData<String> getPolicyUrl() {
        return policyUrl;
    }

    public List<String> getInactiveItems() {
        return inactiveItems;
    }

    public List<String> getActiveItems() {
        return activeItems;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getLogoutSuccess() {
        return logoutSuccess;
    }

    /**
     * When logged in, the value is the audio language of the session's streaming preferences, or
     * null if the user has no settings object; when logged out it comes from AppConfig. A null or
     * empty result becomes "OFF".
     */
    public String getPaymentMethod() {
        String paymentMethod;

        if (isLoggedIn()) {
            UserPreferences preferences = database.getLoginResponse().getUserSettings();

            if (null != preferences){
                paymentMethod = preferences.getStreamingPreferences().getAudioLanguage();
            }else {
                paymentMethod = null;
            }
        } else {
            paymentMethod = AppConfig.getPaymentMethod();
        }

        return TextUtils.isEmpty(paymentMethod) ? "OFF" : paymentMethod;
    }

    /**
     * Session language when logged in, AppConfig language otherwise; a null or empty value becomes
     * "ES".
     */
    public String getLanguageCode() {
        String languageCode;

        if (isLoggedIn()) {
            languageCode = database.getLoginResponse().getLanguage();
        } else {
            languageCode = AppConfig.getLanguage();
        }

        return TextUtils.isEmpty(languageCode) ? "ES" : languageCode;
    }

    /**
     * Same pattern as getPaymentMethod, but reads the subtitles language when logged in; a null or
     * empty value becomes "OFF".
     */
    public String getPaymentExpiry() {
        String paymentExpiration;

        if (isLoggedIn()) {

            UserPreferences preferences = database.getLoginResponse().getUserSettings();

            if (null != preferences){
                paymentExpiration = preferences.getStreamingPreferences().getSubtitlesLanguage();
            }else {
                paymentExpiration = null;
            }
        } else {
            paymentExpiration = AppConfig.getPaymentExpiry();
        }

        return TextUtils.isEmpty(paymentExpiration) ? "OFF" : paymentExpiration;
    }

    public MutableLiveData<String> getProductTitles() {
        return productTitles;
    }

    public MutableLiveData<Boolean> getPasswordUpdated() {
        return passwordUpdated;
    }

    /**
     * Returns the session's login response, which is null when no one is logged in.
     */
    public UserInfo getUser() {
        return database.getLoginResponse();
    }

    /**
     * Retrofit calls onResponse for any HTTP reply, error codes included, so every reply wipes the
     * session and AppConfig, waits 1.5 seconds and sets logoutSuccess to true. A transport failure
     * changes nothing and emits nothing.
     */
    public void logout() {
        AppLog.debug(TAG, "Login out...");

        api.getService(ApiService.class).logout()
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {

                        // Clear all user information from the session
                        database.clear();

                        // Clear all user preferences
                        AppConfig.clear();

                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Notify logout success
                        logoutSuccess.setValue(true);

                    }

                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                    }
                });

    }

    /**
     * AppConfig is written first so the choice is kept even when logged out. When logged in, the
     * audio language is also written into the session settings and uploaded. If an upload is
     * already running, updateUserSettings returns early and the change stays local until the next
     * upload.
     */
    public void setPaymentMethod(String method) {
        AppConfig.setPaymentMethod(method);

        if (isLoggedIn()) {

            UserPreferences preferences = database.getLoginResponse().getUserSettings();
            if (null != preferences) {
                preferences.getStreamingPreferences().setAudioLanguage(method);
            }
            updateUserSettings();
        }
    }

    /**
     * Stores the code like the other setters, then applies it through AuthUtils.setLocale whether
     * or not anyone is logged in.
     */
    public void setLanguageCode(String languageCode) {

        AppConfig.setLanguage(languageCode);

        if (isLoggedIn()) {

            database.getLoginResponse().setLanguage(languageCode);
            updateUserSettings();
        }

        AuthUtils.setLocale(getApplication().getBaseContext(), languageCode);

    }

    /**
     * Mirrors setPaymentMethod but writes the subtitles language of the session's streaming
     * preferences.
     */
    public void setPaymentExpiry(String expiration) {
        AppConfig.setPaymentExpiry(expiration);

        if (isLoggedIn()) {
            UserPreferences preferences = database.getLoginResponse().getUserSettings();
            if (null != preferences) {
                preferences.getStreamingPreferences().setSubtitlesLanguage(expiration);
            }
            updateUserSettings();
        }
    }

    /**
     * The guard is checked before the login test, so a logged-out call returns without touching
     * loading. Every outcome clears the guard and loading and sets passwordUpdated. HTTP 200 sets
     * it true; 401 shows the invalid-password toast and any other code or a transport failure
     * shows the server-error toast, each then setting it false.
     */
    public void updatePassword(final String oldPassword, final String newPassword) {

        if (passwordUpdating) {
            return;
        }

        AppLog.debug(TAG, "Updating User Password...");

        if (!isLoggedIn()) {
            return;
        }

        // Make sure to disable multiple requests
        passwordUpdating = true;

        loading.setValue(true);

        final ChangePasswordRequest request = new ChangePasswordRequest(oldPassword, newPassword);
        api.getService(ApiService.class).changePassword(request)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {

                        passwordUpdating = false;

                        loading.setValue(false);

                        if (response.code() == 200) {

                            AppLog.debug(TAG, "Update User Password Success.");

                            // Keeps the first element of the stored credentials pair and replaces
                            // only the password with the new one.
                            AppConfig.saveCredentials((String) AppConfig.getCredentials().first, newPassword);

                            passwordUpdated.setValue(true);

                        } else {

                            AppLog.error(TAG, "Update User Password Failure.");
                            AppLog.error(TAG, response.toString());

                            if (response.code() == 401) {
                                ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_login_error_password_invalid));
                            } else {
                                ToastUtil.show(getApplication(), getApplication().getString(R.string.server_error));
                            }

                            passwordUpdated.setValue(false);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {

                        AppLog.exception(TAG, "Update User Password Failure.", t);

                        loading.setValue(false);

                        passwordUpdating = false;

                        passwordUpdated.setValue(false);

                        ToastUtil.show(getApplication(), getApplication().getString(R.string.server_error));

                    }
                });


    }

    public com.network.responses.login.ContactDetails getSession() {
        return database.getAccess();
    }


    /**
     * On HTTP 200 with a body, the subscription list is saved to the session whatever the status.
     * Titles are emitted only when the status is ACTIVE (case-insensitive) and the list has at
     * least one entry. A non-empty product description is emitted at once; any other entry
     * triggers loadProduct with its product id and list index. Both callbacks clear
     * customerLoading and loading.
     */
    public void  loadCustomer() {

        if (customerLoading) {
            return;
        }

        AppLog.debug(TAG, "Getting the Customer...");

        if (!isLoggedIn()) {
            return;
        }

        customerLoading = true;

        loading.setValue(true);

        api.getService(ApiService.class).getCustomer()
                .enqueue(new retrofit2.Callback<com.network.responses.AccountResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<com.network.responses.AccountResponse> call, retrofit2.Response<com.network.responses.AccountResponse> response) {

                        customerLoading = false;

                        loading.setValue(false);

                        if (response.code() == 200 && response.body() != null) {

                            AppLog.debug(TAG, "Get Customer Success.");

                            com.network.responses.AccountResponse customerResponse = response.body();

                            String status = customerResponse.getStatus();

                            List<SubscriptionResponse> subscriptions = customerResponse.getSubscriptions();

                            database.setChannels(subscriptions);


                            if (status.equalsIgnoreCase("ACTIVE") && null != subscriptions && !subscriptions.isEmpty()){
                                             for (SubscriptionResponse entry: subscriptions){

                                                 String desc = entry.getProductDescription();

                                                 if (desc != null && !desc.isEmpty()){

                                                     productTitles.setValue(entry.getProductDescription());

                                                 }else {

                                                     // The index becomes the productNames key; for
                                                     // example, if entries 0 and 2 lack descriptions,
                                                     // their fetched titles are stored under keys 0 and
                                                     // 2.
                                                     loadProduct(String.valueOf(entry.getProductId()), subscriptions.indexOf(entry)); // Get Product information
                                                 }
                                             }
                            }


                        } else {
                            AppLog.error(TAG, "Get Customer Failure.");
                            AppLog.error(TAG, response.toString());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<com.network.responses.AccountResponse> call, Throwable t) {
                        AppLog.exception(TAG, "Get Customer Failure.", t);
                        customerLoading = false;
                        loading.setValue(false);
                    }
                });


    }

    /**
     * A successful reply that has a localized URL is used, converted with String.valueOf. Any
     * other reply, or a transport failure, falls back to the fixed page chosen by policyUrlFor.
     * Either way policyUrl is set exactly once per call.
     */
    public void loadPolicyUrl(final String type) {
        api.getService(ApiService.class).getDictionaryByName(type)
                .enqueue(new retrofit2.Callback<LocalizedUrl>() {
                    @Override
                    public void onResponse(retrofit2.Call<LocalizedUrl> call, retrofit2.Response<LocalizedUrl> response) {

                        if (response.isSuccessful() && response.body() != null && response.body().getLocalizedUrl() != null) {

                            String url = String.valueOf(response.body().getLocalizedUrl());
                            policyUrl.setValue(url);

                        } else {

                            String url = policyUrlFor(type);
                            policyUrl.setValue(url);
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<LocalizedUrl> call, Throwable t) {

                        String url = policyUrlFor(type);
                        policyUrl.setValue(url);

                    }
                });
    }


    /**
     * Titles are published only when pendingRequests returns to zero. With two lookups, the first
     * reply just stores its title and the second publishes both. A failed lookup stores nothing
     * but still counts down, so it cannot block the batch.
     */
    private void loadProduct(String productCode, final Integer index) {
        AppLog.debug(TAG, "Getting Product...");

        loading.setValue(true);
        pendingRequests++;


        api.getService(ApiService.class).getProduct(productCode)
                .enqueue(new retrofit2.Callback<ProductResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<ProductResponse> call, retrofit2.Response<ProductResponse> response) {


                        loading.setValue(false);

                        if (response.code() == 200 && response.body() != null) {

                            AppLog.debug(TAG, "Get Product Success.");

                            ProductResponse product = response.body();

                            // Prefers the description; a null or empty one falls back to the
                            // product name.
                            if (product.getDescription() != null && !product.getDescription().isEmpty()){

                                productNames.put(index, product.getDescription());

                            }else {

                                productNames.put(index, product.getName());
                            }


                        } else {
                            AppLog.error(TAG, "Get Product Failure.");
                            AppLog.error(TAG, response.toString());
                        }

                        pendingRequests--;

                        if (pendingRequests == 0) {
                            publishProductNames();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ProductResponse> call, Throwable t) {

                        AppLog.exception(TAG, "Get Product Failure.", t);
                        loading.setValue(false);

                        pendingRequests--;

                        if (pendingRequests == 0) {
                            publishProductNames();
                        }
                    }
                });

    }

    /**
     * Copies the keys, emits each stored title in HashMap key iteration order, then swaps in a
     * fresh map so the next batch starts empty.
     */
    private void publishProductNames() {
        ArrayList<Integer> keys = new ArrayList<Integer>();
        keys.addAll(productNames.keySet());
        for (Integer key : keys) {
            productTitles.setValue(productNames.get(key));
        }
        productNames = new HashMap<>();
    }


    /**
     * Sends the session's current language and settings object for the session user's id. Callers
     * have already changed the session copy, so a failed upload is only logged and the local
     * values stay changed.
     */
    private void updateUserSettings() {

        if (settingsUpdating) {
            return;
        }

        AppLog.debug(TAG, "Updating User Settings...");

        if (!isLoggedIn()) {
            return;
        }

        settingsUpdating = true;

        loading.setValue(true);

        UserSettingsRequest userSettingsRequest = new UserSettingsRequest(database.getLoginResponse().getLanguage(), database.getLoginResponse().getUserSettings());

        api.getService(ApiService.class).updateUser(database.getLoginResponse().getId(), userSettingsRequest)
                .enqueue(new retrofit2.Callback<LoginResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<LoginResponse> call, retrofit2.Response<LoginResponse> response) {

                        settingsUpdating = false;

                        loading.setValue(false);

                        if (response.code() == 200 && response.body() != null) {

                            AppLog.debug(TAG, "Update User Settings Success.");

                        } else {

                            AppLog.error(TAG, "Update User Settings Failure.");
                            AppLog.error(TAG, response.toString());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<LoginResponse> call, Throwable t) {

                        AppLog.exception(TAG, "Update User Settings Failure.", t);

                        loading.setValue(false);

                        settingsUpdating = false;
                    }
                });
    }

    /**
     * The only test of being logged in is whether the session holds a login response.
     */
    private boolean isLoggedIn() {

        if (database.getLoginResponse() == null) {
            AppLog.debug(TAG, "User is not logged in.");
            return false;
        }

        return true;
    }

    /**
     * Matches by case-sensitive substring, checking COOKIE, then PRIVACY, then FAQ, and otherwise
     * returns the terms page. A type containing both COOKIE and PRIVACY gets the cookie page.
     */
    private String policyUrlFor(String type) {

        if (type.contains("COOKIE")) {
            return "https://www.tvservice.example/cookie.html";
        }

        if (type.contains("PRIVACY")) {
            return "https://www.tvservice.example/privacy.html";
        }

        if (type.contains("FAQ")) {
            return "https://www.tvservice.example/faq.html";
        }

        return "https://www.tvservice.example/terms.html";
    }

}
