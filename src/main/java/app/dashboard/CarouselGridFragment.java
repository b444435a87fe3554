package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.m_2;
import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.w1_2;
import androidx.leanback.widget.x0_2;
import androidx.loader.app.a_2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import api.ApiService;

import app.network.ApiClient;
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

import retrofit2.t_2;

/**
 * Vertical grid that fetches more items as the selection nears the end. It has three sources: a
 * carousel section, a VOD category, or search results (VOD or EPG). The arguments hold page 0, and
 * every fetch advances page first, so the first request asks for page 1.
 */
public class CarouselGridFragment extends m_2 implements s0_2, a_2.a_3<List<CarouselElement>>, t0_2 {

    private Unbinder unbinder;
    private d_2 rowAdapter;
    ApiClient apiClient;
    AppSession session;
    private ArrayList<CarouselElement> carouselAssets;
    private boolean vodCategory;
    private ArrayList<ContentAsset> assets;
    private CarouselSection.ContentSize elementType;
    private CarouselSection dashboardElement;
    private int page = 0;
    private boolean searchMode = false;
    /**
     * Once true, every loadNext method returns without a request. Nothing resets it.
     */
    private boolean viewDestroyed = false;
    /**
     * Set when a page returns a count that is not a multiple of 20. After that, selection stops
     * requesting pages.
     */
    private boolean reachedEnd = false;

    private void loadNextCarouselPage() {
        if (viewDestroyed){ return; }
        page = page + 1;
        // Appends to the details URL, which must already have a query string. For page 2 it adds
        // "&page=2&size=20&detailed=true".
        String url = dashboardElement.getDetailsUrl() + "&page=" + page + "&size=20&detailed=true";
        ApiService api = apiClient.create(ApiService.class);
        api.getCarousel(url).j0(new retrofit2.d_2<Carousel>() {
            @Override
            public void a(retrofit2.b_2<Carousel> call, t_2<Carousel> response) {
                if (response.a() != null) {
                    List<CarouselElement> assetResponse = response.a().getContent();
                    if (assetResponse.size() > 0) {
                        for (CarouselElement logo : assetResponse) {
                            ContentAsset asset = new ContentAsset(logo);
                            asset.setContentSize(elementType);
                            assets.add(asset);
                            rowAdapter.r(asset);
                        }
                        // The page size is 20. A 13-item reply marks the end; a full 20 does not.
                        // An empty reply changes nothing.
                        if ((response.a().getContent().size() % 20) != 0){
                            reachedEnd = true;
                        }
                    }
                }
            }
            @Override
            public void b(retrofit2.b_2<Carousel> call, Throwable t) {
                AppLog.error("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
            }
        });
    }

    private void loadNextVodPage() {
        if (viewDestroyed){ return; }
        //increase page
        page = page + 1;
        // The URL comes from the first grid element, so the element list must not be empty.
        String url = carouselAssets.get(0).getVodAssetsUrl() + "&page=" + page + "&size=20&deviceType=STB";

        ApiService api = apiClient.create(ApiService.class);
        retrofit2.b_2<PagedResult> cx = api.getPagedAssets(ApiClient.buildUrl(url));
        retrofit2.d_2<PagedResult> c = new retrofit2.d_2<PagedResult>() {
            @Override
            public void a(retrofit2.b_2<PagedResult> call, t_2<PagedResult> response) {
                if (response.a() == null ||  response.a().getContent() == null || response.a().getContent().size()<=0){
                    return;
                }

                List<ContentAsset> assetResponse = response.a().getContent();
                for (ContentAsset asset : assetResponse) {
                    asset.resetCarouselElementFrom(asset);
                    asset.setContentSize(elementType);
                    assets.add(asset);
                    rowAdapter.r(asset);
                }
                if ((response.a().getContent().size() % 20) != 0){
                    reachedEnd = true;
                }
            }
            @Override
            public void b(retrofit2.b_2<PagedResult> call, Throwable t) {
                AppLog.error("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
            }
        };
        cx.j0(c);
    }

    /**
     * Each card takes its poster width plus 20. E.g. a 1920-wide container with 280 posters gives
     * 1920 / 300 = 6 columns (integer division).
     */
    private int computeColumnCount(CarouselSection.ContentSize elementType, ViewGroup container) {
        MovieCardPresenter presenter = new MovieCardPresenter(G());
        int width = presenter.posterWidthFor(elementType) + 20;
        int horizontalSpace = container.getWidth();
        int columns = Math.abs(horizontalSpace / width);
        return columns;
    }

    private void loadNextEpgPage() {
        if (viewDestroyed){ return; }
        //increase page
        page = page + 1;
        // Only the literal "page=0" in the first asset's search URL is rewritten, so that URL must
        // be the first page's. The tenant id is read once and captured by the callback.
        String searchUrl = assets.get(0).getSearchMoreUrl().replace("page=0", "page=" + page);
        int tenantId = resolveTenantId();

        ApiService api = apiClient.create(ApiService.class);
        api.getEpgContent(searchUrl).j0(new retrofit2.d_2<ContentListResponse>() {
            @Override
            public void a(retrofit2.b_2<ContentListResponse> call, t_2<ContentListResponse> response) {
                if (response.a() != null) {
                    List<EpgEvent> epgResponse = response.a().getContent();
                    if (epgResponse != null && epgResponse.size()>0) {
                        for (EpgEvent event : epgResponse) {
                            EpgContent epg = event;
                            String url = "sb/epg/" + epg.getId() + "?tenantId=" + tenantId + "&deviceType=STB&mdwVer=3.0";
                            epg.setDetailUrl(url);
                            ContentAsset asset = new ContentAsset(epg);
                            // Each new asset keeps the page URL it was loaded from.
                            asset.setSearchMoreUrl(searchUrl);
                            assets.add(asset);
                            rowAdapter.r(asset);
                        }
                        if ((response.a().getContent().size() % 20) != 0){
                            reachedEnd = true;
                        }
                    }
                }
            }
            @Override
            public void b(retrofit2.b_2<ContentListResponse> call, Throwable t) {
            }
        });
    }

    private void loadNextPage() {
            // Search results whose first item's detail URL contains "sb/epg/" are paged as EPG
            // events; all others as assets.
            if (assets.get(0).getDetailURL().contains("sb/epg/")) {
                loadNextEpgPage();
            } else {
                loadNextAssetPage();
            }
    }

    private void loadNextAssetPage() {
            if (viewDestroyed){ return; }
            //increase page
            page = page + 1;
            String searchUrl = assets.get(0).getSearchMoreUrl();
            searchUrl = searchUrl.replace("page=0", "page=" + page);

            ApiService api = apiClient.create(ApiService.class);
            retrofit2.b_2<PagedResult> cx = api.getPagedAssets(ApiClient.buildUrl(searchUrl));
            retrofit2.d_2<PagedResult> c = new retrofit2.d_2<PagedResult>() {
                @Override
                public void a(retrofit2.b_2<PagedResult> call, t_2<PagedResult> response) {
                    if (response.a() == null ||  response.a().getContent() == null || response.a().getContent().size()<=0){
                        return;
                    }
                    List<ContentAsset> assetResponse = response.a().getContent();
                    for (ContentAsset asset : assetResponse) {
                        asset.resetCarouselElementFrom(asset);
                        asset.setContentSize(elementType);
                        assets.add(asset);
                        rowAdapter.r(asset);
                    }
                    if ((response.a().getContent().size() % 20) != 0){
                        reachedEnd = true;
                    }
                }
                @Override
                public void b(retrofit2.b_2<PagedResult> call, Throwable t) {
                    AppLog.error("VerticalGridFragment", "Could NOT get Carousel Elements.", t);
                }
            };
            cx.j0(c);
        }

    /**
     * The profile's tenant id wins; AuthUtils is used only when there is no profile.
     */
    private int resolveTenantId() {
        if (session.getProfile() != null) {
            return session.getProfile().getTenantId();
        }
        return AuthUtils.getTenantId(G());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Elements must be non-empty, because G0 reads the first one's dashboard type.
     */
    public static CarouselGridFragment newCarouselInstance(ArrayList<CarouselElement> elements, CarouselSection section){
        CarouselGridFragment dashboardFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("carousel_elements_extra", elements);
        args.putSerializable("dashboard_element_extra", section);
        dashboardFragment.O1(args);

        return dashboardFragment;
    }

    /**
     * G0 casts the list back to ArrayList, so callers must pass an ArrayList.
     */
    public static CarouselGridFragment newSearchInstance(List<ContentAsset> assets){
        CarouselGridFragment searchFragment = new CarouselGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("SEARCH_ASSET_VODS_EXTRA", (Serializable) assets);
        searchFragment.O1(args);
        return searchFragment;
    }

    @Override
    public void D0(Context context) {
        super.D0(context);
        AppComponent.getInstance().inject(this);
    }

        @Override
        public void G0(Bundle savedInstanceState){
            // If both argument kinds are present, search wins for assets and elementType.
            // vodCategory looks only at the section's first content item.
            super.G0(savedInstanceState);
            Bundle b = E();
            assets = new ArrayList<>();

            if (b != null && b.containsKey("carousel_elements_extra")) {
                carouselAssets = (ArrayList<CarouselElement>) b.getSerializable("carousel_elements_extra");
                elementType = carouselAssets.get(0).getDashboardType();
                dashboardElement = (CarouselSection) b.getSerializable("dashboard_element_extra");
            }
            if (b != null && b.containsKey("SEARCH_ASSET_VODS_EXTRA")){
                assets = (ArrayList<ContentAsset>) b.getSerializable("SEARCH_ASSET_VODS_EXTRA");
                searchMode = true;
                elementType = CarouselSection.ContentSize.LARGE;
            }
            vodCategory = dashboardElement != null && dashboardElement.getCarousel().getContent().get(0).getType() == CarouselElement.CarouselElementType.VOD_CATEGORY;
            // Starts loader 0. Its creation callback p issues the first page request.
            a_2.b(this).c(0, null, this);
        }

    @Override
    public View K0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        unbinder = ButterKnife.c(this, container);
        w1_2 gridPresenter = new w1_2();
        gridPresenter.x(computeColumnCount(elementType, container));
        x2(gridPresenter);
        return super.K0(inflater, container, savedInstanceState);
    }

    @Override
    public void N0() {
        // Set before super so that later callbacks see it.
        viewDestroyed = true;
        super.N0();
        unbinder.a();
    }

    @Override
    public void o(x0_2.a_2 itemViewHolder, Object item, androidx.leanback.widget.g1_2.b_2 rowViewHolder, d1_2 row) {
        if (item instanceof ContentAsset){
            ContentAsset asset = (ContentAsset) item;
            CarouselElement element = asset.getCarouselElement();
            // Here a "preview" right shows only the plain premium dialog, and subscription status
            // is not checked.
            String rights = asset.getCarouselElement() == null ? "" : asset.getCarouselElement().getVisibilityRights();
            boolean isPreview = rights != null && rights.equalsIgnoreCase("preview");
            if (isPreview) {
                // dialog for premium without options
                DialogHelper.showThemedDialog(z(),
                        false,
                        com.rocstar.tv.es.R.string.dialog_premium_content_title,
                        com.rocstar.tv.es.R.string.dialog_premium_content_subtitle,
                        com.rocstar.tv.es.R.string.dialog_premium_content_button_ok,
                        (dialog, which) -> dismissDialog(dialog, which));
                return;
            }
            ((MainActivity)G()).openAsset(null, element);
        }
    }

    // load more items if you are close to the end
    @Override
    public void h(x0_2.a_2 itemViewHolder, Object item, androidx.leanback.widget.g1_2.b_2 rowViewHolder, d1_2 row) {
        // Fetches ahead when fewer than 20 items lie past the selection. With 40 loaded, selecting
        // index 25 leaves 15 and requests the next page. Each qualifying selection issues another
        // request.
        if (reachedEnd){ return; }
        if (item instanceof ContentAsset){
            int index = rowAdapter.u(item);
            if ((rowAdapter.o() - index) < 20){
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

    @Override
    public a1.a_2<List<CarouselElement>> p(int id, Bundle args) {
        if (vodCategory){
            loadNextVodPage();
        } else {
            if (searchMode){
                loadNextPage();
            } else {
                loadNextCarouselPage();
            }
        }
        return new a1.a_2<>(G());
    }

    @Override
    public void i(a1.a_2<List<CarouselElement>> loader, List<CarouselElement> data) { }

    @Override
    public void e(a1.a_2<List<CarouselElement>> loader) { }

    @Override
    public void b1() {
        super.b1();
        if (z() != null){
            ((MainActivity)z()).onFragmentChanged("VerticalGridFragment");
        }
        l0().requestFocus();
    }

    @Override
    public void e1() {
        // Same guard as in N0, so no page request starts from here on.
        viewDestroyed=true;
        super.e1();
    }

    @Override
    public void f1(View view, Bundle state) {
        super.f1(view, state);
        rowAdapter = new d_2(new MovieCardPresenter(G()));

        // In search mode the assets came from the arguments. Otherwise each carousel element is
        // wrapped and keeps its own dashboard type.
        if (assets.size() > 0) {
            rowAdapter.s(0, assets);
        } else{
            for (CarouselElement carouselElement : carouselAssets) {
                ContentAsset asset = new ContentAsset(carouselElement);
                asset.setContentSize(carouselElement.getDashboardType());
                assets.add(asset);
                rowAdapter.r(asset);
            }
        }
        v2(rowAdapter);
        y2(this);
        z2(this);
    }
    }
