/*
 * A horizontal carousel row that shows a titled list of CarouselElement items through a
 * size-specific adapter and loads further pages of 20 as the user scrolls near the end. Callers
 * set the section, title and content size before setItems, because setContentSize creates the
 * adapter that setItems and every page callback write to. setItems shows the list as given, or
 * swaps its one category or series for that category's assets. Paging then follows either the head
 * item's asset URL or the dashboard section's details URL. The loading and endReached flags,
 * updated by the paging callbacks, guard it.
 */
package com.obrora;

import api.ApiClient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import focus.FocusHighlighter;

import api.ApiService;

import app.adapters.CarouselAdapter;
import app.adapters.CarouselMenuAdapter;
import app.adapters.LargeCarouselAdapter;
import app.adapters.MediumCarouselAdapter;
import app.adapters.SmallCarouselAdapter;

import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.ScreenInfo;
import app.player.support.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.model.CarouselElement;
import com.model.Carousel;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.model.ContentResponse;
import com.model.PagedResult;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.MovieListFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.inject.AppComponent;

public class CarouselView extends LinearLayout {
    public static final String TAG = CarouselView.class.getSimpleName();
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.carousel_title_layout) View titleLayout;
    @BindView(R.id.carousel_divider)
    View carouselDivider;
    @BindView(R.id.carousel_title)
    TextView titleTextView;
    @BindView(R.id.carousel_see_more)
    TextView seeMore;
    /**
     * Filled by AppComponent injection in setupViews, before any request is made.
     */
    @Inject
    ApiClient apiClient;
    @Inject
    AppSession session;
    /**
     * Created by setContentSize and null until then, so setItems and paging must come after that
     * call.
     */
    private CarouselAdapter adapter;
    /**
     * Set only by setItems, when its list holds exactly one category or series. While it is
     * non-null, loadNextPage pages through this item's asset URL instead of the dashboard section.
     */
    private CarouselElement headItem;
    private CarouselSection dashboardElement;
    private String title;
    /**
     * The profile id if a profile exists at setup, otherwise the stored tenant id. It is used in
     * the public asset URLs built when there is no login response.
     */
    private int tenantId;
    /**
     * True while a page request is in flight. The scroll listener checks it so that only one
     * request runs at a time, and every paging callback clears it, failures included.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty. Nothing here resets it, so once set, paging stops for this
     * view.
     */
    private boolean endReached;
    private boolean showCount;
    /**
     * The last page requested. Page 0 is already on screen, so the first scroll load asks for page
     * 1.
     */
    private int currentPage;

    public CarouselView(Context context) {
        super(context);
        setupViews();
    }

    private void applyTabletMargins() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            int marginMultiplier = ScreenInfo.getScreenHeight();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)titleLayout.getLayoutParams();
            // Tablets get title margins in proportion to screen height, and the left and right
            // margins are kept. For example, a 1080-pixel screen gives 60 pixels above and 30
            // below.
            params.setMargins(params.leftMargin,
                    marginMultiplier/18, params.rightMargin,
                    marginMultiplier/36);
        }
    }

    /**
     * Fetches the next page of 20 and appends it to the adapter. The source depends on whether
     * setItems picked a head item or only a dashboard section was set.
     */
    private void loadNextPage() {
        if (headItem != null) {
            // The page number is incremented before the request, so the first call asks for page 1
            // after the page 0 that setItems loaded.
            currentPage++;
            apiClient.createService(ApiService.class)
                    .getMetadataByUrl(ApiClient.formatUrl(headItem.getVodAssetsUrl() + "&page=" + currentPage + "&size=20&detailed=true"))
                    .enqueue(new Callback<PagedResult>() {
                        @Override
                        public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                            // Each asset becomes a VOD_ASSET element; the public asset path is
                            // used only when no user is logged in.
                            if (response.body() != null) {
                                List<ContentAsset> contentAssets = response.body().getContent();
                                if (contentAssets.size() > 0) {
                                    List<CarouselElement> carouselElements = new ArrayList<>();
                                    for (ContentAsset asset : contentAssets) {
                                        CarouselElement carouselElement = new CarouselElement();
                                        carouselElement.setTitle(asset.getTitle().getTitle());
                                        carouselElement.setSubTitle(asset.getTitle().getSummaryShort());
                                        carouselElement.setImageUrl(asset.getPosterUrl());
                                        carouselElement.setType(CarouselElement.CarouselElementType.VOD_ASSET);
                                        if (session.isLoggedIn()) {
                                            carouselElement.setDetailsUrl("/sb/asset/" + asset.getId());
                                        } else {
                                            carouselElement.setDetailsUrl("/sb/public/asset/" + asset.getId());
                                        }
                                        carouselElements.add(carouselElement);
                                    }
                                    adapter.addItems(carouselElements);
                                    if (showCount) {
                                        // With counts shown, the title reflects the total now held
                                        // by the adapter, not just this page.
                                        updateTitle(adapter.getItemCount());
                                    }
                                } else {
                                    // An empty page marks the end, so the scroll listener stops
                                    // asking for more.
                                    endReached = true;
                                }
                            }
                            // Cleared after every outcome, including a null body, so the next
                            // scroll can start another load.
                            loading = false;
                        }

                        @Override
                        public void onFailure(Call<PagedResult> call, Throwable t) {
                            loading = false;
                        }
                    });
        } else if (dashboardElement != null) {
            String contentUrl = null;
            // A section URL that already carries page=0 is reused with that value replaced, and
            // the match must start past the first character. With currentPage 0, a URL ending in
            // &page=0&size=20 becomes one ending in &page=1&size=20.
            if (dashboardElement.getDetailsUrl().indexOf("page=0") > 0) {
                contentUrl = dashboardElement.getDetailsUrl().replace("page=0", "page=" + (currentPage + 1));
            }
            // Incremented after the URL is built, so both sub-branches below request the same next
            // page.
            currentPage++;

            if (contentUrl != null) {
                apiClient.createService(ApiService.class)
                        .getChannelsByUrl(contentUrl + "&detailed=true")
                        .enqueue(new Callback<ContentResponse>() {
                            @Override
                            public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                                if (response.body() == null) {
                                    loading = false;
                                    return;
                                }
                                List<CarouselElement> carouselElements = response.body().getCarouselElementsContent();
                                for (CarouselElement ce : carouselElements) {
                                    String contentAssetUrl;
                                    // Details URLs depend on the section. The TV shows section,
                                    // matched by its localised title, links to series, and all
                                    // other sections link to assets. A login response selects the
                                    // path bound to the profile id; without one, the public path
                                    // uses tenantId.
                                    if (dashboardElement.getCarousel().getTitle().equals(getContext().getString(R.string.navigation_drawer_tv_shows))) {
                                        if (session.getLoginResponse() != null) {
                                            contentAssetUrl = "/sb/tvSeries/" + ce.getId() + "?tenantId=" +
                                                    session.getProfile().getId() + "&deviceType=STB&mdwVer=3.0&detailed=true";
                                        } else {
                                            contentAssetUrl = "/sb/{public}/tvSeries/" + ce.getId() + "?tenantId=" +
                                                    tenantId + "&deviceType=STB&mdwVer=3.0&detailed=true";
                                        }
                                    } else {
                                        if (session.getLoginResponse() != null) {
                                            contentAssetUrl = "sb/asset/" + ce.getId() + "?tenantId=" +
                                                    session.getProfile().getId() + "&deviceType=STB&mdwVer=3.0";
                                        } else {
                                            contentAssetUrl = "sb/public/asset/" + ce.getId() + "?tenantId=" +
                                                    tenantId + "&deviceType=STB&mdwVer=3.0";
                                        }
                                    }
                                    // Elements from a section whose URL mentions TV_SERIES are
                                    // given the OK play status.
                                    if (dashboardElement.getDetailsUrl().contains("TV_SERIES")) {
                                        ce.setPlayStatus(ContentAsset.PlayStatus.OK);
                                    }
                                    ce.setDetailsUrl(contentAssetUrl);
                                }
                                List<CarouselElement> carouselElements1 = new ArrayList<>();
                                carouselElements1.addAll(carouselElements);
                                if (carouselElements1.size() > 0) {
                                    adapter.addItems(carouselElements1);
                                    if (showCount) {
                                        updateTitle(adapter.getItemCount());
                                    }
                                } else {
                                    endReached = true;
                                }
                                loading = false;
                            }

                            @Override
                            public void onFailure(Call<ContentResponse> call, Throwable t) {
                                loading = false;
                            }
                        });
            } else {
                // Sections without page=0 in their URL get page and size appended instead, using
                // the already incremented page.
                apiClient.createService(ApiService.class)
                        .getInfoByUrl(dashboardElement.getDetailsUrl() + "&page=" + currentPage + "&size=20&detailed=true")
                        .enqueue(new Callback<Carousel>() {
                            @Override
                            public void onResponse(Call<Carousel> call, Response<Carousel> response) {
                                if (response.body() != null) {
                                    List<CarouselElement> carouselElements1 = response.body().getContent();
                                    if (carouselElements1.size() > 0) {
                                        adapter.addItems(carouselElements1);
                                        if (showCount) {
                                            updateTitle(adapter.getItemCount());
                                        }
                                    } else {
                                        endReached = true;
                                    }
                                }
                                loading = false;
                            }

                            @Override
                            public void onFailure(Call<Carousel> call, Throwable t) {
                                loading = false;
                            }
                        });
            }
        }
    }

    /**
     * Inflates the layout, then injects and binds in that order. The session read below comes from
     * injection, and seeMore comes from binding. The horizontal layout manager created here is
     * captured by the scroll listener.
     */
    private void setupViews() {
        inflate(getContext(), R.layout.carousel_view, this);
        AppComponent.getInstance().inject(this);
        ButterKnife.bind(this);
        seeMore.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Highlights the see-more label while it holds focus.
                new FocusHighlighter(getContext()).highlight(hasFocus, view);
            }});
        if(session.getProfile() != null) {
            tenantId = session.getProfile().getId();
        } else {
            tenantId = Settings.getTenantId(getContext());
        }
        // Below API 23, each non-null compound drawable of the see-more label is tinted with the
        // accent colour through a colour filter.
        if (Build.VERSION.SDK_INT < 23) {
            for (Drawable d: seeMore.getCompoundDrawablesRelative()) {
                if(d != null) {
                    d.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN));
                }
            }
        }

        applyTabletMargins();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        // Loads the next page when the end of the list comes near
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !endReached) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // A load starts when fewer than 20 items lie beyond the visible window and the
                    // total is a whole number of pages. With 40 items, first visible 18 and 4
                    // visible: 42 >= 40 and 40 % 20 == 0, so a page loads. A total of 47 means a
                    // short last page, so no request is made.
                    if (visibleItemCount + pastVisiblesItems + 20 >= totalItemCount && totalItemCount % 20 == 0) {
                        // Set before the call so that scroll events during the request are
                        // ignored.
                        loading = true;
                        loadNextPage();
                    }
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateTitle(int size) {
        // With 0 the bare title is shown, with 7 it reads "title (7)", and with 20 or more it
        // reads "title (20+)".
        String countStr = size > 0? " (" + size + ")" : "";

        if(size < 20) {
            titleTextView.setText(title + countStr);
        } else {
            titleTextView.setText(title + " (20+)");
        }
    }

    public CarouselSection getDashboardElement() {
        return dashboardElement;
    }

    public void hideSeeMore() {
        seeMore.setVisibility(View.GONE);
    }

    /**
     * The count shown comes from the list as passed, before any expansion below. Each category or
     * series also gets its first asset fetched with size 1 and attached to it, and a failed fetch
     * is ignored.
     */
    public void setItems(List<CarouselElement> items, boolean showCount) {
        // fItems is a copy, so removing the head and appending assets leaves the caller's list
        // untouched.
        final List<CarouselElement> fItems = new ArrayList<>(items);
        this.showCount = showCount;
        if (showCount) {
            updateTitle(fItems.size());
        }
        List<CarouselElement> tmp = new ArrayList<>();
        for (CarouselElement e: items) {
            final CarouselElement element = e;
            if (e.getType() == CarouselElement.CarouselElementType.VOD_CATEGORY|| e.getType() == CarouselElement.CarouselElementType.TV_SERIES) {
                tmp.add(e);
                apiClient.createService(ApiService.class).getMetadataByUrl(ApiClient.formatUrl(element.getVodAssetsUrl() + "&size=1&deviceType=STB"))
                    .enqueue(new Callback<PagedResult>() {
                        @Override
                        public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                            if (response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {
                                element.setFirstElementInCategoryOrTvShow(response.body().getContent().get(0));
                            }
                        }

                        @Override
                        public void onFailure(Call<PagedResult> call, Throwable t) {

                        }
                    });
            }
        }
        // A single category or series is expanded into its own assets
        if(tmp.size() == 1){
            // The head is swapped for up to 20 assets from page 0, and setting headItem sends
            // later paging through the category branch. Until this answers, the adapter keeps its
            // previous items, and on failure it is not filled.
            headItem = tmp.get(0);
            // For example, [category A, asset B] becomes [B] here, then [B, a1 … a20] once the
            // response arrives.
            fItems.remove(headItem);
            apiClient.createService(ApiService.class)
                    .getMetadataByUrl(ApiClient.formatUrl(headItem.getVodAssetsUrl() + "&page=0&size=20&deviceType=STB"))
                    .enqueue(new Callback<PagedResult>() {
                        @Override
                        public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                            if (response.body() != null && response.body().getContent() != null) {
                                List<ContentAsset> contentAssets = response.body().getContent();
                                for (ContentAsset asset: contentAssets) {
                                    CarouselElement carouselElement = new CarouselElement();
                                    carouselElement.setTitle(asset.getTitle().getTitle());
                                    carouselElement.setSubTitle(asset.getTitle().getSummaryShort());
                                    carouselElement.setImageUrl(asset.getPosterUrl());
                                    carouselElement.setType(CarouselElement.CarouselElementType.VOD_ASSET);

                                    if(!session.isLoggedIn()){
                                        carouselElement.setDetailsUrl("/sb/public/asset/"+asset.getId());
                                    } else{
                                        carouselElement.setDetailsUrl("/sb/asset/"+asset.getId());
                                    }
                                    fItems.add(carouselElement);
                                }
                                adapter.setItems(fItems);
                            }
                        }

                        @Override
                        public void onFailure(Call<PagedResult> call, Throwable t) {
                            AppLog.d(TAG, "Getting Url for Asset failed.", t);
                        }
                    });
        } else {
            // With no category or series, or several, the list goes to the adapter as passed and
            // headItem is left as it was.
            adapter.setItems(items);
        }
    }

    /**
     * Requires the view's context to be MainActivity. It closes open dialogs before showing the
     * movie list for this title and section.
     */
    @OnClick(R.id.carousel_see_more)
    public void onSeeMoreClick() {
        ((MainActivity)getContext()).hideAllDialogs();
        if (headItem != null) {
            ((MainActivity) getContext()).showDialogFragment(MovieListFragment.newInstance(title, dashboardElement), "MovieListFragment");
        } else {
            ((MainActivity)getContext()).showDialogFragment(MovieListFragment.newInstance(title, dashboardElement), "MovieListFragment");
        }
    }

    public void setContentSize(CarouselSection carouselSection) {
        // Each size gets its own adapter, which is given the section and set on the RecyclerView.
        // MENU also hides the divider and switches the menu adapter to compact mode. Any other
        // size leaves the adapter as it was.
        switch (carouselSection.getContentSize()) {
            case MEDIUM:
                adapter = new MediumCarouselAdapter(getContext());
                ((MediumCarouselAdapter)adapter).setCarouselData(carouselSection);
                recyclerView.setAdapter(adapter);
                break;
            case SMALL:
                adapter = new SmallCarouselAdapter(getContext());
                ((SmallCarouselAdapter)adapter).setCarouselData(carouselSection);
                recyclerView.setAdapter(adapter);
                break;
            case LARGE:
                adapter = new LargeCarouselAdapter(getContext());
                ((LargeCarouselAdapter)adapter).setCarouselData(carouselSection);
                recyclerView.setAdapter(adapter);
                break;
            case MENU:
                carouselDivider.setVisibility(View.GONE);
                adapter = new CarouselMenuAdapter(getContext());
                ((CarouselMenuAdapter)adapter).setCompactMode(true);
                adapter.setCarouselData(carouselSection);
                recyclerView.setAdapter(adapter);
                break;
            default:
                break;
        }
    }

    /**
     * When no head item is set, paging falls back to this section's details URL, and See more
     * passes the section on.
     */
    public void setDashboardElement(CarouselSection dashboardElement) {
        this.dashboardElement = dashboardElement;
    }

    /**
     * Stored as well as shown, because updateTitle rebuilds the text from this value.
     */
    public void setTitle(String title) {
        this.title = title;
        titleTextView.setText(title);
    }
}
