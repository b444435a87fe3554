/*
 * Declares the Retrofit endpoints for the back end: login and registration, customer and user
 * settings, PIN and password resets, favorites and bookmarks, channels and EPG, dashboards,
 * products and device tracking. Retrofit generates the implementation. Each method returns an
 * unexecuted Call that the caller runs with execute or enqueue, and the configured converter
 * parses the typed body. Fixed paths that start with a slash resolve against the host root of the
 * base URL. The @Url methods take a link that Retrofit resolves against the base URL.
 */
package api;

import com.model.ItemBucket;
import com.model.ContentDescription;
import com.model.Episode;
import com.model.EpisodeInfo;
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
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit
 */
public interface ApiService {

    /**
     * The userId value is substituted into the path and the settings object is serialized as the
     * body. The reply is read as a LoginResponse.
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @PATCH("/sb/user/{userId}")
    Call<LoginResponse> updateUser(@Path("userId") long userId,
                                   @Body UserSettingsRequest req);


    /**
     * An absolute URL passed here replaces the base URL entirely, while a relative one is resolved
     * against it, so one method serves any link that returns a ProgramResponse.
     */
    @Headers("Content-Type: application/json")
    @GET
    Call<ProgramResponse> getResponseByUrl(@Url String url);

    @GET
    Call<EpgEvent> getEpgByUrl(@Url String url);

    @GET
    Call<ContentListResponse> getStatusByUrl(@Url String url);

    @GET
    @Headers("Content-Type: application/json")
    Call<LoginResponse> fetchLoginByUrl(@Url String url);

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/sb/registration")
    Call<LoginResponse> register(@Body LoginRequest body);

    /**
     * This path has no leading slash, so it is appended to any path segment of the base URL rather
     * than to its host root. The name value is URL-encoded as a query parameter.
     */
    @GET("sb/public/dictionary/name")
    Call<LocalizedUrl> getDictionaryByName(@Query("name") String name);

    /**
     * Form-encoded: username and password travel in the request body as fields, while tenantId
     * goes into the query string.
     */
    @FormUrlEncoded
    @POST("/sb/login")
    Call<LoginResponse> login(
            @Query("tenantId") int tenantId,
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * The token is sent in the form field named username. The fixed query already carries
     * deviceType and loginType, and Retrofit appends tenantId after them.
     */
    @FormUrlEncoded
    @POST("/sb/login?deviceType=STB&loginType=token")
    Call<LoginResponse> loginWithToken(
            @Query("tenantId") int tenantId,
            @Field("username") String token
    );

    @GET("/sb/customer")
    Call<AccountResponse> getCustomer();

    /**
     * Country and tenantId are appended after the fixed query, giving for example
     * ...&visibilityRights=PREVIEW&country=XX&tenantId=3.
     */
    @GET("/sb/dashboard/type/STB?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<List<ContentSummary>> getDashboard(@Query("country") String country,
                                            @Query("tenantId") int tenantId);

    @GET
    Call<List<CarouselSection>> getAssetListByUrl(@Url String url);

    @GET
    Call<PagedResult> getMetadataByUrl(@Url String url);

    @GET
    Call<ContentAsset> getAssetByUrl(@Url String url);

    @GET
    Call<Carousel> getInfoByUrl(@Url String url);

    @GET
    Call<ItemBucket> getCatalogByUrl(@Url String url);

    /**
     * channelIds is a single string, so the caller must already have joined several ids. Start and
     * end times are sent exactly as given, with no formatting here.
     */
    @GET("/sb/epg/channels?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ArrayList<EpgEvent>> getEpgChannels(@Query("startTime") String startTime,
                                             @Query("endTime") String endTime,
                                             @Query("channelIds") String channels);

    @GET
    Call<ContentResponse> getChannelsByUrl(@Url String url);

    @GET
    Call<ContentAsset> getVodByUrl(@Url String url);

    @GET
    Call<Episode> getByUrl(@Url String url);

    @GET
    Call<EpisodeInfo> getEpisodeInfo(@Url String url);

    @GET
    Call<SeriesSummary> getBundleByUrl(@Url String url);

    @GET
    Call<SeriesSummary> getPolicyByUrl(@Url String url);

    /**
     * Call<Void> leaves body() null, so callers rely only on the HTTP status.
     */
    @GET("/sb/keepSessionAlive")
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    Call<Void> keepSessionAlive();

    @GET("/sb/msisdn")
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    Call<SubscriberResponse> getMsisdn(@Query("partnerName") String partnerName,
                                       @Query("country") String country);

    @GET("sb/registration/partnerCountryPairs")
    Call<List<PartnerTenant>> getPartnerCountryPairs();

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/sb/registration/createAndAssignPartner")
    Call<LoginResponse> createPartner(@Body UserProfileRequest req);

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/sb/registration/sendSmsOtp")
    Call<Void> sendRegistrationSms(@Body PartnerLoginRequest req);

    /**
     * No JSON headers are declared here, so the Content-Type comes from the media type the
     * converter gives the body.
     */
    @POST("/sb/resetCredentials/validate")
    Call<Void> validateReset(@Body SerialRequest req);

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("/sb/registration/validateSmsOtp")
    Call<Void> validateSmsOtp(@Body SerialRequest req);

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST(" /sb/customer/validateResidenceBySmsOtp")
    Call<Void> validateResidence(@Body SerialRequest req);

    @Headers("Content-Type: application/json")
    @POST("/sb/asset/favorites")
    Call<Void> addFavorites(@Body ActivationRequest req);

    /**
     * The whole vodAssetIds string fills one path segment and is encoded by Retrofit.
     */
    @DELETE("/sb/asset/favorites/{vodAssetIds}")
    @Headers("Content-Type: application/json")
    Call<Void> removeFavorites(@Path("vodAssetIds") String vodAssetIds);

    @GET("/sb/asset/{id}?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ContentAsset> getAssetDetails(@Path("id") int id);

    /**
     * Pages are fixed at 20 items. The page argument picks which page, and the size and detail
     * flags are fixed in the path.
     */
    @GET("/sb/asset/bookmark?size=20&deviceType=STB&detailed=true")
    Call<List<ContentAsset>> getBookmarks(@Query("page") int page);

    @GET("/sb/asset/favorites?size=20&deviceType=STB&detailed=true")
    Call<List<ContentAsset>> getFavorites(@Query("page") int page);

    @GET("/sb/public/dictionary/type?type=TERMS_CONDITIONS")
    Call<List<ContentDescription>> getTermsConditions();

    /**
     * This variant names the asset, while the overload below omits vodAssetId and sends only
     * company and country to the same endpoint.
     */
    @GET("/sb/product/redirectToken")
    Call<RedirectResponse> getRedirectToken(@Query("vodAssetId") int assetId,
                                            @Query("company") String company,
                                            @Query("country") String country);

    @GET("/sb/product/redirectToken")
    Call<RedirectResponse> getRedirectTokenByCountry(@Query("company") String company,
                                                     @Query("country") String country);

    @GET("/sb/product/{id}")
    Call<ProductResponse> getProduct(@Path("id") String id);

    @POST("/sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<Void> setChannelFavorite(@Body ChannelGroup groups);

    /**
     * The same path as the POST above, with an id segment that selects the group the PUT body is
     * sent for.
     */
    @PUT("/sb/channel/favorite/{id}")
    Call<Void> updateChannelFavorite(@Path("id") String id, @Body ChannelGroup groups);

    @DELETE("/sb/channel/favorite/{id}")
    Call<Void> removeChannelFavorite(@Path("id") String id);

    @GET("/sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ArrayList<ChannelGroup>> getChannelFavorites();

    @GET("/sb/channel/all?&detailed=true&vf=dash&visibilityRights=PREVIEW")
    @Headers("Accept: application/json")
    Call<ArrayList<ChannelSchedule>> getAllChannels();

    @POST("/sb/follow")
    Call<Void> follow(@Body DeviceInfo deviceInfo);

    /**
     * The device description is posted as the body, and the reply is read as a TokenResponse.
     */
    @POST("/sb/devices/autoprovision?deviceType=STB")
    Call<TokenResponse> autoProvision(@Body DeviceInfo req);

    /**
     * The playback event is posted as JSON, and the reply is parsed into an IntervalResponse.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/sb/tracking?deviceType=STB")
    Call<IntervalResponse> trackDevice(@Body PlaybackEventRequest eventRequest);

    @GET("/sb/logout")
    Call<Void> logout();

    /**
     * The full package name is needed because the simple name PinRequest is already imported from
     * com.model for checkPin.
     */
    @POST("/sb/resetCredentials/sendEmailOtp")
    Call<Void> sendEmailOtp(@Body com.network.requests.PinRequest req);

    @POST("/sb/resetCredentials/sendSmsOtp")
    Call<Void> sendSms(@Body PartnerLoginRequest login);

    @POST("/sb/customer/sendSmsOtp")
    Call<Void> sendCustomerSms(@Body DeviceRequest login);

    @POST("/sb/resetCredentials/password")
    Call<Void> resetPassword(@Body ChangePasswordRequest req);

    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @PUT("/sb/user/password")
    Call<Void> changePassword(@Body ChangePasswordRequest req);

    @POST("/sb/user/pin/check")
    Call<Void> checkPin(@Body PinRequest pin);

    @PUT("/sb/user/pin")
    Call<Void> updatePin(@Body PinChangeRequest pin);

    @GET("/sb/public/asset/{id}?deviceType=STB&detailed=true&vf=dash&visibilityRights=PREVIEW")
    Call<ContentAsset> getPublicAsset(@Path("id") int id);

    /**
     * The dotted query key is sent unchanged, with seasonId as its value. Results are capped by
     * the fixed size of 20.
     */
    @GET("/sb/videoContent/search?type=VOD_ASSET&size=20&vf=dash&visibilityRights=PREVIEW")
    Call<List<ContentAsset>> searchSeasonAssets(@Query("f_metadata.tvSeasonId") int seasonId);
}
