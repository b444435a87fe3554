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

import client.ApiClient;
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

/**
 * View model for the registration flow. Each request method posts its outcome to an r_2 field that
 * a getter exposes. A guard flag per operation drops a repeat call while the earlier one is still
 * pending, and the dropped call gets no callback and posts nothing.
 */
public class RegistrationViewModel extends AndroidViewModel{

    public static final String TAG = "x";

    /**
     * Package-private rather than private so that RegistrationInjector, in the same package, can
     * assign it.
     */
    @Inject
    ApiClient api;

    @Inject
    AppSession session;

    /**
     * Every operation in this class shares this field. Whichever request completes first posts
     * false, even if another is still pending.
     */
    private androidx.lifecycle.r_2<Boolean> loading;
    private androidx.lifecycle.r_2<String> msisdn;
    private androidx.lifecycle.r_2<Boolean> canProceed;
    private androidx.lifecycle.r_2<Boolean> partnerLinked;
    private androidx.lifecycle.r_2<Boolean> msisdnSent;
    private androidx.lifecycle.r_2<Boolean> otpValidated;
    private androidx.lifecycle.r_2<Response> sendMsisdnError;
    private androidx.lifecycle.r_2<Response> validateOtpError;
    private androidx.lifecycle.r_2<Boolean> invalidMsisdn;
    private androidx.lifecycle.r_2<String> webLink;
    /**
     * Each guard flag is set before enqueueing and cleared in both onResponse and onFailure. A
     * path that returned without clearing one would block that operation for the life of the view
     * model.
     */
    private boolean checkingMsisdn;
    private boolean sendingMsisdn;
    private boolean validatingOtp;
    /**
     * registerAmb and registerPartner share this flag, so while either is pending the other is
     * dropped.
     */
    private boolean registering;

    public RegistrationViewModel(Application application) {
        super(application);
        // Injection runs before anything else, so api and session are set before any request
        // method can be called.
        AppComponent.getInstance().inject(this);
        loading = new androidx.lifecycle.r_2<>();
        msisdnSent = new androidx.lifecycle.r_2<>();
        msisdn = new androidx.lifecycle.r_2<>();
        canProceed = new androidx.lifecycle.r_2<>();
        otpValidated = new androidx.lifecycle.r_2<>();
        partnerLinked = new androidx.lifecycle.r_2<>();
        sendMsisdnError = new androidx.lifecycle.r_2<>();
        validateOtpError = new androidx.lifecycle.r_2<>();
        invalidMsisdn = new androidx.lifecycle.r_2<>();
        webLink = new androidx.lifecycle.r_2<>();
    }


    public androidx.lifecycle.r_2<String> getMsisdn() {
        return msisdn;
    }

    public androidx.lifecycle.r_2<String> getWebLink() {
        return webLink;
    }
    public androidx.lifecycle.r_2<Boolean> getPartnerLinked() {
        return partnerLinked;
    }

    public androidx.lifecycle.r_2<Boolean> getMsisdnSent() {
        return msisdnSent;
    }

    public androidx.lifecycle.r_2<Boolean> getOtpValidated() {
        return otpValidated;
    }

    /**
     * Registers through the AMB endpoint, then logs in with the same id and password and takes the
     * first active user. The result arrives through partnerLinked.
     */
    public void registerAmb(final String id, final String password){


        if(registering)return;

        AppLog.debug(TAG, "Registering AMB...");
        registering =true;
        loading.m(true);
        LoginRequest req = new LoginRequest();
            req.setUsername(AuthUtils.getUsername(getApplication()));
            req.setPinCode("AMB");
            req.setToken(id);
            req.setCountry(password);
            req.setMacAddress(AppConfig.getMacAddress());
            req.setEmail(AppConfig.getEmail());
            req.setLanguage(AppConfig.getLanguage());

        api.getService(ApiService.class).registerAmb(req).enqueue(new Callback<LoginResponse>() {

            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                registering=false;
                loading.m(false);
                // Success needs a 200 or 201 code with a body. Any other code, 204 included, takes
                // the failure branch.
                if( (response.code() == 200 || response.code() == 201) && response.body() != null){
                    AppLog.debug(TAG, "Register AMB Success.");

                    session.setAccount(response.body().getAccount());
                    // The account id from the registration response is the tenant id for the
                    // follow-up login.
                    int tenantId = response.body().getAccount().getId();
                    // Credentials are saved as soon as registration succeeds, before the login
                    // result is known.
                    AppConfig.saveCredentials(id, password);
                    // Log in with the new credentials and pick the active user
                    api.getService(ApiService.class).login(tenantId, id, password).enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // A login code other than 200 posts nothing to partnerLinked.
                            if(response.code() == 200){
                                // Only the first active user is taken. If none is active,
                                // partnerLinked gets false even though registration succeeded.
                                boolean found = false;
                                for(UserInfo user : response.body().getUsers()){
                                    if(user.isActive()){
                                        session.setActiveUser(user);
                                        found=true;
                                        break;
                                    }
                                }
                                partnerLinked.m(found);
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                        }
                    });

                }else{
                    AppLog.error(TAG, "Register AMB Failure." + response);
                    AppLog.error(TAG, response.toString());
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));
                    partnerLinked.m(false);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                AppLog.error(TAG,"Register AMB Failure.", throwable);
                partnerLinked.m(false);
                ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));

                registering=false;
                loading.m(false);

            }
        });
    }

    /**
     * Registers through the partner endpoint. Unlike registerAmb there is no second login call:
     * the users in the registration response choose the active user.
     */
    public void registerPartner(final String id, final String password, final String firstName, final String lastName){

        if(registering) return;

        AppLog.debug(TAG, "Registering " + id + "...");
        registering =true;
        loading.m(true);

        UserProfileRequest req = new UserProfileRequest();

        req.setFirstName(AuthUtils.getUsername(getApplication()));
        req.setLastName(id);
        req.setAddress(password);
        req.setCity(firstName);
        req.setPostalCode(lastName);
        req.setEmail(AppConfig.getMacAddress());
        req.setPhone(AppConfig.getEmail());
        req.setRegion(AppConfig.getLanguage());

        api.getService(ApiService.class).registerPartner(req).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                registering =false;
                loading.m(false);
                // Same success rule as registerAmb: 200 or 201 with a body.
                if ((response.code() == 200 || response.code() == 201) && response.body() != null) {
                    AppLog.debug(TAG, "Register  " + id + " Success.");

                    session.setAccount(response.body().getAccount());
                    boolean found = false;
                    AppConfig.saveCredentials(firstName, lastName);
                    // The first active user wins. With no active user, partnerLinked gets false.
                    for (UserInfo user : response.body().getUsers()) {
                        if (user.isActive()) {
                            session.setActiveUser(user);
                            found = true;
                            break;
                        }
                    }

                    partnerLinked.m(found);
                }else {
                    AppLog.error(TAG, "Register " + id + " Failure." + response);
                    AppLog.error(TAG, response.toString());
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));
                    partnerLinked.m(false);
                }
            }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable throwable) {
                    AppLog.error(TAG, "Register Partner Failure.", throwable);
                    partnerLinked.m(false);
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_registration_form_error_register));

                    registering =false;
                    loading.m(false);

                }
            });
    }

    /**
     * Formats the raw number for the given type and sends it. Only a case-insensitive "AMB" picks
     * the AMB formatter and endpoint. Any other type, null included, goes the partner way and is
     * also sent in the request.
     */
    public void sendMsisdn(final String type, String response){

        if(sendingMsisdn)return;

        AppLog.debug(TAG, "Sending MSISDN...");
        sendingMsisdn = true;
        loading.m(true);

        String formatted = "";
        try {
            if ("AMB".equalsIgnoreCase(type)) {
                formatted = MsisdnUtils.formatAmb(response);
            } else {
                formatted = MsisdnUtils.formatPartner(response);
            }
        }catch (MsisdnException e){
            this.invalidMsisdn.m(true);
            sendingMsisdn = false;
            loading.m(false);

            return;
        }
        Callback<Void> listener = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {
                sendingMsisdn = false;
                loading.m(false);
                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending MSISDN Success.");
                    msisdnSent.m(true);
                }else{
                    AppLog.error(TAG, "Sending MSISDN Failure.");
                    AppLog.error(TAG, r.toString());
                    // This holds the HTTP response. A transport failure posts null instead, so
                    // observers can tell the two cases apart.
                    sendMsisdnError.m(r);
                    msisdnSent.m(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending MSISDN Failure.", throwable);
                msisdnSent.m(false);
                sendMsisdnError.m(null);
                sendingMsisdn = false;
                loading.m(false);
            }
        };

        // This check must match the one above, or a number formatted for one kind would go to the
        // other endpoint.
        if("AMB".equalsIgnoreCase(type)){
            api.getService(ApiService.class).sendAmbMsisdn(new DeviceRequest(formatted)).enqueue(listener);
        }else{
            // The partner request also carries the stored username and the type as given.
            String id = AuthUtils.getUsername(getApplication());
            api.getService(ApiService.class).sendPartnerMsisdn(new PartnerLoginRequest(formatted, type, id)).enqueue(listener);
        }
    }
    /**
     * Sends the entered code. type routes the same way as in sendMsisdn: only a case-insensitive
     * "AMB" uses the AMB endpoint.
     */
    public void validateOtp(final String serial, final String type){

        if(validatingOtp)return;

        AppLog.debug(TAG, "Validating OTP code...");
        validatingOtp = true;
        loading.m(true);

        final Callback<Void> listener = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {
                validatingOtp = false;
                loading.m(false);
                if(r.code() == 200){
                    AppLog.debug(TAG, "Validate OTP Success.");
                    otpValidated.m(true);
                }else{
                    AppLog.error(TAG, "Validate OTP Failure.");
                    AppLog.error(TAG, r.toString());
                    // As in sendMsisdn, this is the HTTP response here and null on a transport
                    // failure.
                    validateOtpError.m(r);
                    otpValidated.m(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Validate OTP Failure.", throwable);
                otpValidated.m(false);
                validateOtpError.m(null);
                validatingOtp = false;
                loading.m(false);

            }

        };

        if ("AMB".equalsIgnoreCase(type)) {
            api.getService(ApiService.class).validateAmbOtp(new SerialRequest(serial)).enqueue(listener);
        } else {
            api.getService(ApiService.class).validatePartnerOtp(new SerialRequest(serial)).enqueue(listener);
        }
    }

    /**
     * Looks up the subscriber number for user. canProceed is posted only on success. It is always
     * true when user is "BITE", and otherwise true only if no token was stored when the call was
     * made. user must not be null, since equals is called on it.
     */
    public void checkMsisdn(String user){

        if(checkingMsisdn) return;

        // Read once at call time, so a token saved while the request is pending does not change
        // the result.
        final boolean ambier = TokenUtil.hasToken(getApplication());
        AppLog.debug(TAG, "Checking MSISDN...");

        checkingMsisdn = true;
        loading.m(true);

        // The username is also read at call time and sent with the lookup.
        final String id = AuthUtils.getUsername(getApplication());
        Callback<SubscriberResponse> listener = new Callback<SubscriberResponse>(){

            @Override
            public void onResponse(Call<SubscriberResponse> call, Response<SubscriberResponse> response) {

                checkingMsisdn=false;
                loading.m(false);
                if(response.code() == 200 && response.body() !=null){
                    AppLog.debug(TAG, "Checking MSISDN Success.");
                    msisdn.m(MsisdnUtils.normalize(response.body().getMsisdn()));
                    if(user.equals("BITE")) canProceed.m(true); else canProceed.m( ! ambier);
                }else{
                    AppLog.error(TAG, "Checking MSISDN Failure.");
                    AppLog.error(TAG, response.toString());
                    // On any failure msisdn gets null and canProceed keeps its earlier value.
                    msisdn.m( null);
                }
            }

            @Override
            public void onFailure(Call<SubscriberResponse> call, Throwable throwable) {
                AppLog.error(TAG, "Checking MSISDN Failure.", throwable);

                msisdn.m(null);
                checkingMsisdn=false;
                loading.m(false);

            }
        };

        api.getService(ApiService.class).checkMsisdn(user,id).enqueue(listener);
    }

    /**
     * There is no guard flag here, so each call sends its own request, and each completion sets
     * loading to false.
     */
    public void fetchOpenWebLink(final String country) {

        AppLog.debug(TAG, "Fetching Open Web Link Registration...");

        loading.m(true);
        api.getService(ApiService.class).getOpenWebLink(country, AuthUtils.getUsername(getApplication())).enqueue(new Callback<RedirectResponse>() {
            @Override
            public void onResponse(Call<RedirectResponse> call, Response<RedirectResponse> response) {

                loading.m(false);
                if (response.code() == 200 && response.body() != null) {
                    AppLog.debug(TAG, "Fetch Open Web Link Registration Success.");
                    // The link is the returned URL plus a fixed redirect parameter, followed by
                    // the returned token as a query value.
                    String v = response.body().getUrl()+ "?redirectPage=https%3A%2F%2Fportal.example&token=" + response.body().getToken();
                    webLink.m(v);
                } else {
                    AppLog.error(TAG, "Fetch Open Web Link Registration Failure.");
                    // null tells observers that no link is available, whether the code was not 200
                    // or the body was missing.
                    webLink.m(null);
                }
            }

            @Override
            public void onFailure(Call<RedirectResponse> call, Throwable throwable) {
                AppLog.error(TAG, "Fetch Open Web Link Registration Failure.", throwable);

                loading.m(false);
                webLink.m(null);
            }
        });
    }

    public androidx.lifecycle.r_2<Boolean> getInvalidMsisdn() {
        return invalidMsisdn;
    }

    public androidx.lifecycle.r_2<Response> getSendMsisdnError() {
        return sendMsisdnError;
    }

    public androidx.lifecycle.r_2<Response> getValidateOtpError() {
        return validateOtpError;
    }

    public androidx.lifecycle.r_2<Boolean> getLoading() {
        return loading;
    }

    public androidx.lifecycle.r_2<Boolean> getCanProceed() {
        return canProceed;
    }
}
