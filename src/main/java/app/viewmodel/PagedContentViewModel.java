/*
 * Fetches one page of ten metadata entries for a series or an episode group and publishes it
 * wrapped in an EntryHolder. Both public loaders pass the item's VOD assets URL to the same
 * fetchPage, so they differ only in the type they accept.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;
import api.ApiService;
import app.epg.holder.EntryHolder;
import com.model.Episode;
import com.model.PagedResult;
import com.model.SeriesSummary;
import app.inject.AppComponent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PagedContentViewModel extends AndroidViewModel {

    ApiClient apiManager;

    private MutableLiveData<EntryHolder> pagesState;

    public PagedContentViewModel(Application application) {
        super(application);
        AppComponent.getInstance().injectPagedContentViewModel(this);
        this.pagesState = new MutableLiveData<>();
    }

    /**
     * Appends the page number unchanged, a size of 10 and the STB device type, then resolves the
     * URL. Each page replaces the previous value, and a null body, null content or a failure
     * publishes nothing.
     */
    private void fetchPage(String url, int page) {
        apiManager.create(ApiService.class).getMetadataByUrl(ApiClient.resolveUrl(url + "&page=" + page + "&size=" + 10 + "&deviceType=STB")).enqueue(new Callback<PagedResult>() {
            @Override
            public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                if (response.body() != null) {
                    if (response.body().getContent() != null) {
                        pagesState.setValue(new EntryHolder(response.body()));
                    }
                }
            }

            @Override
            public void onFailure(Call<PagedResult> call, Throwable throwable) {
            }
        });
    }

    public void loadPageForSection(SeriesSummary item, int page) {
        fetchPage(item.getVodAssetsUrl(), page);
    }

    public void loadPageForGroup(Episode item, int page) {
        fetchPage(item.getVodAssetsUrl(), page);
    }

    public MutableLiveData<EntryHolder> getPages() {
        return pagesState;
    }
}
