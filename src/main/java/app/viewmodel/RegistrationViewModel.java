/*
 * Drives registration against the REST service. checkMsisdn looks up the subscriber number,
 * sendMsisdn and validateOtp send and check a code, and registerAmb or registerPartner create the
 * account and sign a user into the session. fetchOpenWebLink builds a web registration link. In
 * sendMsisdn and validateOtp, a type equal to "AMB" in any letter case selects one set of
 * endpoints, and any other type selects the partner endpoints. One loading field is set true when
 * a request starts and false when its callback runs, and every request shares it. Results go out
 * through setValue, which LiveData allows only on the main thread, so the callbacks rely on being
 * delivered there.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import javax.inject.Inject;

import app.player.support.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import support.MsisdnUtils;
import app.player.support.TokenUtil;
import app.player.support.ToastUtil;

import api.ApiClient;
import api.ApiService;

import com.network.requests.DeviceRequest;
import com.network.requests.LoginRequest;
import com.network.requests.PartnerLoginRequest;
import com.network.requests.SerialRequest;
import com.network.requests.UserProfileRequest;
import com.network.responses.RedirectResponse;
import com.network.responses.SubscriberResponse;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;

import app.inject.AppComponent;
import exceptions.MsisdnException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.lifecycle.MutableLiveData;

/**
 * View model for the registration flow. Each request method posts its outcome to a MutableLiveData field that
 * a getter exposes. A guard flag per operation drops a repeat call while the earlier one is still
 * pending, and the dropped call gets no callback and posts nothing.
 */
public class RegistrationViewModel extends AndroidViewModel{

    public static final String TAG = "x";

    /**
     * Filled by inject in the constructor; RegistrationInjector can also assign it directly.
     */
    @Inject
    ApiClient api;

    @Inject
    AppSession session;

    private MutableLiveData<Boolean> loading;
    /**
     * Holds the normalized number from a successful checkMsisdn, or null after a non-200 reply or
     * a failed request.
     */
    private MutableLiveData<String> msisdn;
    private MutableLiveData<Boolean> canProceed;
    private MutableLiveData<Boolean> partnerLinked;
    private MutableLiveData<Boolean> msisdnSent;
    private MutableLiveData<Boolean> otpValidated;
    /**
     * Both error fields hold the Response of a non-200 reply, or null when the request failed with
     * no response.
     */
    private MutableLiveData<Response> sendMsisdnError;
    private MutableLiveData<Response> validateOtpError;
    /**
     * Only ever set to true, when local formatting rejects the number; that happens before any
     * request is sent.
     */
    private MutableLiveData<Boolean> invalidMsisdn;
    private MutableLiveData<String> webLink;
    /**
     * One guard per operation. registering is shared by registerAmb and registerPartner, so while
     * either is pending both refuse new calls. fetchOpenWebLink has no guard.
     */
    private boolean checkingMsisdn;
    private boolean sendingMsisdn;
    private boolean validatingOtp;
    private boolean registering;

    public RegistrationViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);
        loading = new MutableLiveData<>();
        msisdnSent = new MutableLiveData<>();
        msisdn = new MutableLiveData<>();
        canProceed = new MutableLiveData<>();
        otpValidated = new MutableLiveData<>();
        partnerLinked = new MutableLiveData<>();
        sendMsisdnError = new MutableLiveData<>();
        validateOtpError = new MutableLiveData<>();
        invalidMsisdn = new MutableLiveData<>();
        webLink = new MutableLiveData<>();
    }


    public MutableLiveData<String> getMsisdn() {
        return msisdn;
    }

    public MutableLiveData<String> getWebLink() {
        return webLink;
    }
    public MutableLiveData<Boolean> getPartnerLinked() {
        return partnerLinked;
    }

    public MutableLiveData<Boolean> getMsisdnSent() {
        return msisdnSent;
    }

    public MutableLiveData<Boolean> getOtpValidated() {
        return otpValidated;
    }

    /**
     * Builds a LoginRequest from the device username, the fixed pin code "AMB", id as the token
     * and password as the country, plus the MAC address, email and language from AppConfig. A
     * reply with code 200 or 201 and a body counts as success. It stores the tenant profile and
     * the credentials, then sends a second login request for that tenant. Any other reply shows a
     * toast and posts false to partnerLinked.
     */
    public void registerAmb(final String id, final String password){


        if(registering)return;

        AppLog.debug(TAG, "Registering AMB...");
        registering =true;
        loading.setValue(true);
        LoginRequest req = new LoginRequest();
            req.setUsername(AuthUtils.getUsername(getApplication()));
            req.setPinCode("AMB");
            req.setToken(id);
            req.setCountry(password);
            req.setMacAddress(AppConfig.getMacAddress());
            req.setEmail(AppConfig.getEmail());
            req.setLanguage(AppConfig.getLanguage());

        api.getService(ApiService.class).register(req).enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                // The guard and loading are cleared as soon as the registration reply arrives,
                // before the follow-up login is sent, so a new registration can start while that
                // login is still pending.
                registering=false;
                loading.setValue(false);
                if( (response.code() == 200 || response.code() == 201) && response.body() != null){
                    AppLog.debug(TAG, "Register AMB Success.");

                    session.setProfile(response.body().getTenant());
                    int tenantId = response.body().getTenant().getId();
                    AppConfig.saveCredentials(id, password);
                    // Log in with the new credentials and pick the active user
                    api.getService(ApiService.class).login(tenantId, id, password).enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // Only code 200 is handled here, so any other status posts nothing to
                            // partnerLinked. The first user whose isEnabled is true is applied to
                            // the session. For example, users [disabled, enabled, enabled] applies
                            // the second user and posts true, and a list with no enabled user
                            // posts false.
                            if(response.code() == 200){
                                boolean found = false;
                                for(UserInfo user : response.body().getUsers()){
                                    if(user.isEnabled()){
                                        session.applyLogin(user);
                                        found=true;
                                        break;
                                    }
                                }
                                partnerLinked.setValue(found);
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            AppLog.error(TAG, "Login after Register AMB Failure.", t);
                            partnerLinked.setValue(false);
                        }
                    });

                }else{
                    AppLog.error(TAG, "Register AMB Failure." + response);
                    AppLog.error(TAG, response.toString());
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));
                    partnerLinked.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                AppLog.error(TAG,"Register AMB Failure.", throwable);
                partnerLinked.setValue(false);
                ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));

                registering=false;
                loading.setValue(false);

            }
        });
    }

    /**
     * Registers in one request whose reply already lists the users, so no separate login follows.
     * The request fields are filled from the device username, the four arguments and three
     * AppConfig values, in the order shown.
     */
    public void registerPartner(final String id, final String password, final String firstName, final String lastName){

        if(registering) return;

        AppLog.debug(TAG, "Registering " + id + "...");
        registering =true;
        loading.setValue(true);

        UserProfileRequest req = new UserProfileRequest();

        req.setFirstName(AuthUtils.getUsername(getApplication()));
        req.setLastName(id);
        req.setAddress(password);
        req.setCity(firstName);
        req.setPostalCode(lastName);
        req.setEmail(AppConfig.getMacAddress());
        req.setPhone(AppConfig.getEmail());
        req.setRegion(AppConfig.getLanguage());

        api.getService(ApiService.class).createPartner(req).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                registering =false;
                loading.setValue(false);
                // Uses the same success rule as registerAmb: code 200 or 201 with a body. It then
                // sets the tenant profile, passes firstName and lastName to saveCredentials, and
                // applies the first enabled user.
                if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                    AppLog.debug(TAG, "Register  " + id + " Success.");

                    session.setProfile(response.body().getTenant());
                    boolean found = false;
                    AppConfig.saveCredentials(firstName, lastName);
                    for (UserInfo user : response.body().getUsers()) {
                        if (user.isEnabled()) {
                            session.applyLogin(user);
                            found = true;
                            break;
                        }
                    }

                    partnerLinked.setValue(found);
                }else {
                    AppLog.error(TAG, "Register " + id + " Failure." + response);
                    AppLog.error(TAG, response.toString());
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));
                    partnerLinked.setValue(false);
                }
            }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                    AppLog.error(TAG, "Register Partner Failure.", throwable);
                    partnerLinked.setValue(false);
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));

                    registering =false;
                    loading.setValue(false);

                }
            });
    }

    /**
     * The number is formatted according to type before any request is sent. If MsisdnUtils throws
     * MsisdnException, invalidMsisdn gets true and the guard and loading are cleared. msisdnSent
     * and sendMsisdnError are left unchanged in that case.
     */
    public void sendMsisdn(final String type, String response){

        if(sendingMsisdn)return;

        AppLog.debug(TAG, "Sending MSISDN...");
        sendingMsisdn = true;
        loading.setValue(true);

        // The empty default never reaches a request, because the exception path returns early.
        String formatted = "";
        try {
            if ("AMB".equalsIgnoreCase(type)) {
                formatted = MsisdnUtils.formatAmb(response);
            } else {
                formatted = MsisdnUtils.formatPartner(response);
            }
        }catch (MsisdnException e){
            this.invalidMsisdn.setValue(true);
            sendingMsisdn = false;
            loading.setValue(false);

            return;
        }
        // Both endpoints share this listener, so AMB and partner sends post their outcomes the
        // same way: 200 posts true, other codes post the Response and then false.
        Callback<Void> listener = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {
                sendingMsisdn = false;
                loading.setValue(false);
                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending MSISDN Success.");
                    msisdnSent.setValue(true);
                }else{
                    AppLog.error(TAG, "Sending MSISDN Failure.");
                    AppLog.error(TAG, r.toString());
                    sendMsisdnError.setValue(r);
                    msisdnSent.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending MSISDN Failure.", throwable);
                msisdnSent.setValue(false);
                sendMsisdnError.setValue(null);
                sendingMsisdn = false;
                loading.setValue(false);
            }
        };

        // The AMB endpoint receives only the formatted number. The partner endpoint also receives
        // the type and the device username.
        if("AMB".equalsIgnoreCase(type)){
            api.getService(ApiService.class).sendCustomerSms(new DeviceRequest(formatted)).enqueue(listener);
        }else{
            String id = AuthUtils.getUsername(getApplication());
            api.getService(ApiService.class).sendRegistrationSms(new PartnerLoginRequest(formatted, type, id)).enqueue(listener);
        }
    }
    /**
     * Uses the same guard and posting order as sendMsisdn, with the error posted before false. The
     * type picks the endpoint: validateResidence for "AMB" in any case, validateSmsOtp otherwise.
     */
    public void validateOtp(final String serial, final String type){

        if(validatingOtp)return;

        AppLog.debug(TAG, "Validating OTP code...");
        validatingOtp = true;
        loading.setValue(true);

        final Callback<Void> listener = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {
                validatingOtp = false;
                loading.setValue(false);
                if(r.code() == 200){
                    AppLog.debug(TAG, "Validate OTP Success.");
                    otpValidated.setValue(true);
                }else{
                    AppLog.error(TAG, "Validate OTP Failure.");
                    AppLog.error(TAG, r.toString());
                    validateOtpError.setValue(r);
                    otpValidated.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Validate OTP Failure.", throwable);
                otpValidated.setValue(false);
                validateOtpError.setValue(null);
                validatingOtp = false;
                loading.setValue(false);

            }

        };

        if ("AMB".equalsIgnoreCase(type)) {
            api.getService(ApiService.class).validateResidence(new SerialRequest(serial)).enqueue(listener);
        } else {
            api.getService(ApiService.class).validateSmsOtp(new SerialRequest(serial)).enqueue(listener);
        }
    }

    /**
     * The token check runs once, before the request is sent, so the token state at call time
     * decides canProceed even if it changes while the lookup is pending.
     */
    public void checkMsisdn(String user){

        if(checkingMsisdn) return;

        final boolean ambier = TokenUtil.hasToken(getApplication());
        AppLog.debug(TAG, "Checking MSISDN...");

        checkingMsisdn = true;
        loading.setValue(true);

        final String id = AuthUtils.getUsername(getApplication());
        Callback<SubscriberResponse> listener = new Callback<SubscriberResponse>(){

            @Override
            public void onResponse(Call<SubscriberResponse> call, Response<SubscriberResponse> response) {

                checkingMsisdn=false;
                loading.setValue(false);
                if(response.code() == 200 && response.body() !=null){
                    AppLog.debug(TAG, "Checking MSISDN Success.");
                    msisdn.setValue(MsisdnUtils.normalize(response.body().getMsisdn()));
                    // canProceed is true when user is exactly "BITE", a case-sensitive match
                    // unlike the type checks. For any other user it is true only when no token is
                    // stored; for example, user "OTHER" with a stored token gets false. The
                    // failure paths set msisdn to null and leave canProceed unchanged.
                    if(user.equals("BITE")) canProceed.setValue(true); else canProceed.setValue( ! ambier);
                }else{
                    AppLog.error(TAG, "Checking MSISDN Failure.");
                    AppLog.error(TAG, response.toString());
                    msisdn.setValue( null);
                }
            }

            @Override
            public void onFailure(Call<SubscriberResponse> call, Throwable throwable) {
                AppLog.error(TAG, "Checking MSISDN Failure.", throwable);

                msisdn.setValue(null);
                checkingMsisdn=false;
                loading.setValue(false);

            }
        };

        api.getService(ApiService.class).getMsisdn(user,id).enqueue(listener);
    }

    /**
     * There is no guard, so repeated calls each send a request, and whichever reply arrives last
     * sets webLink and clears loading.
     */
    public void fetchOpenWebLink(final String country) {

        AppLog.debug(TAG, "Fetching Open Web Link Registration...");

        loading.setValue(true);
        api.getService(ApiService.class).getRedirectTokenByCountry(country, AuthUtils.getUsername(getApplication())).enqueue(new Callback<RedirectResponse>() {
            @Override
            public void onResponse(Call<RedirectResponse> call, Response<RedirectResponse> response) {

                loading.setValue(false);
                if (response.code() == 200 && response.body() != null) {
                    AppLog.debug(TAG, "Fetch Open Web Link Registration Success.");
                    // Joins the landing URL, a fixed redirectPage parameter that is already
                    // percent-encoded, and "&token=" followed by the JToken. The "?" is added no
                    // matter what the landing URL already contains.
                    String v = response.body().getLandingUrl()+ "?redirectPage=https%3A%2F%2Fportal.example&token=" + response.body().getJToken();
                    webLink.setValue(v);
                } else {
                    AppLog.error(TAG, "Fetch Open Web Link Registration Failure.");
                    // Null tells observers the link could not be fetched, both here and in
                    // onFailure.
                    webLink.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<RedirectResponse> call, Throwable throwable) {
                AppLog.error(TAG, "Fetch Open Web Link Registration Failure.", throwable);

                loading.setValue(false);
                webLink.setValue(null);
            }
        });
    }

    public MutableLiveData<Boolean> getInvalidMsisdn() {
        return invalidMsisdn;
    }

    public MutableLiveData<Response> getSendMsisdnError() {
        return sendMsisdnError;
    }

    public MutableLiveData<Response> getValidateOtpError() {
        return validateOtpError;
    }

    /**
     * Every request method in this class sets this one field, so a callback from one request can
     * set it false while another request is still pending.
     */
    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getCanProceed() {
        return canProceed;
    }
}
