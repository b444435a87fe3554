package api;

import com.model.ItemBucket;
import com.model.ContentDescription;
import com.model.Episode;
import com.model.PagedResult;
import com.model.ChannelGroup;
import com.model.LocalizedUrl;
import com.model.PinRequest;
import com.model.PinChangeRequest;
import com.model.ContentSummary;
import com.model.ContentResponse;
import com.network.requests.DeviceInfo;
import com.network.requests.UserProfileRequest;
import com.network.requests.PartnerLoginRequest;
import com.network.requests.PlaybackEventRequest;
import com.network.requests.ChangePasswordRequest;
import com.network.requests.UserSettingsRequest;
import com.network.requests.SerialRequest;
import com.network.requests.LoginRequest;
import com.network.requests.ActivationRequest;
import com.network.requests.EmailOtpRequest;
import com.network.requests.DeviceRequest;
import com.network.responses.TokenResponse;
import com.network.responses.SubscriberResponse;
import com.network.responses.AccountResponse;
import com.network.responses.ProgramResponse;
import com.network.responses.ProductResponse;
import com.network.responses.RedirectResponse;
import com.network.responses.ContentListResponse;
import com.network.responses.IntervalResponse;
import com.network.responses.login.LoginResponse;
import com.network.responses.login.PartnerTenant;
import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;
import com.model.ContentAsset;
import com.model.CarouselSection;
import com.model.Carousel;
import com.model.SeriesSummary;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Retrofit
 */
public interface ApiService {

    /**
     * The path id comes from the long userId. The response is parsed as LoginResponse, as for
     * registration and login.
     */
    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @ja.n_2("/sb/user/{userId}")
    Call<LoginResponse> updateUser(@ja.s_2("userId") long userId,
                                   @ja.a_2 UserSettingsRequest req);


    @ja.k_2("Content-Type: application/json")
    @ja.f_2
    Call<ProgramResponse> getResponseByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<EpgEvent> getEpgByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<ContentListResponse> getStatusByUrl(@ja.y_2 String url);

    @ja.f_2
    @ja.k_2("Content-Type: application/json")
    Call<LoginResponse> fetchLoginByUrl(@ja.y_2 String url);

    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @ja.o_2("/sb/registration")
    Call<LoginResponse> register(@ja.a_2 LoginRequest body);

    /**
     * This path has no leading slash, unlike most here, so it resolves against the base URL's path
     * rather than the host root; the two forms agree only when the base URL has no path.
     */
    @ja.f_2("sb/public/dictionary/name")
    Call<LocalizedUrl> getDictionaryByName(@ja.t_2("name") String name);

    @ja.e_2
    @ja.o_2("/sb/login")
    Call<LoginResponse> login(
            @ja.t_2("tenantId") int tenantId,
            @ja.c_2("username") String username,
            @ja.c_2("password") String password
    );

    /**
     * The token is sent under the field name "username". loginType=token and deviceType=STB are
     * fixed in the path, and tenantId is added after them.
     */
    @ja.e_2
    @ja.o_2("/sb/login?deviceType=STB&loginType=token")
    Call<LoginResponse> loginWithToken(
            @ja.t_2("tenantId") int tenantId,
            @ja.c_2("username") String token
    );

    @ja.f_2("/sb/customer")
    Call<AccountResponse> getCustomer();

    /**
     * The fixed query sets deviceType, vf and visibilityRights; only country and tenantId change
     * per call.
     */
    @ja.f_2("/sb/dashboard/type/STB?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<List<ContentSummary>> getDashboard(@ja.t_2("country") String country,
                                            @ja.t_2("tenantId") int tenantId);

    @ja.f_2
    Call<List<CarouselSection>> getAssetListByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<PagedResult> getMetadataByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<ContentAsset> getAssetByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<Carousel> getInfoByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<ItemBucket> getCatalogByUrl(@ja.y_2 String url);

    /**
     * channelIds is a single string, so several channel ids must be joined into it before the
     * call. Start and end times are passed as strings and are not parsed here.
     */
    @ja.f_2("/sb/epg/channels?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ArrayList<EpgEvent>> getEpgChannels(@ja.t_2("startTime") String startTime,
                                             @ja.t_2("endTime") String endTime,
                                             @ja.t_2("channelIds") String channels);

    @ja.f_2
    Call<ContentResponse> getChannelsByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<ContentAsset> getVodByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<Episode> getByUrl(@ja.y_2 String url);

    @ja.f_2
    Call<SeriesSummary> getBundleByUrl(@ja.y_2 String url);

    /**
     * Same response type as getBundleByUrl; only the method name tells the two apart.
     */
    @ja.f_2
    Call<SeriesSummary> getPolicyByUrl(@ja.y_2 String url);

    @ja.f_2("/sb/keepSessionAlive")
    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    Call<Void> keepSessionAlive();

    @ja.f_2("/sb/msisdn")
    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    Call<SubscriberResponse> getMsisdn(@ja.t_2("partnerName") String partnerName,
                                       @ja.t_2("country") String country);

    /**
     * Also a relative path, resolved the same way as the dictionary lookup above.
     */
    @ja.f_2("sb/registration/partnerCountryPairs")
    Call<List<PartnerTenant>> getPartnerCountryPairs();

    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @ja.o_2("/sb/registration/createAndAssignPartner")
    Call<LoginResponse> createPartner(@ja.a_2 UserProfileRequest req);

    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @ja.o_2("/sb/registration/sendSmsOtp")
    Call<Void> sendRegistrationSms(@ja.a_2 PartnerLoginRequest req);

    @ja.o_2("/sb/resetCredentials/validate")
    Call<Void> validateReset(@ja.a_2 SerialRequest req);

    /**
     * Takes the same SerialRequest body as validateReset, but goes to the registration path.
     */
    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @ja.o_2("/sb/registration/validateSmsOtp")
    Call<Void> validateSmsOtp(@ja.a_2 SerialRequest req);

    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @ja.o_2(" /sb/customer/validateResidenceBySmsOtp")
    Call<Void> validateResidence(@ja.a_2 SerialRequest req);

    @ja.k_2("Content-Type: application/json")
    @ja.o_2("/sb/asset/favorites")
    Call<Void> addFavorites(@ja.a_2 ActivationRequest req);

    /**
     * All ids travel in one path segment, so several ids must be combined into vodAssetIds before
     * the call.
     */
    @ja.b_2("/sb/asset/favorites/{vodAssetIds}")
    @ja.k_2("Content-Type: application/json")
    Call<Void> removeFavorites(@ja.s_2("vodAssetIds") String vodAssetIds);

    @ja.f_2("/sb/asset/{id}?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ContentAsset> getAssetDetails(@ja.s_2("id") int id);

    /**
     * Page size is fixed at 20 in the path; only the page number changes per call.
     */
    @ja.f_2("/sb/asset/bookmark?size=20&deviceType=STB&detailed=true")
    Call<List<ContentAsset>> getBookmarks(@ja.t_2("page") int page);

    /**
     * Paged like bookmarks: 20 items per page, with the page chosen by the caller.
     */
    @ja.f_2("/sb/asset/favorites?size=20&deviceType=STB&detailed=true")
    Call<List<ContentAsset>> getFavorites(@ja.t_2("page") int page);

    @ja.f_2("/sb/public/dictionary/type?type=TERMS_CONDITIONS")
    Call<List<ContentDescription>> getTermsConditions();

    @ja.f_2("/sb/product/redirectToken")
    Call<RedirectResponse> getRedirectToken(@ja.t_2("vodAssetId") int assetId,
                                            @ja.t_2("company") String company,
                                            @ja.t_2("country") String country);

    /**
     * Same path as getRedirectToken, but without the vodAssetId query value.
     */
    @ja.f_2("/sb/product/redirectToken")
    Call<RedirectResponse> getRedirectTokenByCountry(@ja.t_2("company") String company,
                                                     @ja.t_2("country") String country);

    @ja.f_2("/sb/product/{id}")
    Call<ProductResponse> getProduct(@ja.s_2("id") String id);

    @ja.o_2("/sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<Void> setChannelFavorite(@ja.a_2 ChannelGroup groups);

    /**
     * {id} is filled from id. removeChannelFavorite below uses the same path with no body.
     */
    @ja.p_2("/sb/channel/favorite/{id}")
    Call<Void> updateChannelFavorite(@ja.s_2("id") String id, @ja.a_2 ChannelGroup groups);

    @ja.b_2("/sb/channel/favorite/{id}")
    Call<Void> removeChannelFavorite(@ja.s_2("id") String id);

    /**
     * Same path and fixed query as setChannelFavorite; the two differ only in their annotation and
     * in having a body.
     */
    @ja.f_2("/sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ArrayList<ChannelGroup>> getChannelFavorites();

    @ja.f_2("/sb/channel/all?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    @ja.k_2("Accept: application/json")
    Call<ArrayList<ChannelSchedule>> getAllChannels();

    @ja.o_2("/sb/follow")
    Call<Void> follow(@ja.a_2 DeviceInfo deviceInfo);

    @ja.o_2("/sb/devices/autoprovision?deviceType=STB")
    Call<TokenResponse> autoProvision(@ja.a_2 DeviceInfo req);

    @ja.k_2({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @ja.o_2("/sb/tracking?deviceType=STB")
    Call<IntervalResponse> trackDevice(@ja.a_2 PlaybackEventRequest eventRequest);

    @ja.f_2("/sb/logout")
    Call<Void> logout();

    @ja.o_2("/sb/resetCredentials/sendEmailOtp")
    Call<Void> sendEmailOtp(@ja.a_2 EmailOtpRequest req);

    /**
     * Same body type as sendRegistrationSms, but sent to the reset-credentials path.
     */
    @ja.o_2("/sb/resetCredentials/sendSmsOtp")
    Call<Void> sendSms(@ja.a_2 PartnerLoginRequest login);

    @ja.o_2("/sb/customer/sendSmsOtp")
    Call<Void> sendCustomerSms(@ja.a_2 DeviceRequest login);

    /**
     * Shares ChangePasswordRequest with changePassword, which uses a different path and
     * annotation.
     */
    @ja.o_2("/sb/resetCredentials/password")
    Call<Void> resetPassword(@ja.a_2 ChangePasswordRequest req);

    @ja.k_2({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @ja.p_2("/sb/user/password")
    Call<Void> changePassword(@ja.a_2 ChangePasswordRequest req);

    @ja.o_2("/sb/user/pin/check")
    Call<Void> checkPin(@ja.a_2 PinRequest pin);

    @ja.p_2("/sb/user/pin")
    Call<Void> updatePin(@ja.a_2 PinChangeRequest pin);

    @ja.f_2("/sb/public/asset/{id}?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ContentAsset> getPublicAsset(@ja.s_2("id") int id);

    /**
     * The query name contains a dot and must match exactly. size=20 is fixed and no page is sent,
     * so each call asks for a single page.
     */
    @ja.f_2("/sb/videoContent/search?type=VOD_ASSET&size=20&vf=dash&visibilityRights=PREVIEW")
    Call<List<ContentAsset>> searchSeasonAssets(@ja.t_2("f_metadata.tvSeasonId") int seasonId);
}
