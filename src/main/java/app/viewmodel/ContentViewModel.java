/*
 * Loads a category's carousel sections and their details, and also single assets and item lists,
 * publishing each result on its own LiveData. loadCategory shows any cached sections at once,
 * fetches the section list and passes it to loadDetails. loadDetails sends one request per section
 * and counts completions across every callback before it publishes. The counters and generation
 * number are instance state shared by all callbacks of a load. The cache is static, so all
 * instances share it.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import api.ApiService;
import app.epg.holder.ContentSource;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import com.model.Carousel;
import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.model.ContentSummary;
import com.model.PagedResult;
import com.room.AppDatabase;
import app.inject.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class ContentViewModel extends AndroidViewModel {
    AppDatabase database;
    AppSession userPrefs;
    ApiClient apiManager;

    private  MutableLiveData<ContentSource> contentState;
    /**
     * Set to true when the summary or its details URL is missing, or when the section list comes
     * back null or empty; nothing here sets it to false.
     */
    private  MutableLiveData<Boolean> emptyState;
    private  MutableLiveData<List<CarouselElement>> itemsState;

    private  MutableLiveData<ContentAsset> detailState;
    /**
     * Callbacks of the current load count into this; publishing happens when it equals
     * sections.size() plus extraRequests.
     */
    private int completedRequests;
    /**
     * Raised by one for each section whose response holds a single VOD category, since that
     * section needs a second request.
     */
    private int extraRequests;
    /**
     * Bumped by each loadDetails call; callbacks compare it with the value they captured and stop
     * counting once a newer load has started, so overlapping loads never mix counts.
     */
    private int detailGeneration;

    /**
     * Passed to ApiClient.buildUrl for the section list and for each section's details; it holds
     * the profile's getId() when a profile exists, otherwise AuthUtils.getDefaultPageSize.
     */
    private int pageSize = 0;

    public ContentViewModel(Application application) {
        super(application);
        // userPrefs is read right after this call, so the inject call must have assigned it, or
        // the profile check throws a NullPointerException.
        AppComponent.getInstance().injectContentViewModel(this);
        this.contentState = new  MutableLiveData<>();
        this.emptyState = new MutableLiveData<>();
        this.itemsState = new MutableLiveData<>();
        this.detailState = new MutableLiveData<>();
        pageSize = 0;
        if(userPrefs.getProfile() != null){
            this.pageSize = userPrefs.getProfile().getId();
        }else {
            this.pageSize =  AuthUtils.getDefaultPageSize(getApplication());
        }

    }

    /**
     * Fills each section's carousel in place from its detailed request. With fromCache true the
     * cache is still refreshed but nothing is published, because loadCategory already showed the
     * cached copy. A null list returns without publishing.
     */
    private void loadDetails(final ContentSummary summary, final List<CarouselSection> sections, final boolean fromCache) {
        if (sections == null) {
            return;
        }
        completedRequests = 0;
        extraRequests = 0;
        // Stale callbacks still write into their own sections' carousels, but they no longer count
        // or publish.
        final int generation = ++detailGeneration;
        for (final CarouselSection section : sections) {
            String url = ApiClient.buildUrl(section.getDetailsUrl(), pageSize) + "&detailed=true";
            apiManager.create(ApiService.class).getInfoByUrl(url).enqueue(
                    new Callback<Carousel>() {
                        @Override
                        public void onResponse(Call<Carousel> call, Response<Carousel> response) {
                            if (response.body() != null) {
                                List<CarouselElement> content = response.body().getContent();
                                // A carousel holding only one VOD category is filled with that category's assets.
                                boolean extractNestedContent = ((response.body().getContent().size() != 0) &&
                                        (response.body().getContent().get(0).getType() == CarouselElement.CarouselElementType.VOD_CATEGORY) &&
                                        (response.body().getContent().size() == 1));
                                // The size check comes first, so get(0) is never called on an
                                // empty list; a single element of any other type goes to
                                // setContent.
                                if (extractNestedContent) {
                                    // The expected total rises before this callback's own count
                                    // below, so the count cannot reach the total while the nested
                                    // request is pending. Example: three sections, one a lone
                                    // category, gives 3 + 1 = 4.
                                    if (generation == detailGeneration) {
                                        extraRequests += 1;
                                    }
                                    String itemsUrl = response.body().getContent().get(0).getVodAssetsUrl() + "&page=0&size=10&deviceType=STB";
                                    apiManager.create(ApiService.class).getMetadataByUrl(ApiClient.resolveUrl(itemsUrl)).enqueue(new Callback<PagedResult>() {
                                        @Override
                                        public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                                            if (response.body() != null) {
                                                if (response.body().getContent() != null) {
                                                    // Uses setContentAssets rather than setContent; a
                                                    // null body or null content leaves the carousel as
                                                    // it was but still counts.
                                                    section.getCarousel().setContentAssets(response.body().getContent());
                                                }
                                            }
                                            onDetailLoaded();
                                        }

                                        @Override
                                        public void onFailure(Call<PagedResult> call, Throwable throwable) {
                                            onDetailLoaded();
                                        }
                                    });
                                } else {
                                    section.getCarousel().setContent(content);
                                }
                            }
                            // Counts this section's request in both branches, and a null body
                            // counts too.
                            onDetailLoaded();
                        }

                        @Override
                        public void onFailure(Call<Carousel> call, Throwable throwable) {
                            // A failed section still counts, so one failure does not stall
                            // publishing; its carousel keeps its previous content.
                            onDetailLoaded();
                        }

                        // Counts finished requests, including the extra category requests, and publishes when all are done.
                        private void onDetailLoaded() {
                            if (generation != detailGeneration) {
                                return;
                            }
                            completedRequests += 1;
                            if (completedRequests == sections.size() + extraRequests) {
                                // The cache is written only when the first section's carousel has
                                // non-null content, the same test loadCategory uses to accept a
                                // cached entry.
                                if (sections.size() > 0) {
                                    CarouselSection section = sections.get(0);
                                    if (section != null) {
                                        Carousel carousel = section.getCarousel();
                                        if (carousel != null) {
                                            List<CarouselElement> content = carousel.getContent();
                                            if (content != null) {
                                                // Stores the very list that was filled in place;
                                                // Hashtable lookup uses ContentSummary's equals and
                                                // hashCode.
                                                cache.put(summary, sections);
                                            }
                                        }
                                    }
                                }
                                if (!fromCache) {
                                    contentState.setValue(new ContentSource.ContentSourceList(sections));
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * A usable cached list is published at once, and the section list is always refetched; on a
     * cache hit the fresh result only refreshes the cache for the next call.
     */
    public void loadCategory(final ContentSummary summary) {
        if(summary != null && summary.getDetailsUrl() != null) {
            List<CarouselSection> data = cache.get(summary);
            boolean fromCache = false;
            if (data != null) {
                if (data.size() > 0) {
                    CarouselSection section = data.get(0);
                    if (section != null) {
                        Carousel carousel = section.getCarousel();
                        if (carousel != null) {
                            List<CarouselElement> content = carousel.getContent();
                            if (content != null) {
                                fromCache = true;
                                contentState.setValue(new ContentSource.ContentSourceList(data));
                            }
                        }
                    }
                }
            }
            final boolean loadedFromCache = fromCache;
            apiManager.create(ApiService.class).getAssetListByUrl(ApiClient.buildUrl(summary.getDetailsUrl(), pageSize)).enqueue(
                    new Callback<List<CarouselSection>>() {
                        @Override
                        public void onResponse(Call<List<CarouselSection>> call, Response<List<CarouselSection>> response) {
                            if (response.body() != null && response.body().size() > 0) {
                                List<CarouselSection> sections = response.body();
                                loadDetails(summary, sections, loadedFromCache);
                            } else {
                                emptyState.setValue(true);
                            }
                        }

                        // A failed section-list request publishes nothing, so a cache hit stays
                        // shown and a miss shows neither content nor emptyState.
                        @Override
                        public void onFailure(Call<List<CarouselSection>> call, Throwable throwable) {

                        }
                    }
            );
        }else {
            emptyState.setValue(true);

        }
    }

    public  MutableLiveData<ContentSource> getContent() {
        return contentState;
    }

    public  MutableLiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public  MutableLiveData<List<CarouselElement>> getItems() {
        return itemsState;
    }

    public  MutableLiveData<ContentAsset> getDetail() {
        return detailState;
    }

    /**
     * Requests the first page of 20 at the URL and publishes the asset, with its carousel element
     * rebuilt and tagged with the section's content size and the URL as passed in, without the
     * paging query. A null body or a failure publishes nothing.
     */
    public void loadDetail(String url, final CarouselSection section) {
        String urlItems = url;
        urlItems = urlItems + "&page=" + 0 + "&size=" + 20 + "&deviceType=STB";
        apiManager.create(ApiService.class).getAssetByUrl(ApiClient.resolveUrl(urlItems)).enqueue(new Callback<ContentAsset>() {
            @Override
            public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                if (response.body() != null) {
                    ContentAsset item = response.body();
                    item.resetCarouselElementFrom(item);
                    CarouselElement carouselElement = item.getCarouselElement();
                    carouselElement.setDashboardType(section.getContentSize());
                    carouselElement.setVodAssetsUrl(url);
                    detailState.setValue(item);

                }
            }

            @Override
            public void onFailure(Call<ContentAsset> call, Throwable throwable) {
            }
        });
    }

    /**
     * Wraps each asset of the first page of up to 20 in a new carousel element, tagged like
     * loadDetail's, and publishes them in response order; an empty page publishes an empty list.
     */
    public void loadItems(String url, final CarouselSection section) {
        String urlItems = url;
        urlItems = urlItems + "&page=" + 0 + "&size=" + 20 + "&deviceType=STB";
        apiManager.create(ApiService.class).getMetadataByUrl(ApiClient.resolveUrl(urlItems)).enqueue(new Callback<PagedResult>() {
            @Override
            public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                if (response.body() != null) {
                    if (response.body().getContent() != null) {
                        List<CarouselElement> result = new ArrayList<>();
                        for (ContentAsset item : response.body().getContent()) {
                            CarouselElement carouselElement = new CarouselElement(item);
                            carouselElement.setDashboardType(section.getContentSize());
                            carouselElement.setVodAssetsUrl(url);
                            result.add(carouselElement);
                        }
                        itemsState.setValue(result);
                    }
                }
            }

            @Override
            public void onFailure(Call<PagedResult> call, Throwable throwable) {

            }
        });
    }

    /**
     * Hashtable refuses null keys and values; here summary is non-null, because loadCategory
     * checks it, and sections is non-null, because loadDetails returns early on null.
     */
    static Dictionary<ContentSummary, List<CarouselSection>> cache = new Hashtable<>();
}
