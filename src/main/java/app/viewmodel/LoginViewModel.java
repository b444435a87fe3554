/*
 * Handles sign-in and the loading of UI labels. login sends the credentials, with the selected
 * operator's id, through AuthRepository and reports the outcome on loginResult.
 * handleLoginResponse stores a successful response in AppSession and decides setupRequired.
 * loadTranslations loads partner-country pairs into the session's labels, falling back to the
 * operator's default labels, and posts the label map. Results are delivered with postValue, which
 * hands each value to the main thread.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import api.ApiService;
import app.player.support.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.TokenUtil;
import app.player.support.ToastUtil;
import callback.ValueConsumer;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.PartnerTenant;
import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;
import app.inject.AppComponent;
import auth.AuthRepository;
import operators.OperatorSelector;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Dictionary;
import java.util.List;

public class LoginViewModel extends AndroidViewModel {
    AppSession userPrefs;
    AuthRepository loginRepository;
    ApiClient apiManager;

    private static final String TAG = "t";
    private MutableLiveData<Boolean> setupRequired;
    private MutableLiveData<Void> navigateEvent;
    private MutableLiveData<Boolean> onboarded;
    public MutableLiveData<Boolean> loginResult;
    public MutableLiveData<Dictionary<Integer, String>> translations;

    public LoginViewModel(Application application) {
        super(application);
        AppComponent.getInstance().injectLoginViewModel(this);
        setupRequired = new MutableLiveData<>();
        navigateEvent = new MutableLiveData<>();
        onboarded = new MutableLiveData<>();
        loginResult = new MutableLiveData<>();
        translations = new MutableLiveData<>();
    }

    /**
     * Copies the body's status, tenant, contact and inactivity limit through setSessionToken,
     * setProfile, setAccess and setUpdatedAt; a null body stores nothing and leaves setupRequired
     * unchanged.
     */
    private void handleLoginResponse(Response<LoginResponse> response) {
        if (response.body() != null) {
            userPrefs.setSessionToken((response.body().getStatus()));
            userPrefs.setProfile(response.body().getTenant());
            userPrefs.setAccess(response.body().getContact());
            userPrefs.setUpdatedAt(response.body().getStbInactivityLimit());
            // The authorization is taken from response.headers() rather than the body, then stored
            // through setRegion.
            String authorization = TokenUtil.extractToken(response.headers());
            userPrefs.setRegion(authorization);
            // Users are applied up to the first enabled one, which decides whether setup is required.
            for (UserInfo item : response.body().getUsers()) {
                userPrefs.applyLogin(item);
                // setupRequired becomes true when the first enabled user need not change the
                // password, and false when it must; later users are not applied, and with no
                // enabled user setupRequired is left unchanged.
                if (item.isEnabled()) {
                    if(!item.isMustChangePassword()) {
                        setupRequired.setValue(true);
                    }else{
                        setupRequired.setValue(false);
                    }
                    break;
                }
            }
        }
    }

    public MutableLiveData<Boolean> getOnboarded() {
        return onboarded;
    }

    public MutableLiveData<Boolean> getSetupRequired() {
        return setupRequired;
    }

    public MutableLiveData<Dictionary<Integer, String>> getTranslations() {
        return translations;
    }

    public MutableLiveData<Void> getNavigateEvent() {
        return navigateEvent;
    }

    /**
     * Each of the three outcomes posts AppSession.getLabelMap(); an HTTP error and a network
     * failure both first replace the labels with the selected operator's defaults, so observers
     * get a map in every case.
     */
    public void loadTranslations() {
        apiManager.create(ApiService.class).getPartnerCountryPairs().enqueue(new Callback<List<PartnerTenant>>() {
            @Override
            public void onResponse(Call<List<PartnerTenant>> call, Response<List<PartnerTenant>> response) {
                if (response.isSuccessful()) {
                    userPrefs.updateLabels(response.body());
                    translations.postValue(AppSession.getLabelMap());
                } else {
                    userPrefs.setLabelMap(OperatorSelector.getInstance().getDefaultLabels());
                    translations.postValue(AppSession.getLabelMap());
                }
            }

            @Override
            public void onFailure(Call<List<PartnerTenant>> call, Throwable throwable) {
                userPrefs.setLabelMap(OperatorSelector.getInstance().getDefaultLabels());
                translations.postValue(AppSession.getLabelMap());
            }
        });
    }

    public void login(String username, String password) {
        // Read once when login is called, so the callback stores this id, not the operator
        // selected when the response arrives.
        final int operatorId = OperatorSelector.getInstance().getSelectedOperator().getId();
        loginRepository.login(operatorId, username, password, new ValueConsumer<Response>() {
            @Override
            public void accept(Response response) {
                // Only 403 counts as rejected credentials. Other error statuses report false, and a
                // successful response is stored and reported as a successful login.
                if (response.code() == 403) {
                    loginResult.postValue(false);
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_login_wrong_email_password));
                } else if (!response.isSuccessful()) {
                    loginResult.postValue(false);
                } else {
                    // The operator id is saved before the response is stored and before true is
                    // posted.
                    AppConfig.setOperatorId(String.valueOf(operatorId));
                    handleLoginResponse(response);
                    loginResult.postValue(true);
                }
            }
        }, new ValueConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A network failure reports false without a toast; the logged message may be null.
                loginResult.postValue(false);
                AppLog.log(TAG, throwable.getMessage());
            }
        });
    }

}
