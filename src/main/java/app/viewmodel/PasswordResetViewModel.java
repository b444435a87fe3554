package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import javax.inject.Inject;

import app.player.support.AppLog;
import app.player.support.AppSession;

import client.ApiClient;
import api.ApiService;

import com.network.requests.ChangePasswordRequest;
import com.network.requests.PartnerLoginRequest;
import com.network.requests.PinRequest;
import com.network.requests.SerialRequest;

import app.inject.AppComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View model for resetting a password by email or phone number, then an OTP code, then the new
 * password. Outcomes are posted to r_2 fields exposed by getters.
 */
public class PasswordResetViewModel extends AndroidViewModel {

    public static final String TAG = "z";

    @Inject
    ApiClient api;

    @Inject
    AppSession session;

    /**
     * Only validateOtp has a guard and drives loading. The other requests have neither, so repeat
     * calls each send a request.
     */
    private boolean validatingOtp;

    private androidx.lifecycle.r_2<Boolean> loading;
    private androidx.lifecycle.r_2<Boolean> msisdnSent;
    private androidx.lifecycle.r_2<Boolean> emailSent;
    private androidx.lifecycle.r_2<Boolean> otpValidated;
    private androidx.lifecycle.r_2<Boolean> passwordReset;
    private androidx.lifecycle.r_2<Response> emailError;
    private androidx.lifecycle.r_2<Response> msisdnError;
    private androidx.lifecycle.r_2<Response> otpError;
    private androidx.lifecycle.r_2<Response> passwordResetError;

    public PasswordResetViewModel(Application application) {
        super(application);
        AppComponent.getInstance().inject(this);
        loading = new androidx.lifecycle.r_2<>();
        msisdnSent = new androidx.lifecycle.r_2<>();
        emailSent = new androidx.lifecycle.r_2<>();
        passwordReset = new androidx.lifecycle.r_2<>();
        otpValidated = new androidx.lifecycle.r_2<>();
        otpError = new androidx.lifecycle.r_2<>();
        emailError = new androidx.lifecycle.r_2<>();
        msisdnError = new androidx.lifecycle.r_2<>();
        passwordResetError = new androidx.lifecycle.r_2<>();
    }

    /**
     * Only an HTTP response posts a value. A transport failure is logged, and neither
     * passwordReset nor passwordResetError receives anything.
     */
    public void sendNewPassword(String password){

        AppLog.debug(TAG, "Sending NEW PASSWORD...");
        api.getService(ApiService.class).changePassword(new ChangePasswordRequest( password)).enqueue(new Callback<Void>(){
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {

                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending NEW PASSWORD Success.");
                    passwordReset.m( true);
                }else{
                    AppLog.error(TAG, "Sending NEW PASSWORD  Failure.");
                    AppLog.error(TAG, r.toString());
                    passwordReset.m( false);
                    passwordResetError.m(r);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending NEW PASSWORD Failure.", throwable);
            }
        });
    }

    /**
     * A repeat call is dropped while one is pending. otpError gets the HTTP response for a non-200
     * code and null for a transport failure.
     */
    public void validateOtp(final String serial){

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
                    otpError.m(r);
                    otpValidated.m(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Validate OTP Failure.", throwable);
                otpValidated.m(false);
                otpError.m(null);
                validatingOtp = false;
                loading.m(false);

            }

        };

        api.getService(ApiService.class).validateResetOtp(new SerialRequest(serial)).enqueue(listener);

    }

    public androidx.lifecycle.r_2<Response> getEmailError() {
        return emailError;
    }

    public androidx.lifecycle.r_2<Response> getMsisdnError() {
        return msisdnError;
    }

    public androidx.lifecycle.r_2<Response> getPasswordResetError() {
        return passwordResetError;
    }

    public androidx.lifecycle.r_2<Response> getOtpError() {
        return otpError;
    }

    public androidx.lifecycle.r_2<Boolean> getEmailSent() {
        return emailSent;
    }

    public androidx.lifecycle.r_2<Boolean> getMsisdnSent() {
        return msisdnSent;
    }

    public androidx.lifecycle.r_2<Boolean> getPasswordReset() {
        return passwordReset;
    }

    public androidx.lifecycle.r_2<Boolean> getOtpValidated() {
        return otpValidated;
    }

    /**
     * As with sendNewPassword, only an HTTP response posts to emailSent. A transport failure is
     * only logged.
     */
    public void sendEmail(final String email){

        AppLog.debug(TAG, "Sending EMAIL...");

        api.getService(ApiService.class).sendResetEmail(new PinRequest(email)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {

                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending EMAIL Success.");
                    emailSent.m( true);
                }else{
                    AppLog.error(TAG, "Sending EMAIL Failure.");
                    AppLog.error(TAG, r.toString());
                    emailSent.m( false);
                    emailError.m(r);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending EMAIL Failure.", throwable);
            }
        });
    }

    /**
     * The number goes to the request constructor as given, together with context. As above, a
     * transport failure is only logged and posts nothing.
     */
    public void sendMsisdn(String msisdn, Context context){

        AppLog.debug(TAG, "Sending MSISDN...");
        api.getService(ApiService.class).sendResetMsisdn(new PartnerLoginRequest(msisdn, context)).enqueue(new Callback<Void>(){
            @Override
            public void onResponse(Call<Void> rb, Response<Void> r) {

                if(r.code() == 200){
                    AppLog.debug(TAG, "Sending MSISDN Success.");
                    msisdnSent.m( true);
                }else{
                    AppLog.error(TAG, "Sending MSISDN Failure.");
                    AppLog.error(TAG, r.toString());
                    msisdnSent.m( false);
                    msisdnError.m(r);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                AppLog.error(TAG, "Sending MSISDN Failure.", throwable);
            }
        });
    }
}
