/*
 * Runs a three-step password reset against the REST service from ApiClient: sendEmail or
 * sendMsisdn asks the server to send a code, validateOtp submits that code, and sendNewPassword
 * submits the new password. Each call is queued asynchronously, and its callback posts a Boolean
 * outcome to one MutableLiveData field, plus the raw Retrofit Response to a paired error field on
 * a non-200 reply. The class does not enforce the order of the steps; the view starts the next
 * step after it observes the previous result. Only validateOtp has a re-entry guard and changes
 * the loading field.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import javax.inject.Inject;

import app.player.support.AppLog;
import app.player.support.AppSession;

import api.ApiClient;
import api.ApiService;

import com.network.requests.ChangePasswordRequest;
import com.network.requests.PartnerLoginRequest;
import com.network.requests.PinRequest;
import com.network.requests.SerialRequest;

import app.inject.AppComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.lifecycle.MutableLiveData;

/**
 * View model for resetting a password by email or phone number, then an OTP code, then the new
 * password. Outcomes are posted to MutableLiveData fields exposed by getters.
 */
public class PasswordResetViewModel extends AndroidViewModel {

    public static final String TAG = "z";

    /**
     * Set by AppComponent's inject call in the constructor, so it is ready before any request
     * method can run.
     */
    @Inject
    ApiClient api;

    @Inject
    AppSession session;

    /**
     * True from the moment validateOtp queues its request until either callback runs; while it is
     * true, further validateOtp calls return at once and send and post nothing.
     */
    private boolean validatingOtp;

    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Boolean> msisdnSent;
    private MutableLiveData<Boolean> emailSent;
    private MutableLiveData<Boolean> otpValidated;
    private MutableLiveData<Boolean> passwordReset;
    /**
     * Error fields hold the whole Response of a non-200 reply so observers can read its code or
     * body; otpError also receives null when the request fails with no response at all.
     */
    private MutableLiveData<Response> emailError;
    private MutableLiveData<Response> msisdnError;
    private MutableLiveData<Response> otpError;
    private MutableLiveData<Response> passwordResetError;

    public PasswordResetViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);
        loading = new MutableLiveData<>();
        msisdnSent = new MutableLiveData<>();
        emailSent = new MutableLiveData<>();
        passwordReset = new MutableLiveData<>();
        otpValidated = new MutableLiveData<>();
        otpError = new MutableLiveData<>();
        emailError = new MutableLiveData<>();
        msisdnError = new MutableLiveData<>();
        passwordResetError = new MutableLiveData<>();
    }

    /**
     * Only HTTP 200 counts as success. Any other status posts false to passwordReset first and the
     * Response to passwordResetError second, so an observer of passwordReset learns of the failure
     * before the details arrive. A transport failure reaches onFailure, which only logs, so none
     * of the fields change in that case.
     */
    public void sendNewPassword(String password){

        AppLog.debug(TAG, "Sending NEW PASSWORD...");
        api.getService(ApiService.class).changePassword(new ChangePasswordRequest( password)).enqueue(new Callback<Void>(){
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {

                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending NEW PASSWORD Success.");
                    passwordReset.setValue( true);
                }else{
                    AppLog.error(TAG, "Sending NEW PASSWORD  Failure.");
                    AppLog.error(TAG, r.toString());
                    passwordReset.setValue( false);
                    passwordResetError.setValue(r);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending NEW PASSWORD Failure.", throwable);
            }
        });
    }

    /**
     * A reply counts as success only with code 200, so a 201 or 204 is treated as a failure:
     * otpError gets the Response first, then otpValidated gets false.
     */
    public void validateOtp(final String serial){

        if(validatingOtp)return;

        AppLog.debug(TAG, "Validating OTP code...");
        validatingOtp = true;
        loading.setValue(true);

        final Callback<Void> listener = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {
                // The guard and loading are cleared before any result is posted, so an observer
                // that reacts to a failure can call validateOtp again at once and not be dropped.
                validatingOtp = false;
                loading.setValue(false);
                if(r.code() == 200){
                    AppLog.debug(TAG, "Validate OTP Success.");
                    otpValidated.setValue(true);
                }else{
                    AppLog.error(TAG, "Validate OTP Failure.");
                    AppLog.error(TAG, r.toString());
                    otpError.setValue(r);
                    otpValidated.setValue(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Validate OTP Failure.", throwable);
                otpValidated.setValue(false);
                // Null marks a failure with no server response, which lets observers tell it apart
                // from an HTTP error Response.
                otpError.setValue(null);
                validatingOtp = false;
                loading.setValue(false);

            }

        };

        api.getService(ApiService.class).validateReset(new SerialRequest(serial)).enqueue(listener);

    }

    public MutableLiveData<Response> getEmailError() {
        return emailError;
    }

    public MutableLiveData<Response> getMsisdnError() {
        return msisdnError;
    }

    public MutableLiveData<Response> getPasswordResetError() {
        return passwordResetError;
    }

    public MutableLiveData<Response> getOtpError() {
        return otpError;
    }

    public MutableLiveData<Boolean> getEmailSent() {
        return emailSent;
    }

    public MutableLiveData<Boolean> getMsisdnSent() {
        return msisdnSent;
    }

    public MutableLiveData<Boolean> getPasswordReset() {
        return passwordReset;
    }

    public MutableLiveData<Boolean> getOtpValidated() {
        return otpValidated;
    }

    /**
     * There is no guard, so each call queues a new request and each reply posts its own outcome;
     * on onFailure it only logs and posts nothing.
     */
    public void sendEmail(final String email){

        AppLog.debug(TAG, "Sending EMAIL...");

        api.getService(ApiService.class).sendEmailOtp(new PinRequest(email)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {

                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending EMAIL Success.");
                    emailSent.setValue( true);
                }else{
                    AppLog.error(TAG, "Sending EMAIL Failure.");
                    AppLog.error(TAG, r.toString());
                    emailSent.setValue( false);
                    emailError.setValue(r);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending EMAIL Failure.", throwable);
            }
        });
    }

    /**
     * Follows the same pattern as sendEmail: the number and the Context both go into a
     * PartnerLoginRequest, 200 posts true, and other codes post false and then the Response.
     */
    public void sendMsisdn(String msisdn, Context context){

        AppLog.debug(TAG, "Sending MSISDN...");
        api.getService(ApiService.class).sendSms(new PartnerLoginRequest(msisdn, context)).enqueue(new Callback<Void>(){
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {

                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending MSISDN Success.");
                    msisdnSent.setValue( true);
                }else{
                    AppLog.error(TAG, "Sending MSISDN Failure.");
                    AppLog.error(TAG, r.toString());
                    msisdnSent.setValue( false);
                    msisdnError.setValue(r);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending MSISDN Failure.", throwable);
            }
        });
    }
}
