/*
 * Sends PIN and password changes through the updatePin endpoint and keeps local PIN state: an
 * enabled flag, attempt timestamps by id, and a locked channel group stored as JSON in
 * SharedPreferences. The three sender methods differ only in which request fields they fill and
 * which LiveData pair they report to. A non-200 reply is posted as the error value, while a
 * transport failure is only logged and emits nothing. requestPinReset hands back an unsent
 * checkPin call instead of running it.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import api.ApiService;
import app.player.support.AppLog;
import api.ApiClient;
import app.inject.AppComponent;

import com.google.gson.Gson;
import com.model.ChannelGroup;
import com.model.PinChangeRequest;
import com.model.PinRequest;

import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import androidx.lifecycle.MutableLiveData;

public class ChangePinViewModel extends AndroidViewModel {

    public static final Integer TIMEOUT_MILLIS = 20000;

    ApiClient api;

    //Local Tag
    private String tag = "ChangePinViewModel";

    private boolean pinEnabled;
    /**
     * Timestamps keyed by a caller-chosen id; hasAttempt looks only at whether a non-null entry
     * exists, never at the date.
     */
    private HashMap<Integer, Date> attemptTimes = new HashMap<Integer, Date>();

    /**
     * Package-private LiveData; the getters expose the success values and the PIN error as
     * read-only LiveData and the password error as mutable.
     */
    MutableLiveData<Boolean> pinChangeSuccess;
    MutableLiveData<Boolean> passwordChangeSuccess;
    MutableLiveData<retrofit2.Response> pinChangeError;
    MutableLiveData<retrofit2.Response> passwordChangeError;

    public ChangePinViewModel(Application application) {
        super(application);

        AppComponent.getInstance().injectChangePin(this);

        pinChangeSuccess = new MutableLiveData<>();
        passwordChangeSuccess = new MutableLiveData<>();
        pinChangeError = new MutableLiveData<>();
        passwordChangeError = new MutableLiveData<>();

    }

    public LiveData<Boolean> getPasswordChangeSuccess(){ return passwordChangeSuccess;}

    public LiveData<retrofit2.Response> getPinChangeError(){ return pinChangeError;}

    public MutableLiveData<retrofit2.Response> getPasswordChangeError(){ return passwordChangeError;}

    public boolean isPinEnabled() {
        return pinEnabled;
    }

    /**
     * The int is boxed for the lookup; an id recorded with a null date reports no attempt, exactly
     * as if it had never been recorded.
     */
    public boolean hasAttempt(int id) {
        Date timestamp = attemptTimes.get(id);
        return (timestamp != null);
    }

    public LiveData<Boolean> getPinChangeSuccess() {
        return pinChangeSuccess;
    }

    /**
     * Replaces the whole map, so every id reports no attempt afterwards.
     */
    public void clearAttempts(){
        attemptTimes = new HashMap<>();
    }

    public void setPinEnabled(boolean pinEnable){
        pinEnabled = pinEnable;
    }


    /**
     * Sends both the old and the new PIN. Only HTTP 200 counts as success; any other status posts
     * the whole response to pinChangeError so observers can read its code.
     */
    public void setPin(final String oldPin, final String newPin){
        PinChangeRequest pinChangeRequest = new PinChangeRequest(oldPin, newPin);

        api.getService(ApiService.class).updatePin(pinChangeRequest)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        if(response.code() == 200){
                            AppLog.debug(tag, "Sending NEW PASSWORD Success.");
                            pinChangeSuccess.setValue(true);
                        }else {
                            AppLog.error(tag, "Sending NEW PASSWORD  Failure.");
                            AppLog.error(tag, response.toString());
                            pinChangeError.setValue(response);
                        }


                    }

                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        AppLog.exception(tag, "Sending NEW PASSWORD Failure.", t);
                    }
                });
    }

    /**
     * Starts from an empty request and sets only the new-PIN field, taken from the oldPin
     * argument. Results go to the same PIN LiveData pair as setPin.
     */
    public void changePin(final String oldPin){
        PinChangeRequest pinChangeRequest = new PinChangeRequest();
        pinChangeRequest.setNewPin(oldPin);

        api.getService(ApiService.class).updatePin(pinChangeRequest)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        if(response.code() == 200){
                            AppLog.debug(tag, "Sending NEW PASSWORD Success.");
                            pinChangeSuccess.setValue(true);
                        }else {
                            AppLog.error(tag, "Sending NEW PASSWORD  Failure.");
                            AppLog.error(tag, response.toString());
                            pinChangeError.setValue(response);
                        }


                    }

                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        AppLog.exception(tag, "Sending NEW PASSWORD Failure.", t);
                    }
                });
    }

    /**
     * Sets only the old-PIN field and reports to the password LiveData pair instead of the PIN
     * pair.
     */
    public void changePassword(final String oldPin){
        PinChangeRequest pinChangeRequest = new PinChangeRequest();
        pinChangeRequest.setOldPin(oldPin);

        api.getService(ApiService.class).updatePin(pinChangeRequest)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                        if(response.code() == 200){
                            AppLog.debug(tag, "Sending NEW PASSWORD Success.");
                            passwordChangeSuccess.setValue(true);
                        }else {
                            AppLog.error(tag, "Sending NEW PASSWORD  Failure.");
                            AppLog.error(tag, response.toString());
                            passwordChangeError.setValue(response);
                        }


                    }

                    @Override
                    public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        AppLog.exception(tag, "Sending NEW PASSWORD Failure.", t);
                    }
                });
    }

    /**
     * Builds the checkPin call but neither enqueues nor executes it; the caller must run it, and a
     * Retrofit Call can run only once.
     */
    public Call<Void> requestPinReset(String pin){
        final PinRequest pinRequest = new PinRequest();
        pinRequest.setPin(pin);

        return api.getService(ApiService.class).checkPin(pinRequest);
    }

    /**
     * A second record for the same id overwrites the earlier timestamp.
     */
    public void recordAttempt(int id, Date timestamp) {
        attemptTimes.put(id, timestamp);
    }

    /**
     * Returns null when nothing has been saved. The file and key must match saveLockedChannels,
     * which writes the Gson JSON read here.
     */
    public ChannelGroup loadLockedChannels(final Context ctx){
        Gson gson = new Gson();
        SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences("LockedChannels", 0); // 0 - for private mode
        String orderDetailsJson=pref.getString("lockedChannelsKey", "");
        ChannelGroup lockedChannelGroup = null;
        if(orderDetailsJson != null && orderDetailsJson.length() > 0) {
            lockedChannelGroup = gson.fromJson(orderDetailsJson, ChannelGroup.class);
        }
        return lockedChannelGroup;
    }

    /**
     * A null context is ignored. commit writes synchronously, so the value is stored before the
     * method returns.
     */
    public void saveLockedChannels(final Context ctx, ChannelGroup locked){

        if (null != ctx){
            SharedPreferences pref = ctx.getApplicationContext().getSharedPreferences("LockedChannels", 0); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();

            Gson gson = new Gson();
            String json = gson.toJson(locked);
            editor.putString("lockedChannelsKey", json);
            editor.commit();

        }

    }

}
