/*
 * Shows a grid of content cards and loads more of them as the user scrolls. Its arguments pick one
 * of two modes: carousel mode, which has the section's elements and the section itself, or search
 * mode, which has a list of assets. onCreate reads the arguments and starts the loader, and
 * onCreateLoader issues the first page request. onViewCreated fills the adapter with the items
 * passed in, and onItemSelected asks for further pages near the end of the grid. Pages come from
 * the section details URL, from the first element's VOD assets URL for VOD categories, or, in
 * search mode, from the first asset's search-more URL, split into EPG or metadata requests. The
 * page, loadingPage, reachedEnd and viewDestroyed fields keep these requests in order.
 */
package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.loader.app.LoaderManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import api.ApiService;

import api.ApiClient;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.AuthUtils;
import app.player.support.DialogHelper;
import app.settings.MovieCardPresenter;

import com.model.Carousel;
import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.model.PagedResult;
import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;
import com.network.responses.ContentListResponse;
import com.view.activities.MainActivity;

import app.inject.AppComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import androidx.leanback.widget.RowPresenter;
import androidx.loader.content.Loader;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The fragment handles its own clicks, selections and loader callbacks. The loader exists only so
 * that onCreate can trigger the first page request.
 */
public class CarouselGridFragment extends VerticalGridSupportFragment implements OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<CarouselElement>>, OnItemViewSelectedListener {

    private Unbinder unbinder;
    private ArrayObjectAdapter rowAdapter;
    /**
     * Package-private so that CarouselGridFragmentInjector can assign it; onAttach asks
     * AppComponent to inject before any request reads it.
     */
    ApiClient apiClient;
    /**
     * Read only by resolveTenantId, where the profile id takes precedence over the stored tenant
     * id.
     */
    AppSession session;
    /**
     * Holds the elements passed in carousel mode and is null in search mode. loadNextVodPage reads
     * the first element's VOD URL, and onViewCreated wraps each element into a card when no search
     * assets exist.
     */
    private ArrayList<CarouselElement> carouselAssets;
    /**
     * True only in carousel mode, when the first content element of the section's carousel is a
     * VOD category; paging then uses loadNextVodPage.
     */
    private boolean vodCategory;
    /**
     * Cards in grid order. Each load appends to both this list and rowAdapter, so the two grow in
     * the same order. In search mode the first entry's detail and search-more URLs decide how and
     * from where later pages load.
     */
    private ArrayList<ContentAsset> assets;
    /**
     * Card size given to loaded assets and used to size the grid columns: the first element's
     * dashboard type in carousel mode, LARGE in search mode.
     */
    private CarouselSection.ContentSize elementType;
    private CarouselSection dashboardElement;
    /**
     * Last page number requested. Each load increments it before building its URL, so the first
     * request asks for page 1. A failed request decrements it, so the next attempt repeats the
     * same page.
     */
    private int page = 0;
    private boolean searchMode = false;
    /**
     * While true, every loadNext method returns without a request. onResume resets it.
     */
    private boolean viewDestroyed = false;
    /**
     * True while a page request is pending; loadNext methods return without a request meanwhile.
     */
    private boolean loadingPage = false;
    /**
     * Set once a response holds a count that is not a multiple of 20, for example 13 items, after
     * which onItemSelected stops paging. Nothing in this class sets it back to false.
     */
    private boolean reachedEnd = false;

    /**
     * Requests the next page of the section's details URL. For example, with page at 1 the URL
     * ends in &page=2&size=20&detailed=true.
     */
    private void loadNextCarouselPage() {
        if (viewDestroyed || loadingPage){ return; }
        loadingPage = true;
        page = page + 1;
        String url = dashboardElement.getDetailsUrl() + "&page=" + page + "&size=20&detailed=true";
        ApiService api = apiClient.create(ApiService.class);
        api.getInfoByUrl(url).enqueue(new Callback<Carousel>() {
            @Override
            public void onResponse(Call<Carousel> call, Response<Carousel> response) {
                // Cleared before the body check, so a null body still lets the next selection
                // retry; page stays advanced in that case.
                loadingPage = false;
                if (response.body() != null) {
                    List<CarouselElement> assetResponse = response.body().getContent();
                    if (assetResponse.size() > 0) {
                        for (CarouselElement logo : assetResponse) {
                            // Each element is wrapped, sized with elementType and appended to
                            // assets and rowAdapter in the same step.
                            ContentAsset asset = new ContentAsset(logo);
                            asset.setContentSize(elementType);
                            assets.add(asset);
                            rowAdapter.add(asset);
                        }
                        // A full page of 20 leaves reachedEnd false, because 20 % 20 is 0 and
                        // another page may exist. An empty page skips this check entirely.
                        if ((response.body().getContent().size() % 20) != 0){
                            reachedEnd = true;
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<Carousel> call, Throwable t) {
                loadingPage = false;
                // Rolls the counter back so the next request asks for the same page again.
                page = page - 1;
                AppLog.error("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
            }
        });
    }

    /**
     * Paging for a VOD category: requests pages of the first carousel element's VOD assets URL
     * with deviceType=STB, passing the URL through ApiClient.buildUrl before the call.
     */
    private void loadNextVodPage() {
        if (viewDestroyed || loadingPage){ return; }
        loadingPage = true;
        //increase page
        page = page + 1;
        String url = carouselAssets.get(0).getVodAssetsUrl() + "&page=" + page + "&size=20&deviceType=STB";

        ApiService api = apiClient.create(ApiService.class);
        Call<PagedResult> cx = api.getMetadataByUrl(ApiClient.buildUrl(url));
        Callback<PagedResult> c = new Callback<PagedResult>() {
            @Override
            public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                loadingPage = false;
                // A null body, null content or empty page returns here without changing reachedEnd
                // or page.
                if (response.body() == null ||  response.body().getContent() == null || response.body().getContent().size()<=0){
                    return;
                }

                List<ContentAsset> assetResponse = response.body().getContent();
                for (ContentAsset asset : assetResponse) {
                    asset.resetCarouselElementFrom(asset);
                    asset.setContentSize(elementType);
                    assets.add(asset);
                    rowAdapter.add(asset);
                }
                if ((response.body().getContent().size() % 20) != 0){
                    reachedEnd = true;
                }
            }
            @Override
            public void onFailure(Call<PagedResult> call, Throwable t) {
                loadingPage = false;
                page = page - 1;
                AppLog.error("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
            }
        };
        cx.enqueue(c);
    }

    /**
     * Fits as many posters as the container width allows, counting 20 extra per poster. For
     * example, a 1920-wide container and a 280-wide poster give 1920 / 300 = 6 columns, and
     * integer division drops the remainder.
     */
    private int computeColumnCount(CarouselSection.ContentSize elementType, ViewGroup container) {
        MovieCardPresenter presenter = new MovieCardPresenter(getContext());
        int width = presenter.posterWidthFor(elementType) + 20;
        int horizontalSpace = container.getWidth();
        int columns = Math.abs(horizontalSpace / width);
        return columns;
    }

    /**
     * Loads the next page of EPG search results by replacing the literal page=0 in the first
     * asset's search-more URL; for page 2, page=0 becomes page=2. A URL without page=0 is
     * requested unchanged.
     */
    private void loadNextEpgPage() {
        if (viewDestroyed || loadingPage){ return; }
        loadingPage = true;
        //increase page
        page = page + 1;
        String searchUrl = assets.get(0).getSearchMoreUrl().replace("page=0", "page=" + page);
        // Resolved once per request and used in every detail URL built below.
        int tenantId = resolveTenantId();

        ApiService api = apiClient.create(ApiService.class);
        api.getStatusByUrl(searchUrl).enqueue(new Callback<ContentListResponse>() {
            @Override
            public void onResponse(Call<ContentListResponse> call, Response<ContentListResponse> response) {
                loadingPage = false;
                if (response.body() != null) {
                    List<EpgEvent> epgResponse = response.body().getContent();
                    if (epgResponse != null && epgResponse.size()>0) {
                        for (EpgEvent event : epgResponse) {
                            EpgContent epg = event;
                            // For example, event id 42 and tenant 7 give
                            // sb/epg/42?tenantId=7&deviceType=STB&mdwVer=3.0. loadNextPage routes
                            // on the sb/epg/ prefix of the first asset's detail URL.
                            String url = "sb/epg/" + epg.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0";
                            epg.setDetailUrl(url);
                            ContentAsset asset = new ContentAsset(epg);
                            // Only the first asset's search-more URL is read when paging, so this
                            // page-specific URL on later assets does not change which URL gets
                            // rewritten.
                            asset.setSearchMoreUrl(searchUrl);
                            assets.add(asset);
                            rowAdapter.add(asset);
                        }
                        if ((response.body().getContent().size() % 20) != 0){
                            reachedEnd = true;
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ContentListResponse> call, Throwable t) {
                loadingPage = false;
                page = page - 1;
                AppLog.error("VerticalGridFragment", "Could NOT get EPG search results.", t);
            }
        });
    }

    /**
     * Search mode chooses EPG or metadata paging from the first asset's detail URL, so the search
     * list must not be empty.
     */
    private void loadNextPage() {
            if (assets.get(0).getDetailURL().contains("sb/epg/")) {
                loadNextEpgPage();
            } else {
                loadNextAssetPage();
            }
    }

    /**
     * Search paging for non-EPG results: rewrites page=0 in the first asset's search-more URL as
     * loadNextEpgPage does, then fetches PagedResult metadata through ApiClient.buildUrl and
     * appends the results as loadNextVodPage does.
     */
    private void loadNextAssetPage() {
            if (viewDestroyed || loadingPage){ return; }
            loadingPage = true;
            //increase page
            page = page + 1;
            String searchUrl = assets.get(0).getSearchMoreUrl();
            searchUrl = searchUrl.replace("page=0", "page=" + page);

            ApiService api = apiClient.create(ApiService.class);
            Call<PagedResult> cx = api.getMetadataByUrl(ApiClient.buildUrl(searchUrl));
            Callback<PagedResult> c = new Callback<PagedResult>() {
                @Override
                public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                    loadingPage = false;
                    if (response.body() == null ||  response.body().getContent() == null || response.body().getContent().size()<=0){
                        return;
                    }
                    List<ContentAsset> assetResponse = response.body().getContent();
                    for (ContentAsset asset : assetResponse) {
                        asset.resetCarouselElementFrom(asset);
                        asset.setContentSize(elementType);
                        assets.add(asset);
                        rowAdapter.add(asset);
                    }
                    if ((response.body().getContent().size() % 20) != 0){
                        reachedEnd = true;
                    }
                }
                @Override
                public void onFailure(Call<PagedResult> call, Throwable t) {
                    loadingPage = false;
                    page = page - 1;
                    AppLog.error("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            };
            cx.enqueue(c);
        }

    /**
     * Uses the session profile's id when a profile is present; otherwise it falls back to the
     * tenant id that AuthUtils reads from the context.
     */
    private int resolveTenantId() {
        if (session.getProfile() != null) {
            return session.getProfile().getId();
        }
        return AuthUtils.getTenantId(getContext());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Elements must be non-empty, because onCreate reads the first one's dashboard type.
     */
    public static CarouselGridFragment newCarouselInstance(ArrayList<CarouselElement> elements, CarouselSection section){
        CarouselGridFragment dashboardFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("carousel_elements_extra", elements);
        args.putSerializable("dashboard_element_extra", section);
        dashboardFragment.setArguments(args);

        return dashboardFragment;
    }

    /**
     * onCreate casts the list back to ArrayList, so callers must pass an ArrayList.
     */
    public static CarouselGridFragment newSearchInstance(List<ContentAsset> assets){
        CarouselGridFragment searchFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("SEARCH_ASSET_VODS_EXTRA", (Serializable) assets);
        searchFragment.setArguments(args);
        return searchFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreate, so apiClient and session are set before onCreateLoader issues the
        // first request.
        AppComponent.getInstance().inject(this);
    }

        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            Bundle b = getArguments();
            assets = new ArrayList<>();

            // Carousel mode takes the card size from the first element, which is why
            // newCarouselInstance needs a non-empty list.
            if (b != null && b.containsKey("carousel_elements_extra")) {
                carouselAssets = (ArrayList<CarouselElement>) b.getSerializable("carousel_elements_extra");
                elementType = carouselAssets.get(0).getDashboardType();
                dashboardElement = (CarouselSection) b.getSerializable("dashboard_element_extra");
            }
            // Search mode is checked second, so if both keys were present the search list and
            // LARGE size would replace the carousel values.
            if (b != null && b.containsKey("SEARCH_ASSET_VODS_EXTRA")){
                assets = (ArrayList<ContentAsset>) b.getSerializable("SEARCH_ASSET_VODS_EXTRA");
                searchMode = true;
                elementType = CarouselSection.ContentSize.LARGE;
            }
            // Decided from the section's carousel content, not from the elements argument.
            vodCategory = dashboardElement != null && dashboardElement.getCarousel().getContent().get(0).getType() == CarouselElement.CarouselElementType.VOD_CATEGORY;
            // When no loader 0 exists yet, initLoader calls onCreateLoader right away and starts
            // the first page request, so this call must come after the field setup above.
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Binds against the container passed in; onDestroyView unbinds it.
        unbinder = ButterKnife.bind(this, container);
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        // The column count depends on the container's width at this moment, as computed by
        // computeColumnCount.
        gridPresenter.setNumberOfColumns(computeColumnCount(elementType, container));
        setGridPresenter(gridPresenter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Only blocks new page requests; a response already in flight still appends to assets and
        // rowAdapter.
        viewDestroyed = true;
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof ContentAsset){
            ContentAsset asset = (ContentAsset) item;
            CarouselElement element = asset.getCarouselElement();
            String rights = asset.getCarouselElement() == null ? "" : asset.getCarouselElement().getVisibilityRights();
            boolean isPreview = rights != null && rights.equalsIgnoreCase("preview");
            // Preview rights, matched ignoring case, show the premium dialog and stop here. An
            // asset with no carousel element counts as not preview. Otherwise the host, cast to
            // MainActivity, opens the element.
            if (isPreview) {
                // dialog for premium without options
                DialogHelper.showThemedDialog(getActivity(),
                        false,
                        com.rocstar.tv.es.R.string.dialog_premium_content_title,
                        com.rocstar.tv.es.R.string.dialog_premium_content_subtitle,
                        com.rocstar.tv.es.R.string.dialog_premium_content_button_ok,
                        (dialog, which) -> dismissDialog(dialog, which));
                return;
            }
            ((MainActivity)getContext()).openAsset(null, element);
        }
    }

    // load more items if you are close to the end
    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Fetches ahead when fewer than 20 items lie past the selection. With 40 loaded, selecting
        // index 25 leaves 15 and requests the next page. A qualifying selection issues a request
        // only when none is pending.
        if (reachedEnd){ return; }
        if (item instanceof ContentAsset){
            // Position of the selected card; together with the adapter size it gives how many
            // cards remain after it.
            int index = rowAdapter.indexOf(item);
            if ((rowAdapter.size() - index) < 20){
                // Same mode dispatch as onCreateLoader: VOD category first, then search, then
                // plain carousel.
                if (vodCategory){
                    loadNextVodPage();
                } else {
                    if (searchMode){
                        loadNextPage();
                    } else {
                        loadNextCarouselPage();
                    }
                }
            }
        }
    }

    /**
     * Serves only to start the first page load. The returned base Loader has no loading logic of
     * its own, so nothing arrives at onLoadFinished or onLoaderReset.
     */
    @Override
    public Loader<List<CarouselElement>> onCreateLoader(int id, Bundle args) {
        if (vodCategory){
            loadNextVodPage();
        } else {
            if (searchMode){
                loadNextPage();
            } else {
                loadNextCarouselPage();
            }
        }
        return new Loader<>(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<CarouselElement>> loader, List<CarouselElement> data) { }

    @Override
    public void onLoaderReset(Loader<List<CarouselElement>> loader) { }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens paging after onStop or onDestroyView set the guard.
        viewDestroyed = false;
        if (getActivity() != null){
            ((MainActivity)getActivity()).onFragmentChanged("VerticalGridFragment");
        }
        // Gives focus back to the fragment's view on every resume.
        getView().requestFocus();
    }

    @Override
    public void onStop() {
        // Same guard as in onDestroyView, so no page request starts until the fragment resumes.
        viewDestroyed=true;
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        // A fresh adapter is created each time the view is created, and load callbacks append to
        // this field.
        rowAdapter = new ArrayObjectAdapter(new MovieCardPresenter(getContext()));

        // Search mode arrives with a non-empty assets list. Carousel mode starts empty and wraps
        // each passed element here, sized by that element's own dashboard type.
        if (assets.size() > 0) {
            rowAdapter.addAll(0, assets);
        } else{
            for (CarouselElement carouselElement : carouselAssets) {
                ContentAsset asset = new ContentAsset(carouselElement);
                asset.setContentSize(carouselElement.getDashboardType());
                assets.add(asset);
                rowAdapter.add(asset);
            }
        }
        setAdapter(rowAdapter);
        setOnItemViewClickedListener(this);
        setOnItemViewSelectedListener(this);
    }
    }
