/*
 * Loads detail data for the current profile. The profile id is fixed in the constructor, from the
 * AppSession profile when there is one and from AuthUtils otherwise. loadContent picks a request
 * by carousel element type and publishes a matching Segment variant on detailLiveData.
 * loadEpisodeInfo instead stores the season's detail in a field that is read through getDetail and
 * is not published.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.model.CarouselElement;
import com.model.ContentAsset;
import com.model.EpisodeInfo;
import com.model.SeriesSummary;

import app.epg.holder.Segment;

import api.ApiService;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import app.inject.AppComponent;
import api.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VodDetailViewModel extends AndroidViewModel {

    private MutableLiveData<Segment> detailLiveData;
    private EpisodeInfo.Detail detail;

    private int profileId;

    AppSession preferences;

    ApiClient api;

    public VodDetailViewModel(Application context) {
        super(context);
        // Injection must come before the preferences lookup below, which would otherwise find the
        // field null.
        AppComponent.get().inject(this);
        detailLiveData = new MutableLiveData<>();

        // Computed once, so a profile change after construction is not seen by this instance.
        profileId = 0;
        if (null != preferences.getProfile()) {
            profileId = preferences.getProfile().getId();
        } else
            profileId = AuthUtils.getProfileId(getApplication());
    }

    /**
     * asset.getMetadata() must be non-null. getDetail returns null until a response with a body
     * arrives.
     */
    public void loadEpisodeInfo(ContentAsset asset) {
        Call<EpisodeInfo> request = api.getService(ApiService.class)
                .getEpisodeInfo(ApiClient.buildProfileUrl(asset.getMetadata().getTvSeasonId(), profileId));
        request.enqueue(new Callback<EpisodeInfo>() {
            @Override
            public void onResponse(Call<EpisodeInfo> call, Response<EpisodeInfo> response) {
                // A failure or a null body leaves any earlier detail in place.
                if (null != response.body())
                    detail = response.body().getDetail();
            }

            @Override
            public void onFailure(Call<EpisodeInfo> call, Throwable t) {
            }
        });
    }

    public EpisodeInfo.Detail getDetail() {
        return detail;
    }

    public MutableLiveData<Segment> getDetailLiveData() {
        return detailLiveData;
    }

    public void loadContent(CarouselElement el) {
        // A VOD asset is fetched and published only when the body is non-null, and a failed call
        // publishes nothing.
        if (el.getType() == CarouselElement.CarouselElementType.VOD_ASSET) {
            Call<ContentAsset> request = api.getService(ApiService.class)
                    .getVodByUrl(ApiClient.buildProfileUrl(el.getId(), profileId));
            request.enqueue(new Callback<ContentAsset>() {
                @Override
                public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                    ContentAsset asset = response.body();
                    if (null != asset) {
                        detailLiveData.setValue(new Segment.EntrySegment(asset));
                    }
                }

                @Override
                public void onFailure(Call<ContentAsset> call, Throwable t) {
                }
            });
        } else if (el.getType() == CarouselElement.CarouselElementType.TV_SERIES) {
            // A series publishes a ListSegment holding null at once, without any request.
            detailLiveData.setValue(new Segment.ListSegment(null));
        } else {
            Call<SeriesSummary> request = api.getService(ApiService.class)
                    .getBundleByUrl(ApiClient.buildProfileUrl(el.getId(), profileId));
            request.enqueue(new Callback<SeriesSummary>() {
                @Override
                public void onResponse(Call<SeriesSummary> call, Response<SeriesSummary> response) {
                    SeriesSummary bundle = response.body();
                    // Any other type is published even when the body is null, as on an error
                    // status; only a failed call publishes nothing.
                    detailLiveData.setValue(new Segment.ValueSegment(bundle));
                }

                @Override
                public void onFailure(Call<SeriesSummary> call, Throwable t) {
                }
            });
        }
    }
}
