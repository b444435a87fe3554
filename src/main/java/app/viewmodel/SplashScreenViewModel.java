/*
 * Decides the path the app takes at launch and reports it through four LiveData streams.
 * checkSession routes to skip when the trial is used up or expired; a trial fetches the dashboard
 * directly; a stored login code logs in through AuthRepository; anything else flags an error.
 * Login responses from a code or from stored credentials are stored in AppSession by
 * handleLoginResponse, and the first enabled user then leads either to the dashboard fetch or to
 * the login stream. The dashboard list is published as a SegmentTrackSet, and the Void streams
 * signal by setting null.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.rocstar.tv.es.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import api.ApiService;
import app.epg.holder.SegmentTrackSet;
import app.player.support.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import app.player.support.TokenUtil;
import app.player.support.ToastUtil;
import callback.ValueConsumer;
import com.model.ContentSummary;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.UserInfo;
import app.inject.AppComponent;
import api.ApiClient;
import auth.AuthRepository;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenViewModel extends AndroidViewModel {

    private final String tag = "SplashScreenViewModel";

    private MutableLiveData<Boolean> errorLiveData;
    private MutableLiveData<Void> loginLiveData;
    private MutableLiveData<SegmentTrackSet> channelsLiveData;
    private MutableLiveData<Void> skipLiveData;

    AppSession preferences;

    AuthRepository repository;

    ApiClient api;

    private final WeakReference<Context> contextRef;

    private SegmentTrackSet channelList;

    /**
     * Parsed once, and sent with both login and dashboard requests.
     */
    private int appVersionCode;

    public SplashScreenViewModel(Application context) {
        super(context);
        AppComponent.get().inject(this);
        this.contextRef = new WeakReference<>(context);

        channelsLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        loginLiveData = new MutableLiveData<>();
        skipLiveData = new MutableLiveData<>();
        // Integer.parseInt throws on a non-numeric version code, which makes construction fail.
        appVersionCode = Integer.parseInt(AppConfig.getVersionCode());
    }

    /**
     * An error status flags an error. With a null body nothing is stored and no stream changes.
     * Otherwise the account fields and token are stored first. Then only the first active user
     * counts: unlocked goes on to fetch channels, locked goes to the login stream. If no user is
     * active, nothing further happens.
     */
    private void handleLoginResponse(Response<LoginResponse> response) {
        if (!response.isSuccessful()) {
            errorLiveData.setValue(true);
        } else if (null != response.body()) {
            preferences.setSessionToken(response.body().getStatus());
            preferences.setProfile(response.body().getTenant());
            preferences.setAccess(response.body().getContact());
            preferences.setUpdatedAt(response.body().getStbInactivityLimit());

            String token = TokenUtil.parseToken(response.headers());
            preferences.setRegion(token);

            // Only the first active user is taken
            for (UserInfo user : response.body().getUsers()) {
                if (user.isEnabled()) {
                    preferences.applyLogin(user);
                    if (!user.isMustChangePassword()) {
                        fetchChannels();
                    } else
                        loginLiveData.setValue(null);
                    break;
                }
            }
        }
    }

    /**
     * Uses the token AuthUtils reads for the stored context together with the app version code.
     */
    private void fetchChannels() {
        String token = AuthUtils.getToken(contextRef.get());

        Call<List<ContentSummary>> channelListCall = api.getService(ApiService.class).getDashboard(token, appVersionCode);
        channelListCall.enqueue(new Callback<List<ContentSummary>>() {
            @Override
            public void onResponse(Call<List<ContentSummary>> call, Response<List<ContentSummary>> response) {
                // Any body is published. A missing body flags an error only on a 401; other error
                // codes change nothing.
                if (null != response.body()) {
                    List<ContentSummary> channels = response.body();
                    channelList = new SegmentTrackSet(channels);
                    channelsLiveData.setValue(channelList);
                } else if (response.code() == 401) {
                    errorLiveData.setValue(true);
                }
            }

            @Override
            public void onFailure(Call<List<ContentSummary>> call, Throwable t) {
                // A network failure still publishes an empty set with empty segments, so the
                // screen receives a result.
                channelList = new SegmentTrackSet(new ArrayList<>());
                channelList.setSegments(new ArrayList<>());
                channelsLiveData.setValue(channelList);
            }
        });
    }

    /**
     * A 403 shows the wrong email or password message and flags an error. Every other response,
     * including other error codes, goes to handleLoginResponse, which flags an error itself for
     * non-2xx statuses.
     */
    private void loginWithCredentials(String code) {
        repository.login(appVersionCode, code, new ValueConsumer<Response>() {
            @Override
            public void accept(Response response) {
                if (response.code() == 403) {
                    ToastUtil.show(getApplication(), getApplication().getString(R.string.fragment_login_wrong_email_password));
                    errorLiveData.setValue(true);
                } else
                    handleLoginResponse(response);
            }
        }, new ValueConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The error is flagged even when the throwable or its message is null; only the
                // log line is skipped in that case.
                errorLiveData.setValue(true);
                if (null != throwable && null != throwable.getMessage())
                    AppLog.error(tag, throwable.getMessage());
            }
        });
    }

    public MutableLiveData<Boolean> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Void> getSkipLiveData() {
        return skipLiveData;
    }

    public MutableLiveData<Void> getLoginLiveData() {
        return loginLiveData;
    }

    public MutableLiveData<SegmentTrackSet> getChannelsLiveData() {
        return channelsLiveData;
    }

    public void checkSession(boolean isTrial) {
        // Checked first, so a used or expired trial sends the skip signal whatever isTrial is.
        if (AppConfig.isTrialUsed() || AppConfig.isTrialExpired()) {
            skipLiveData.setValue(null);
            return;
        }

        boolean hasToken = (null != AppConfig.getLoginCode());

        // A trial goes straight to the dashboard without logging in.
        if (isTrial)
            fetchChannels();
        else if (hasToken)
            loginWithCredentials(AppConfig.getLoginCode());
        else
            errorLiveData.setValue(true);
    }

    /**
     * A failed request flags an error.
     */
    public void loginWithCode(String code) {
        api.getService(ApiService.class).fetchLoginByUrl(code).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Error statuses are handled here too, where handleLoginResponse turns them into
                // an error flag.
                handleLoginResponse(response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                errorLiveData.setValue(true);
            }
        });
    }
}
