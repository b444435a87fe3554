/*
 * Builds the list of content assets for a progress or bookmark screen from one of two sources,
 * chosen by whether AppSession holds a region. With a region, bookmark pages fetched by page
 * number are merged into allPrograms, keyed by asset id, and the whole list is republished after
 * each page; onScrolled asks for further pages near the end of the list. Without one, each local
 * watchlist entry is fetched separately into channelMap, and the list is published once every
 * request has answered. A ChannelIdEvent from EventBus records selectedId, which loadFavorites
 * later refreshes.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.model.ContentAsset;
import com.room.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import api.ApiService;
import app.player.support.AppSession;
import app.inject.AppComponent;
import entity.FavoriteEntity;
import events.ChannelIdEvent;
import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgramListViewModel extends AndroidViewModel {

    private MutableLiveData<List<ContentAsset>> programsLiveData;
    private MutableLiveData<Integer> selectedPositionLiveData;
    private MutableLiveData<Boolean> loadingLiveData;

    private MutableLiveData<Boolean> emptyLiveData;

    /**
     * A LinkedHashMap keeps first-arrival order, and putting an id that is already present
     * replaces its value without moving it.
     */
    private Map<Integer, ContentAsset> allPrograms;
    private int selectedId;
    /**
     * loading is true while a page request is in flight; endReached is set once a page comes back
     * empty.
     */
    private boolean loading, endReached;
    /**
     * The index of the next page to request.
     */
    private int page;

    /**
     * Sorted by watchlist entity id. It is replaced on each loadAllChannels run so that callbacks
     * from an earlier run can tell they are stale.
     */
    private Map<Integer, ContentAsset> channelMap;
    /**
     * Counts the answers, successes and failures alike, that the current watchlist run has
     * received.
     */
    private int pendingCount;

    ApiClient api;

    AppSession preferences;

    AppDatabase database;

    public ProgramListViewModel(Application context) {
        super(context);
        // Must be matched by the unregister in onCleared, or EventBus keeps a reference to this
        // instance.
        EventBus.getDefault().register(this);
        AppComponent.get().inject(this);

        programsLiveData = new MutableLiveData<>();
        selectedPositionLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
        allPrograms = new LinkedHashMap<>();
        emptyLiveData = new MutableLiveData<>();
    }

    private void loadPage() {
        loadingLiveData.setValue(true);
        loading = true;
        Call<List<ContentAsset>> request = api.getService(ApiService.class).getBookmarks(page);
        request.enqueue(new Callback<List<ContentAsset>>() {
            @Override
            public void onResponse(Call<List<ContentAsset>> call, Response<List<ContentAsset>> response) {
                loadingLiveData.setValue(false);

                if (null != response.body()) {
                    if (response.body().size() > 0) {
                        for (ContentAsset asset : response.body()) {
                            // A missing bookmark gives 0 watched seconds.
                            asset.setWatchedSeconds((null != asset.getBookmark() && asset.getBookmark().getSeconds() != 0) ?
                                    asset.getBookmark().getSeconds() : 0);
                            String time = asset.getTitle().getRunTime();
                            // "HH:MM:SS" in seconds; a malformed value leaves the duration unset
                            try {
                                // A run time of "01:30:15" gives 3600 + 1800 + 15 = 5415 seconds.
                                asset.setTotalSeconds(Integer.parseInt(time.split(":")[0]) * 60 * 60 +
                                        Integer.parseInt(time.split(":")[1]) * 60 +
                                        Integer.parseInt(time.split(":")[2]));
                            } catch (Exception ignore) {
                            }
                        }
                        for (ContentAsset asset : response.body())
                            allPrograms.put(asset.getId(), asset);
                        // Publishes every page gathered so far, not only the new one.
                        programsLiveData.setValue(new ArrayList<>(allPrograms.values()));
                    } else {
                        // An empty page ends paging and signals empty even when earlier pages had
                        // items.
                        endReached = true;
                        emptyLiveData.setValue(true);
                    }
                }
                loading = false;
            }

            @Override
            public void onFailure(Call<List<ContentAsset>> call, Throwable t) {
                loadingLiveData.setValue(false);

                loading = false;
            }
        });

        // page advances as soon as the request is enqueued, before any answer, so the next call
        // asks for the following page whatever this one returns.
        page++;
    }

    /**
     * Issues one request per watchlist entry: getAssetDetails when a region is set, otherwise
     * getPublicAsset. An empty watchlist sends no requests and publishes nothing.
     */
    private void loadAllChannels() {
        channelMap = new TreeMap<>();
        pendingCount = 0;

        List<FavoriteEntity> channels = database.getWatchlistDao().getAll();
        for (FavoriteEntity channel : channels) {
            Call<ContentAsset> watchlistEpgCall;
            if (null != preferences.getRegion())
                watchlistEpgCall = api.getService(ApiService.class).getAssetDetails(channel.getAssetId());
            else
                watchlistEpgCall = api.getService(ApiService.class).getPublicAsset(channel.getAssetId());

            watchlistEpgCall.enqueue(new Callback<ContentAsset>() {
                // Captures this run's map. A later loadAllChannels replaces channelMap, so the
                // answers of an older run store nothing and are not counted.
                private final Map<Integer, ContentAsset> run = channelMap;

                @Override
                public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                    ContentAsset program = response.body();
                    if (run == channelMap && null != program) {
                        // Progress comes from the local watchlist entry, not from the server's
                        // copy.
                        program.setWatchedSeconds(channel.getWatchedSeconds());
                        program.setTotalSeconds(channel.getTotalSeconds());
                        // Keyed by the watchlist entity id, not the asset id.
                        channelMap.put(channel.getId(), program);
                    }

                    countLoaded();
                }

                @Override
                public void onFailure(Call<ContentAsset> call, Throwable t) {
                    countLoaded();
                }

                private void countLoaded() {
                    if (run != channelMap) {
                        return;
                    }
                    // Publishes once every entry has answered. With three entries where one fails,
                    // the two assets found are published after the third answer.
                    pendingCount++;
                    if (pendingCount == channels.size())
                        programsLiveData.setValue(new ArrayList<>(channelMap.values()));
                }
            });
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ChannelIdEvent event) {
        selectedId = event.getId();
    }

    /**
     * With a token, page resets to 0 so the first request asks for page 0, and the pages are
     * gathered afresh.
     */
    public void load() {
        if (null != preferences.getRegion()) {
            page = 0;
            allPrograms.clear();
            loadPage();
        } else
            loadAllChannels();
    }

    public MutableLiveData<Boolean> getEmptyLiveData() {
        return emptyLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<List<ContentAsset>> getProgramsLiveData() {
        return programsLiveData;
    }

    public Map<Integer, ContentAsset> getAllPrograms() {
        return allPrograms;
    }

    /**
     * While a page is loading, or after the end was reached, nothing is requested unless page is
     * 0, which it is only before the first page of a load has been asked for.
     */
    public void onScrolled(int firstVisibleItemPosition, int totalItemCount, int visibleItemCount) {
        if ((loading || endReached) && page != 0)
            return;

        // Loads when the visible window is within five items of the end and the total is a
        // multiple of 20. With first 12, visible 5 and total 20, 12 + 5 + 5 = 22 ≥ 20 and 20 % 20
        // == 0, so a page is requested; a total of 25 requests nothing.
        if (visibleItemCount + firstVisibleItemPosition + 5 >= totalItemCount && totalItemCount % 20 == 0)
            loadPage();
    }

    /**
     * Refreshes only the program last announced by ChannelIdEvent; 0 means none was announced. A
     * program with progress that is not listed yet reloads the whole list. A failed request changes
     * nothing.
     */
    public void loadFavorites() {
        if (selectedId != 0) {
            Call<ContentAsset> request = api.getService(ApiService.class).getAssetDetails(selectedId);
            request.enqueue(new Callback<ContentAsset>() {
                @Override
                public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                    ContentAsset asset = response.body();
                    if (null != asset && null != asset.getBookmark()) {
                        // An asset not listed yet (chosen from another list) has no duration to
                        // carry over, so the pages are gathered afresh.
                        if (!allPrograms.containsKey(asset.getId())) {
                            load();
                            return;
                        }
                        asset.setWatchedSeconds(asset.getBookmark().getSeconds());
                        asset.setTotalSeconds(allPrograms.get(asset.getId()).getTotalSeconds());
                        // Replaces the entry in place, so the refreshed asset keeps its position
                        // in the list.
                        allPrograms.put(selectedId, asset);
                        List<ContentAsset> programs = new ArrayList<>(allPrograms.values());
                        programsLiveData.setValue(programs);
                        // The asset object was just put into the map, so indexOf finds its
                        // position among the listed programs.
                        selectedPositionLiveData.setValue(programs.indexOf(response.body()));
                    } else {
                        // A body without a bookmark, or no body at all as on an error status,
                        // removes the selected program from the list.
                        allPrograms.remove(selectedId);
                        List<ContentAsset> programs = new ArrayList<>(allPrograms.values());
                        programsLiveData.setValue(programs);
                        selectedPositionLiveData.setValue(programs.indexOf(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<ContentAsset> call, Throwable t) {
                }
            });
        }
    }
}
