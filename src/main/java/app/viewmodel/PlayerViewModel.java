/*
 * Holds the player screen's state and publishes it through LiveData fields that Retrofit callbacks
 * fill in. Most methods read the shared currentAsset, so setCurrentAsset must run before the
 * favorite, stream-URL, episode and season-page calls. Favorites go to the local Room database
 * when the session has no login response, and to the remote API otherwise. The next-episode lookup
 * chains calls: loadEpisodes, then loadNextEpisodeFromUrl, then either postAssetDetails directly
 * or handleSeasonResponse and loadAssetFromUrl, and ends in assetState. Every callback posts only
 * on a non-null body, and onFailure does nothing, so observers simply receive no update.
 */
package app.viewmodel;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import api.ApiService;
import app.epg.holder.FavoriteState;
import app.epg.holder.ProgramHolder;
import app.epg.holder.ProgramListHolder;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import com.model.CarouselElement;
import com.model.ContentAsset;
import com.model.PagedResult;
import com.model.ProgramDetails;
import com.model.SeriesSummary;
import com.model.StreamUrls;
import com.model.epg.EpgEvent;
import com.network.requests.ActivationRequest;
import com.network.responses.ProgramResponse;
import com.network.responses.RedirectResponse;
import com.room.AppDatabase;
import entity.FavoriteEntity2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.inject.AppComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayerViewModel extends AndroidViewModel {


    /**
     * These three dependencies are package-private so that PlayerViewModelInjector can assign
     * them. AppComponent fills them in the constructor before any method uses them.
     */
    AppSession userSession;
    AppDatabase database;
    ApiClient retrofit;

    /**
     * The second FavoriteState argument is false when updateFavoriteState only reports the stored
     * state, and true when it follows an add or remove.
     */
    private MutableLiveData<FavoriteState> favoriteState;
    private MutableLiveData<ProgramHolder> assetState;
    private MutableLiveData<ProgramListHolder> assetListState;

    private MutableLiveData<String> streamUrl;

    /**
     * Stays null until setCurrentAsset is called, and most loaders dereference it without a check.
     */
    private ContentAsset currentAsset;
    private MutableLiveData<ContentAsset> selectedAsset;
    private MutableLiveData<List<EpgEvent>> epgList;
    /**
     * Cached favorite flag. updateFavoriteState sets it, and toggleFavorite flips it before the
     * write so the callbacks post the new value.
     */
    private boolean isFavorite;

    private int profileId = 0;

    public PlayerViewModel(Application application) {
        super(application);
        // Injection has to happen first, because the profile lookup below reads userSession.
        AppComponent.getInstance().inject(this);
        favoriteState = new MutableLiveData<>();
        assetState = new MutableLiveData<>();
        assetListState = new MutableLiveData<>();
        streamUrl = new MutableLiveData<>();
        selectedAsset = new MutableLiveData<>();
        epgList = new MutableLiveData<>();


        // Prefers the id of the session's profile and falls back to the id stored through
        // AuthUtils when no profile is loaded.
        if(userSession.getProfile()!=null){
            profileId = userSession.getProfile().getId();
        }else{
            profileId  = AuthUtils.getProfileId(getApplication());
        }
    }

    public MutableLiveData<FavoriteState> getFavoriteState() {
        return favoriteState;
    }

    public MutableLiveData<ContentAsset> getSelectedAsset() {
        return selectedAsset;
    }

    public MutableLiveData<List<EpgEvent>> getEpgList() {
        return epgList;
    }

    public MutableLiveData<ProgramHolder> getAssetState() {
        return assetState;
    }

    public MutableLiveData<String> getStreamUrl() {
        return streamUrl;
    }

    public MutableLiveData<ProgramListHolder> getAssetListState() {
        return assetListState;
    }

    /**
     * Flipping to true adds the asset as a favorite and flipping to false removes it. If the write
     * never completes, no state is posted, but the flag stays flipped.
     */
    public void toggleFavorite() {
        isFavorite = !isFavorite;
        if (isFavorite) {
            addFavorite();
        } else {
            toggleFavoriteRemote();
        }
    }

    public void setCurrentAsset(ContentAsset currentAsset) {
        this.currentAsset = currentAsset;
    }

    /**
     * The local table is checked only when there is no login response, and the asset's own
     * isFavorite flag counts in both cases. For example, a logged-in user with the asset flag
     * false gets false, while a guest with a stored row gets true whatever the flag says.
     */
    public void updateFavoriteState(){
        FavoriteEntity2 favoriteEntity=null;
        if(userSession.getLoginResponse()==null){
            favoriteEntity = findFavoriteById(currentAsset.getId());
        }

        if(favoriteEntity==null && !currentAsset.isFavorite()){
            isFavorite = false;
        }else{
            isFavorite = true;
        }
        favoriteState.setValue(new FavoriteState(isFavorite,false));
    }

    /**
     * Requests the EPG events between now and one minute from now, which is the programme running
     * at this moment on the channel with this id.
     */
    public void loadEpg(int id) {
        Calendar calendar = Calendar.getInstance();
        Date d1 = calendar.getTime();
        calendar.add(Calendar.MINUTE, 1);
        Date d2 = calendar.getTime();
        SimpleDateFormat sdfRequest;
        // The X pattern letter exists in SimpleDateFormat only from API 24. Older Android versions
        // use the five-letter Z form, which gives the same colon-separated offset such as +01:00.
        if (Build.VERSION.SDK_INT > 23) {
            sdfRequest = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        } else {
            sdfRequest = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
        }
        String from = sdfRequest.format(d1);
        String till = sdfRequest.format(d2);
        retrofit.create(ApiService.class).getEpgChannels(from, till, String.valueOf(id)).enqueue(new Callback<ArrayList<EpgEvent>>() {
            @Override
            public void onResponse(Call<ArrayList<EpgEvent>> call, Response<ArrayList<EpgEvent>> response) {
                // A null body, as for an HTTP error status, leaves epgList unchanged.
                if (response.body() != null) {
                    final ArrayList<EpgEvent> list = response.body();
                    epgList.setValue(list);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<EpgEvent>> call, Throwable t) {

            }
        });
    }

    /**
     * Needs both currentAsset and a loaded profile, because the profile's company is sent along
     * with the auth token.
     */
    public void loadStreamUrl() {
        retrofit.create(ApiService.class).getRedirectToken(currentAsset.getId(), userSession.getProfile().getCompany(), AuthUtils.getAuthToken(getApplication())).enqueue(new Callback<RedirectResponse>() {
            @Override
            public void onResponse(Call<RedirectResponse> call, Response<RedirectResponse> response) {
                String url = "";
                // With a non-empty token and a landing URL, a fixed redirectPage parameter and the
                // token are appended to the landing URL. With only a landing URL, that URL is used
                // as it is. Otherwise an empty string is posted, so observers must handle "".
                if (response.body() != null && response.body().getJToken() != null && !response.body().getJToken().isEmpty() && response.body().getLandingUrl() != null) {
                    url = response.body().getLandingUrl() + "&redirectPage=https%3A%2F%2Fportal.example&token=" + response.body().getJToken();
                } else if (response.body() != null && response.body().getLandingUrl() != null) {
                    url = response.body().getLandingUrl();
                }
                streamUrl.setValue(url);
            }

            @Override
            public void onFailure(Call<RedirectResponse> call, Throwable t) {

            }
        });
    }

    /**
     * For a guest, the row is deleted through the DAO on the calling thread and the state is
     * posted at once. For a logged-in user, the state is posted on any HTTP response, error
     * statuses included, because Retrofit calls onResponse for them as well.
     */
    private void toggleFavoriteRemote() {
        if (userSession.getLoginResponse() == null) {
            database.getContinueWatchingDao().delete(currentAsset.getId());
            favoriteState.setValue(new FavoriteState(isFavorite,true));
        } else {
            retrofit.create(ApiService.class).removeFavorites(String.valueOf(currentAsset.getId())).enqueue(
                    new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            favoriteState.setValue(new FavoriteState(isFavorite,true));
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    }
            );
        }
    }

    /**
     * Returns the first row stored for this id, or null when the DAO returns null or an empty
     * list.
     */
    private FavoriteEntity2 findFavoriteById(int itemId) {
        FavoriteEntity2 favoriteEntities = null;
        List<FavoriteEntity2> list = database.getContinueWatchingDao().findById(itemId);
        if (list != null && list.size() > 0) {
            favoriteEntities = list.get(0);
        }
        return favoriteEntities;
    }

    /**
     * Looks for the episode after currentAsset. (episodeNumber - 1) / 20 selects the 20-item page
     * holding the current episode, numbered from 1; for example, episode 20 gives page 0 and
     * episode 45 page 2. No request is sent when the season id is 0.
     */
    public void loadEpisodes() {
        int page = (currentAsset.getMetadata().getEpisodeNumber() - 1) / 20;
        String url = "";
        // The logged-in search path and the public path differ only in the /public segment. This
        // check uses isLoggedIn, while the favorite and season-page methods test getLoginResponse
        // instead.
        if (userSession.isLoggedIn()) {
            url = "/sb/asset/search?f_metadata.tvSeasonId=" + currentAsset.getMetadata().getTvSeasonId() + "&size=20&page=" + page + "&contentType=EPISODE&deviceType=STB";
        } else {
            url = "/sb/public/asset/search?f_metadata.tvSeasonId=" + currentAsset.getMetadata().getTvSeasonId() + "&size=20&page=" + page + "&contentType=EPISODE&deviceType=STB";
        }
        if (currentAsset.getMetadata().getTvSeasonId() != 0) {
            loadNextEpisodeFromUrl(url);
        }
    }

    /**
     * If the current asset is the last item of the page, the next episode is looked for in the
     * next season. Otherwise the item after the current one is posted. For example, with episode
     * 45 the request asks for page 2, which holds episodes 41 to 60. If the current asset sits at
     * index 4, the asset at index 5 is posted. If the page holds only 41 to 45, the season lookup
     * runs instead. When the current id is not on the page, nothing is posted.
     */
    private void loadNextEpisodeFromUrl(String url) {
        retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.encodeUrl(url)).enqueue(
                new Callback<PagedResult>() {
                    @Override
                    public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                        if (response.body() != null) {
                            if (response.body().getContent().size() > 0) {
                                ContentAsset contentAsset = response.body().getContent().get(response.body().getContent().size() - 1);
                                if (currentAsset.getId() == contentAsset.getId()) {
                                    handleSeasonResponse(response);
                                } else {
                                    for (int i = 0; i < response.body().getContent().size(); i++) {
                                        ContentAsset contentAsset1 = response.body().getContent().get(i);
                                        if (currentAsset.getId() == contentAsset1.getId()) {
                                            ContentAsset nextContentAsset = response.body().getContent().get(i + 1);
                                            postAssetDetails(nextContentAsset);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedResult> call, Throwable t) {

                    }
                }
        );
    }

    /**
     * Loads the series summary from the season URL of the page's last item and walks its ordered
     * season ids until it finds the current season. For example, with ids [10, 11, 12] and current
     * season 11, index 0 posts ProgramHolder(null) and index 1 matches, so season 12 is searched.
     * With current season 12, null is posted twice, and the match has no later season, so the
     * chain ends there.
     */
    private void handleSeasonResponse(Response<PagedResult> response) {
        ContentAsset contentAssett = response.body().getContent().get(response.body().getContent().size() - 1);
        if (contentAssett != null) {
            retrofit.create(ApiService.class).getBundleByUrl(ApiClient.encodeUrl(contentAssett.getMetadata().getTvSeasonUrl())).enqueue(new Callback<SeriesSummary>() {
                @Override
                public void onResponse(Call<SeriesSummary> call, Response<SeriesSummary> response) {
                    if (response.body() != null) {
                        if (response.body().getSeasonIds() != null) {
                            for (int i = 0; i < response.body().getSeasonIds().size(); i++) {
                                int item = response.body().getSeasonIds().get(i);
                                if (currentAsset.getMetadata().getTvSeasonId() == item) {
                                    if (response.body().getSeasonIds().size() > (i + 1)) {
                                        int nextItem = response.body().getSeasonIds().get(i + 1);
                                        String url = "";
                                        if (userSession.isLoggedIn()) {
                                            // Unlike loadEpisodes, this search has no page or size
                                            // parameters.
                                            url = "/sb/asset/search?f_metadata.tvSeasonId=" + nextItem + "&contentType=EPISODE&deviceType=STB";
                                        } else {
                                            url = "/sb/public/asset/search?f_metadata.tvSeasonId=" + nextItem + "&contentType=EPISODE&deviceType=STB";

                                        }
                                        loadAssetFromUrl(url);
                                    }
                                    break;
                                }else{
                                    assetState.setValue(new ProgramHolder(null));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SeriesSummary> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Only the first search result is used, and it is taken as the first episode of that season.
     * An empty result posts nothing.
     */
    private void loadAssetFromUrl(String url) {
        // Receives the episode search URL of the next season built in handleSeasonResponse.
        retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.encodeUrl(url)).enqueue(
                new Callback<PagedResult>() {
                    @Override
                    public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                        if (response.body() != null && !response.body().getContent().isEmpty()) {
                            postAssetDetails(response.body().getContent().get(0));
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedResult> call, Throwable t) {

                    }
                }
        );
    }

    /**
     * Fetches the full details for the chosen episode, from the authenticated or the public
     * endpoint, and wraps them in a ProgramHolder for assetState.
     */
    private void postAssetDetails(ContentAsset contentAsset) {
        if (userSession.isLoggedIn()) {
            retrofit.create(ApiService.class).getAssetDetails(contentAsset.getId()).enqueue(new Callback<ContentAsset>() {
                @Override
                public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                    if (response.body() != null) {
                        assetState.setValue(new ProgramHolder(response.body()));
                    }
                }


                @Override
                public void onFailure(Call<ContentAsset> call, Throwable t) {

                }
            });
        } else {
            retrofit.create(ApiService.class).getPublicAsset(contentAsset.getId()).enqueue(new Callback<ContentAsset>() {
                        @Override
                        public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                            if (response.body() != null) {
                                assetState.setValue(new ProgramHolder(response.body()));
                            }

                        }


                        @Override
                        public void onFailure(Call<ContentAsset> call, Throwable t) {

                        }
                    }
            );
        }
    }

    /**
     * An asset with a content URL can be played as returned. Otherwise its full details are
     * fetched, from the authenticated or the public endpoint. An empty search result loads nothing.
     */
    public void loadContentItem(CarouselElement carouselElement) {
        retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.encodeUrl(carouselElement.getDetailsUrl())).enqueue(
                new Callback<PagedResult>() {
                    @Override
                    public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                        if (response.body() != null && !response.body().getContent().isEmpty()) {
                            ContentAsset asset = response.body().getContent().get(0);
                            if (asset != null) {
                                if (asset.getMovie().getContentUrl() != null) {
                                    selectedAsset.setValue(asset);
                                } else {
                                    // The guest branch calls loadEpisodeById, which fetches any
                                    // asset by id from the public endpoint.
                                    if (userSession.isLoggedIn()) {
                                        loadAssetById(asset.getId());
                                    } else {
                                        loadEpisodeById(asset.getId());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedResult> call, Throwable t) {

                    }
                }
        );
    }

    /**
     * Fetches from the authenticated details endpoint and publishes the result to selectedAsset,
     * not assetState.
     */
    public void loadAssetById(int id) {
        retrofit.create(ApiService.class).getAssetDetails(id).enqueue(new Callback<ContentAsset>() {
            @Override
            public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                ContentAsset asstItm = response.body();
                if (asstItm != null) {
                    selectedAsset.setValue(asstItm);
                }
            }

            @Override
            public void onFailure(Call<ContentAsset> call, Throwable t) {

            }
        });
    }

    /**
     * Same as loadAssetById, but through the public endpoint used when no user is logged in.
     */
    public void loadEpisodeById(int id) {
        retrofit.create(ApiService.class).getPublicAsset(id).enqueue(new Callback<ContentAsset>() {
            @Override
            public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                ContentAsset asstItm = response.body();
                if (asstItm != null) {
                    selectedAsset.setValue(asstItm);
                }
            }

            @Override
            public void onFailure(Call<ContentAsset> call, Throwable t) {

            }
        });
    }

    /**
     * For a guest, a row is inserted only when none exists for this id, so there are no duplicate
     * rows. If a row already exists, nothing is posted. A logged-in user sends the id as a string
     * in an ActivationRequest.
     */
    private void addFavorite() {
        if (userSession.getLoginResponse() == null) {
            FavoriteEntity2 favoriteEntity = findFavoriteById(currentAsset.getId());
            if (favoriteEntity == null) {
                database.getContinueWatchingDao().insert(new FavoriteEntity2(currentAsset.getId()));
                favoriteState.setValue(new FavoriteState(isFavorite,true));
            }
        } else {
            ActivationRequest activationRequest = new ActivationRequest(String.valueOf(currentAsset.getId()));
            retrofit.create(ApiService.class).addFavorites(activationRequest).enqueue(
                    new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            favoriteState.setValue(new FavoriteState(isFavorite,true));
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {

                        }
                    }
            );

        }
    }

    public void loadContent(CarouselElement carouselElement) {
        // Details URLs that contain "channel" or "epg" are treated as live programmes. This URL is
        // passed without ApiClient.encodeUrl, while the other branch encodes it.
        if (carouselElement.getDetailsUrl().contains("channel") || carouselElement.getDetailsUrl().contains("epg")) {
            retrofit.create(ApiService.class).getResponseByUrl(carouselElement.getDetailsUrl()).enqueue(
                    new Callback<ProgramResponse>() {
                        @Override
                        public void onResponse(Call<ProgramResponse> call, Response<ProgramResponse> response) {
                            ProgramResponse programResponse = response.body();
                            if (programResponse != null) {
                                // No ContentAsset is returned for a programme, so one is built
                                // from the ProgramResponse fields. The programme's start and end
                                // times fill the licensing window.
                                ContentAsset asset = new ContentAsset();
                                asset.setId(programResponse.getId());
                                ProgramDetails prg = new ProgramDetails();
                                prg.setTitle(programResponse.getTitle());
                                prg.setLicensingWindowStart(programResponse.getStartTime());
                                prg.setLicensingWindowEnd(programResponse.getEndTime());
                                asset.setTitle(prg);
                                // The content URL is always the catch-up URL. The HLS URL prefers
                                // the carousel element's own URL and falls back to the catch-up
                                // URL when it is null.
                                StreamUrls streamUrl = new StreamUrls();
                                streamUrl.setContentUrl(programResponse.getCuTvUrl());
                                if (carouselElement.getHlsUrl() != null) {
                                    streamUrl.setHlsUrl(carouselElement.getHlsUrl());
                                } else {
                                    streamUrl.setHlsUrl(programResponse.getCuTvUrl());
                                }
                                asset.setMovie(streamUrl);

                                asset.setChannelId(programResponse.getChannelId());
                                selectedAsset.setValue(asset);
                            }
                        }

                        @Override
                        public void onFailure(Call<ProgramResponse> call, Throwable t) {

                        }
                    }
            );
        } else {
            // Any other details URL returns a ContentAsset directly, and it is published
            // unchanged.
            retrofit.create(ApiService.class).getAssetByUrl(ApiClient.encodeUrl(carouselElement.getDetailsUrl())).enqueue(new Callback<ContentAsset>() {
                @Override
                public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                    ContentAsset asstItm = response.body();
                    if (asstItm != null) {
                        selectedAsset.setValue(asstItm);
                    }
                }

                @Override
                public void onFailure(Call<ContentAsset> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Fetches one 20-item page of the current asset's season for device type STB, with the page
     * index passed through as given. A null or empty result posts nothing.
     */
    public void loadSeasonPage(int page) {
        int profileId = 0;
        if(userSession.getProfile()!=null){
            profileId=userSession.getProfile().getId();
        }

        String url = "";
        if(userSession.getLoginResponse()==null) {
            url = "/sb/public/asset/search?f_metadata.tvSeasonId=" + currentAsset.getMetadata().getTvSeasonId() + "&page=" + page + "&size=20&deviceType=STB";
        }else{
            url = "/sb/asset/search?f_metadata.tvSeasonId=" + currentAsset.getMetadata().getTvSeasonId() + "&page=" + page + "&size=20&deviceType=STB";
        }
        retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.encodeUrl(url)).enqueue(new Callback<PagedResult>() {
            @Override
            public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                if(response.body() != null) {
                    if (response.body().getContent() != null) {
                        if (response.body().getContent().size() > 0) {
                            assetListState.setValue(new ProgramListHolder(response.body().getContent()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PagedResult> call, Throwable t) {

            }
        });
    }

    /**
     * Like loadSeasonPage, but it uses the season of the asset passed in, takes 10 items per page
     * and sends no deviceType. Both methods post to assetListState, so an observer cannot tell
     * which one produced a list.
     */
    public void loadEpisodesPage(int page, ContentAsset contentAsset) {
        int profileId = 0;
        if(userSession.getProfile()!=null){
            profileId=userSession.getProfile().getId();
        }
        String url="";
        if(userSession.getLoginResponse()==null){
            url = "/sb/public/asset/search?f_metadata.tvSeasonId=" + contentAsset.getMetadata().getTvSeasonId() + "&page=" + page + "&size=10";
        }else{
            url = "/sb/asset/search?f_metadata.tvSeasonId=" + contentAsset.getMetadata().getTvSeasonId() + "&page=" + page + "&size=10";
        }
        retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.encodeUrl(url)).enqueue(new Callback<PagedResult>() {
            @Override
            public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                if(response.body() != null) {
                    if (response.body().getContent() != null) {
                        if (response.body().getContent().size() > 0) {
                            assetListState.setValue(new ProgramListHolder(response.body().getContent()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PagedResult> call, Throwable t) {

            }
        });
    }
}
