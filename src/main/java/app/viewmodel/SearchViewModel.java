/*
 * Runs one asynchronous search per catalog type and gathers the answers into ProgramGroups. search
 * builds a URL for each type, sends the channels type through fetchChannels and every other type
 * through fetchAssets. Each callback adds exactly one group to contentGroups, full or empty, and
 * then calls publishIfComplete. Once exactly four groups are present, that method posts the group
 * list and a sorted, deduplicated list of titles as suggestions. assetsLiveData instead receives
 * each non-empty result as it arrives, and resetGroups has to run before a new search for the
 * count to work.
 */
package app.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import api.ApiService;
import app.epg.holder.ProgramGroup;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import app.player.support.AppConfig;
import urls.AssetUrlBuilder;
import urls.ChannelUrlBuilder;
import com.model.ContentAsset;
import com.model.ContentFilter;
import com.model.ItemBucket;
import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;
import com.network.responses.ContentListResponse;
import com.rocstar.tv.es.R;
import com.room.AppDatabase;
import com.view.fragments.SearchFragment;
import app.inject.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Viewmodel que realiza las búsquedas de assets
 */
public class SearchViewModel extends AndroidViewModel {
    /**
     * Groups in arrival order, not type order. resetGroups replaces this list instead of clearing
     * it, so a list already posted to groupsLiveData stays unchanged.
     */
    private List<ProgramGroup> contentGroups;
    AppSession sessionManager;
    private SimpleDateFormat dateFormat;
    /**
     * Filter for the type handled in the current pass of search's loop; AssetUrlBuilder reads it.
     */
    private ContentFilter currentContentType;
    private String query;
    /**
     * Ends up holding whichever non-empty result arrived last.
     */
    private MutableLiveData<List<ContentAsset>> assetsLiveData;
    private MutableLiveData<List<String>> suggestionsLiveData;
    private MutableLiveData<List<ProgramGroup>> groupsLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    AppDatabase database;
    ApiClient apiClient;

    public SearchViewModel(Application application) {
        super(application);
        contentGroups = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        query = null;
        assetsLiveData = new MutableLiveData<>();
        suggestionsLiveData = new MutableLiveData<>();
        groupsLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
        // Fills sessionManager, database and apiClient through the app component.
        AppComponent.getInstance().injectSearch(this);
    }

    /**
     * Adds one group per response with a body, empty when no events came back, then checks
     * completion. A null body or a failed call adds an empty group.
     */
    private void fetchChannels(final String titleQuery, final ContentFilter.CatalogType contentType, String url, int limit) {
        // Requests the prebuilt url. The limit argument becomes the tenantId query parameter of
        // each event's detail URL; e.g. event 42 with limit 7 gives
        // sb/epg/42?tenantId=7&deviceType=STB&mdwVer=3.0.
        apiClient
                .getService(ApiService.class)
                .getStatusByUrl(url)
                .enqueue(new Callback<ContentListResponse>() {
                    @Override
                    public void onResponse(Call<ContentListResponse> call, Response<ContentListResponse> response) {
                        if (response.body() != null) {
                            List<EpgEvent> epgEvents = response.body().getContent();
                            if (epgEvents != null && epgEvents.size() > 0) {
                                // Static fields: whichever non-empty response arrives last sets
                                // searchQuery and searchUrl.
                                SearchFragment.searchQuery = getKindTitle(contentType);
                                AppConfig.searchUrl = url;
                                List<ContentAsset> assets = new ArrayList<>(epgEvents.size());
                                // Each element is read as an EpgContent, so EpgEvent is assignable
                                // to it, for setDetailUrl and the ContentAsset constructor.
                                for (final EpgContent epgEvent : epgEvents) {
                                    epgEvent.setDetailUrl("sb/epg/" + epgEvent.getId() + "?tenantId=" + limit + "&deviceType=STB&mdwVer=3.0");
                                    ContentAsset asset = new ContentAsset(epgEvent);
                                    asset.setSearchMoreUrl(url);
                                    assets.add(asset);
                                }
                                ContentAsset.addSeeMoreItem(assets);

                                assetsLiveData.setValue(assets);

                                // Channel groups use the two-argument ProgramGroup constructor,
                                // while asset and empty groups also pass the type's ordinal.
                                contentGroups.add(new ProgramGroup(contentType, assets));
                                publishIfComplete();
                            } else {
                                addEmptyGroup(contentType);
                            }
                        } else {
                            addEmptyGroup(contentType);
                        }
                    }

                    @Override
                    public void onFailure(Call<ContentListResponse> call, Throwable t) {
                        addEmptyGroup(contentType);
                    }
                });
    }

    /**
     * Asset counterpart of fetchChannels: a result counts only with a body, HTTP 200 and a
     * positive bucket id, and anything else adds an empty group. Detail URLs use deviceType
     * MOBILE; e.g. asset 42 with limit 7 gives
     * sb/asset/42?tenantId=7&deviceType=MOBILE&mdwVer=3.0.
     */
    private void fetchAssets(final String titleQuery, final ContentFilter.CatalogType contentType, String url, int limit) {
        apiClient
                .getService(ApiService.class)
                .getCatalogByUrl(url)
                .enqueue(new Callback<ItemBucket>() {
                    @Override
                    public void onResponse(Call<ItemBucket> call, Response<ItemBucket> response) {
                        if (response.body() != null && response.code() == 200 && response.body().getBucketId() > 0) {
                            // Same static fields as in fetchChannels, set by the last successful
                            // response.
                            SearchFragment.searchQuery = getKindTitle(contentType);
                            AppConfig.searchUrl = url;
                            // Items are used as returned, with no see-more entry added; an empty
                            // item list under a positive bucket id still yields a group.
                            final List<ContentAsset> assets = response.body().getItems();
                            for (ContentAsset asset : assets) {
                                asset.setDetailURL("sb/asset/" + asset.getId() + "?tenantId=" + limit + "&deviceType=MOBILE&mdwVer=3.0");
                                asset.setSearchMoreUrl(url);
                            }
                            assetsLiveData.setValue(assets);
                            contentGroups.add(new ProgramGroup(contentType, assets, ContentFilter.CatalogType.valueOf(contentType.name()).ordinal()));
                            publishIfComplete();
                        } else {
                            addEmptyGroup(contentType);
                        }
                    }

                    @Override
                    public void onFailure(Call<ItemBucket> call, Throwable t) {
                        // A failure adds an empty group so the count can still reach four.
                        t.printStackTrace();
                        addEmptyGroup(contentType);
                    }
                });
    }

    /**
     * An empty group for the type, then the completion check. valueOf(name()) returns contentType
     * itself, so this passes its ordinal.
     */
    private void addEmptyGroup(ContentFilter.CatalogType contentType) {
        contentGroups.add(new ProgramGroup(contentType, new ArrayList<>(), ContentFilter.CatalogType.valueOf(contentType.name()).ordinal()));
        publishIfComplete();
    }

    /**
     * Returns the profile id when a profile is loaded, otherwise the stored tenant id. search
     * passes the result to AssetUrlBuilder and to the fetch methods.
     */
    private int getLimit() {
        if (sessionManager.getProfile() != null) {
            return sessionManager.getProfile().getId();
        } else {
            return AuthUtils.getTenantId(getApplication());
        }
    }

    /**
     * Localized label for the four types that have a string resource; any other type falls back to
     * its enum constant name.
     */
    private String getKindTitle(ContentFilter.CatalogType contentType) {
        switch (contentType) {
            case EPG_EVENTS:
                return getApplication().getString(R.string.navigation_drawer_live_tv);
            case MOVIES:
                return getApplication().getString(R.string.navigation_drawer_movies);
            case TV_SERIES:
                return getApplication().getString(R.string.navigation_drawer_tv_series);
            case CHANNELS:
                return getApplication().getString(R.string.navigation_drawer_channel);
            default:
                return contentType.name();
        }
    }

    /**
     * String.compareTo is case-sensitive and follows UTF-16 order, so "Zoo" sorts before "apple".
     */
    private static int compareStrings(String string1, String string2) {
        return string1.compareTo(string2);
    }

    /**
     * Tests for equality, not at least four: once more than four groups pile up without
     * resetGroups, no later call publishes anything.
     */
    private void publishIfComplete() {
        if (contentGroups.size() == 4) {
            groupsLiveData.setValue(contentGroups);
            List<ContentAsset> allAssets = new ArrayList<>();
            for (ProgramGroup group : contentGroups) {
                List<ContentAsset> assets = group.getPrograms();
                if (assets != null && assets.size() > 0) {
                    allAssets.addAll(assets);
                }
            }
            ArrayList<String> suggestions = buildSuggestions(allAssets);
            suggestionsLiveData.setValue(suggestions);
        }
    }

    /**
     * An empty or null title falls back to the asset's name. The LinkedHashSet keeps the first
     * occurrence of each string before sorting; e.g. [b, A, b] becomes [b, A] and then [A, b].
     */
    private ArrayList<String> buildSuggestions(List<ContentAsset> assets) {
        ArrayList<String> list = new ArrayList<>();
        for (ContentAsset asset : assets) {
            String title = asset.getTitle().getTitle();
            if (title == null || title.length() == 0) {
                title = asset.getName();
            }
            list.add(title);
        }
        // Remover duplicados
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
        // Ordenar alfabéticamente
        Collections.sort(list, (s, t1) -> compareStrings(s, t1));
        return list;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<List<String>> getSuggestionsLiveData() {
        return suggestionsLiveData;
    }

    public MutableLiveData<List<ProgramGroup>> getGroupsLiveData() {
        return groupsLiveData;
    }

    /**
     * Call before each search; a fresh list restarts the count toward four.
     */
    public void resetGroups() {
        contentGroups = new ArrayList<ProgramGroup>();
    }

    /**
     * Empty queries and the literal "nil" start nothing. The tenantId argument goes as limit to
     * both URL builders, while getLimit's value goes to AssetUrlBuilder and into each detail URL.
     */
    public void search(final String titleQuery, int tenantId) {
        if (TextUtils.isEmpty(titleQuery) || titleQuery.equals("nil")) {
            return;
        }
        final int limit = tenantId;
        for (final ContentFilter.CatalogType contentType : ContentFilter.CatalogType.values()) {
            // Reassigned on each pass so that AssetUrlBuilder in the same pass sees the matching
            // type.
            currentContentType = new ContentFilter(contentType);
            int limit1 = getLimit();
            // ChannelUrlBuilder takes tenantId but not getLimit's value, which only reaches
            // fetchChannels for the detail URLs.
            if (contentType == ContentFilter.CatalogType.CHANNELS) {
                String url = new ChannelUrlBuilder(sessionManager.isLoggedIn(), titleQuery, limit).build();
                fetchChannels(titleQuery, contentType, url, limit1);
            } else {
                String url = new AssetUrlBuilder(sessionManager.isLoggedIn(), currentContentType, titleQuery, limit1, limit).build();
                fetchAssets(titleQuery, contentType, url, limit1);
            }
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
