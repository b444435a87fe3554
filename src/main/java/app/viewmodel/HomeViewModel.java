/*
 * Loads the home list in one of two ways, chosen by whether the session holds a login response.
 * With one, refresh restarts paged favorites requests from page 0, and each non-empty page
 * replaces the sections value. Without one, loadSections reads the stored continue-watching
 * entries from the database and requests each asset, publishing once every request has finished.
 * Results go to the sections, emptyState and loadingState LiveData.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.epg.holder.Result;
import app.player.support.AppSession;
import com.model.ContentAsset;
import com.room.AppDatabase;
import entity.FavoriteEntity2;
import app.inject.AppComponent;
import api.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomeViewModel extends AndroidViewModel {
    AppSession userPrefs;
    AppDatabase database;
    ApiClient apiManager;

    private MutableLiveData<Boolean> loadingState;
    private MutableLiveData<Boolean> emptyState;
    private MutableLiveData<Result> sections;
    /**
     * Set to true in the constructor when a login response exists; nothing else here changes it.
     */
    private MutableLiveData<Boolean> cacheState;
    private int page;
    private boolean loading;
    private boolean reachedEnd;
    /**
     * A TreeMap keyed by favorite id, so the published list is in ascending id order, not response
     * order; duplicate ids keep one asset.
     */
    private Map<Integer, ContentAsset> resultsById;
    private int completedRequests;

    public HomeViewModel(Application application) {
        super(application);
        AppComponent.getInstance().injectHomeViewModel(this);
        this.loadingState = new MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.sections = new MutableLiveData<>();
        this.cacheState = new MutableLiveData<>();
        if (userPrefs.getLoginResponse() != null) {
            cacheState.setValue(true);
        }
    }

    // Requests every stored item and publishes the results once all requests have finished.
    private void loadSections() {
        // A new map marks a new run; callbacks holding an older map drop their result and do not
        // count.
        resultsById = new TreeMap<>();
        completedRequests = 0;
        final List<FavoriteEntity2> favorites = database.getContinueWatchingDao().getAll();
        // With no stored entries, emptyState is set and no requests are sent, so sections keeps
        // its old value.
        if (favorites.isEmpty()) {
            emptyState.setValue(true);
            return;
        }
        for (final FavoriteEntity2 favorite : favorites) {
            (userPrefs.getLoginResponse() != null ? apiManager.create(ApiService.class).getAssetDetails(favorite.getAssetId()) :
                    apiManager.create(ApiService.class).getPublicAsset(favorite.getAssetId())).enqueue(new Callback<ContentAsset>() {
                private final Map<Integer, ContentAsset> run = resultsById;

                @Override
                public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                    if (run == resultsById && response.body() != null) {
                        resultsById.put(favorite.getId(), response.body());
                    }
                    checkAllCompleted();
                }

                @Override
                public void onFailure(Call<ContentAsset> call, Throwable throwable) {
                    // Failures still count, so the list is published short: three entries with one
                    // failure publish two assets, and if all fail an empty list is published
                    // rather than emptyState.
                    checkAllCompleted();
                }

                private void checkAllCompleted() {
                    if (run != resultsById) {
                        return;
                    }
                    completedRequests += 1;
                    if (completedRequests == favorites.size()) {
                        sections.setValue(new Result.ResultList(new ArrayList<>(resultsById.values())));
                    }
                }
            });
        }
    }

    /**
     * An empty page sets reachedEnd and emptyState; a null body only clears loadingState and
     * loading.
     */
    public void loadNextPage() {
        loadingState.setValue(true);
        loading = true;
        apiManager.create(ApiService.class).getFavorites(page).enqueue(new Callback<List<ContentAsset>>() {
            @Override
            public void onResponse(Call<List<ContentAsset>> call, Response<List<ContentAsset>> response) {
                loadingState.setValue(false);
                if (response.body() != null) {
                    if (response.body().size() > 0) {
                        sections.setValue(new Result.ResultList(response.body()));
                    } else {
                        reachedEnd = true;
                        emptyState.setValue(true);
                    }
                }
                loading = false;
            }

            @Override
            public void onFailure(Call<List<ContentAsset>> call, Throwable throwable) {
                loadingState.setValue(false);
                loading = false;
            }
        });
        // The page counter advances as soon as the request is queued, not on success, so a failed
        // page is skipped by the next call.
        this.page++;
    }

    public void refresh() {
        if (userPrefs.getLoginResponse() != null) {
            // Resetting page first makes this refresh request page 0.
            page = 0;
            loadNextPage();
        } else {
            loadSections();
        }
    }

    public MutableLiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public MutableLiveData<Result> getSections() {
        return sections;
    }
}
