/*
 * A full-screen grid of carousel elements for one CarouselSection, which loads more pages as the
 * user scrolls. onCreateView reads the arguments. It then either shows a passed element list
 * directly or calls loadCarousel, which fills the adapter and may pick one series or category
 * element as headerItem. The scroll listener calls loadNextPage near the end of the list.
 * loadNextPage chooses one of three endpoints from headerItem and the section's details URL, and
 * appends each page to the adapter. The page, loading and endReached fields are shared between the
 * listener and the asynchronous callbacks.
 */
package com.view.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.Carousel;
import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.model.ContentResponse;
import com.model.PagedResult;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import app.player.support.AppLog;
import app.player.support.AppSession;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.CarouselAdapter;
import app.adapters.LargeMovieAdapter;
import app.adapters.MovieAdapter;
import api.ApiService;
import app.inject.AppComponent;
import api.ApiClient;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MovieListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MovieListFragment extends BaseFragment {

    @BindView(R.id.fragment_movie_list_recycler_view)
    RecyclerView recyclerView;

    private String title;

    private Unbinder unbinder;

    /**
     * Injected in onAttach through AppComponent, before onCreateView makes any request.
     */
    @Inject
    ApiClient retrofit;

    @Inject
    AppSession session;

    /**
     * Set only by loadCarousel when exactly one series or category element exists. It then takes
     * priority over dashboardElement in loadNextPage.
     */
    private CarouselElement headerItem;
    private CarouselSection dashboardElement;

    private CarouselAdapter adapter;


    /**
     * page counts pages requested, loading blocks overlapping requests from scrolling, and
     * endReached is set once a page comes back empty. onDestroyView resets all three.
     */
    private int page;
    private boolean loading;
    private boolean endReached;

    /**
     * Replaced by each configureGrid call. The scroll listener reads this field on every scroll,
     * so it always uses the current manager.
     */
    private GridLayoutManager gridLayoutManager;

    public MovieListFragment() {
        // Required empty public constructor
    }

    public static MovieListFragment newInstance(String title, CarouselSection dashboardElement) {
        MovieListFragment fragment = new MovieListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("movie_list_title_extra", title);
        bundle.putSerializable("dashboard_element_extra", dashboardElement);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts with one span. Portrait uses 4 spans on tablets and 2 on other devices. Landscape
     * uses 5 either way. Any other orientation value keeps 1.
     */
    private void configureGrid(int orientation) {
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            gridLayoutManager.setSpanCount(getResources().getBoolean(R.bool.isTablet) ? 4 : 2);
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int spans = (getResources().getBoolean(R.bool.isTablet) ? 5 : 5);
            gridLayoutManager.setSpanCount(spans);
        }
    }

    /**
     * Branches are tried in order: headerItem first, then a details URL without videoContent, then
     * one with it. With neither headerItem nor dashboardElement, nothing is requested and loading
     * stays false. page is incremented before the URL is built, so after a reset to 0 the first
     * call requests page 1. The header's page 0 is already fetched by loadCarousel.
     */
    private void loadNextPage() {

        if (headerItem != null) {
            loading = true;
            page++;
            String url = headerItem.getContentUrl() + "&page=" + page + "&size=10&detailed=true&visibilityRights=PREVIEW";
            retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.formatUrl(url)).enqueue(new Callback<PagedResult>() {
                @Override
                public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                    if (response.body() != null) {
                        List<ContentAsset> assets = response.body().getContent();
                        // An empty page sets endReached, which makes the scroll listener stop
                        // calling this method.
                        if (assets.size() > 0) {
                            List<CarouselElement> carouselElements = new ArrayList<>();
                            for (ContentAsset asset : assets) {
                                CarouselElement element = new CarouselElement();
                                element.setTitle(asset.getTitle().getTitle());
                                element.setSubTitle(asset.getTitle().getSummaryShort());
                                element.setImageUrl(asset.getPosterUrl());
                                element.setType(CarouselElement.CarouselElementType.VOD_ASSET);

                                // With a login response the authenticated asset path is used,
                                // otherwise the public one.
                                if (session.getLoginResponse() != null)
                                    element.setContentUrl("/sb/asset/" + asset.getId());
                                else
                                    element.setContentUrl("/sb/public/asset/" + asset.getId());

                                boolean restricted = element.getPlayStatus() != ContentAsset.PlayStatus.OK || element.getFirstElementInCategoryOrTvShow() == null;

                                element.setPremium(restricted);

                                carouselElements.add(element);
                            }
                            adapter.addItems(carouselElements);
                        } else {
                            endReached = true;
                        }
                        loading = false;
                    }
                }

                @Override
                public void onFailure(Call<PagedResult> call, Throwable t) {
                    AppLog.d("MovieListFragment", "Could NOT get Asset Url.", t);
                    loading = false;
                }
            });
        } else if(dashboardElement != null && !dashboardElement.getDetailsUrl().contains("videoContent")) {

            // The details URL gets the same page and size query appended. The response's Carousel
            // content is added to the adapter as it is.
            loading = true;
            ++page;
            String url = dashboardElement.getDetailsUrl() + "&page=" + page + "&size=10&detailed=true&visibilityRights=PREVIEW";
              retrofit.create(ApiService.class).getInfoByUrl(url).enqueue(new Callback<Carousel>() {
                @Override
                public void onResponse(Call<Carousel> call, Response<Carousel> response) {
                    if (response.body() != null) {
                        List<CarouselElement> carouselElements = response.body().getContent();

                        if (carouselElements.size() > 0) {
                            adapter.addItems(carouselElements);
                        } else {
                            endReached = true;
                        }

                        loading = false;
                    }
                }

                @Override
                public void onFailure(Call<Carousel> call, Throwable t) {
                    AppLog.d("MovieListFragment", "Could NOT get Carousel Elements.", t);
                    loading = false;
                }
            });
        } else if(dashboardElement != null && dashboardElement.getDetailsUrl().contains("videoContent")) {
            loading = true;
            ++page;
            // Drops the last character of the details URL and appends the page number. For
            // example, "x&page=0" with page 1 becomes "x&page=1".
            String url =  String.format("%s%d", dashboardElement.getDetailsUrl().substring(0, dashboardElement.getDetailsUrl().length()-1), page);

            retrofit.create(ApiService.class).getChannelsByUrl(url).enqueue(new Callback<ContentResponse>() {
                @Override
                public void onResponse(Call<ContentResponse> call, Response<ContentResponse> response) {
                    if (response.body() != null) {
                        List<CarouselElement> carouselElements = response.body().getCarouselElementsContent();

                        for(CarouselElement element : carouselElements) {

                            String assetUrl = "";
                            // A URL containing TV_SERIES produces a series path and marks the
                            // element playable. Any other URL produces an asset path. Both carry
                            // the session tenant and the device parameters.
                            if(url.contains("TV_SERIES")) {

                                if(session.getLoginResponse() != null)
                                    assetUrl = "/sb/tvSeries/"+ element.getId() +"?tenantId=" + session.getTenantId() + "&deviceType=STB&mdwVer=3.0";
                                else
                                    assetUrl = "/sb/{public}/tvSeries/"+ element.getId() +"?tenantId=" + session.getTenantId() + "&deviceType=STB&mdwVer=3.0";

                                element.setPlayStatus(ContentAsset.PlayStatus.OK);

                            } else {
                                if(session.getLoginResponse() != null)
                                    assetUrl = "sb/asset/"+ element.getId() +"?tenantId=" + session.getTenantId() + "&deviceType=STB&mdwVer=3.0";
                                else
                                    assetUrl = "sb/public/asset/"+ element.getId() +"?tenantId="  + session.getTenantId() + "&deviceType=STB&mdwVer=3.0";

                            }
                            element.setContentUrl(assetUrl);
                        }

                        if (carouselElements.size() > 0) {

                            // Copies the elements into a new list before adding them to the
                            // adapter.
                            List<CarouselElement> result = new ArrayList<>();
                            result.addAll(carouselElements);
                            adapter.addItems(result);
                        } else {
                            endReached = true;
                        }

                        loading = false;
                    }
                }

                @Override
                public void onFailure(Call<ContentResponse> call, Throwable t) {
                    AppLog.d("MovieListFragment", "Could NOT get Carousel Elements.", t);
                    loading = false;
                }
            });
        }
    }

    /**
     * The section and its carousel must be non-null. Each element is tagged with the content size
     * taken from the dashboardElement field. Every VOD_CATEGORY or TV_SERIES element also fires a
     * request for its first episode. Those replies arrive asynchronously and update the shared
     * element objects after the adapter may already show them.
     */
    private void loadCarousel(CarouselSection carouselSection) {
        List<CarouselElement> carousels = carouselSection.getCarousel().getContent();
        final List<CarouselElement> result = new ArrayList<>(carousels);

        for(CarouselElement item : result) {
            item.setDashboardType(dashboardElement.getContentSize());
        }

        final List<CarouselElement> seriesItems = new ArrayList<>();

        for(final CarouselElement element : carousels) {
            if(element.getType() == CarouselElement.CarouselElementType.VOD_CATEGORY || element.getType() == CarouselElement.CarouselElementType.TV_SERIES) {
                seriesItems.add(element);

                // size=1 with episodeNumber=1 asks for one asset. It is stored on the element only
                // when the reply contains at least one item.
                retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.formatUrl(element.getContentUrl() + "&f_metadata.episodeNumber=1&size=1")).enqueue(new Callback<PagedResult>() {
                    @Override
                    public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                        if (response.body() != null && response.body().getContent() != null && response.body().getContent().size() > 0) {
                            ContentAsset asset = (ContentAsset) response.body().getContent().get(0);
                            element.setFirstElementInCategoryOrTvShow(asset);
                        }
                    }

                    @Override
                    public void onFailure(Call<PagedResult> call, Throwable t) {
                        AppLog.d("MovieListFragment", "Could NOT get Asset Url.", t);
                    }
                });
            }
        }

        // With exactly one series or category element, that element becomes headerItem and
        // leaves the grid. Its page-0 assets, ten at most, are appended after the remaining
        // elements.
        if (seriesItems.size() == 1) {
            headerItem = seriesItems.get(0);
            result.remove(headerItem);

            String url = headerItem.getContentUrl() + "&page=0&size=10&deviceType=STB";
            // The adapter is filled only when this reply arrives. A failure or a null body leaves
            // the adapter without items from this method.
            retrofit.create(ApiService.class).getMetadataByUrl(ApiClient.formatUrl(url)).enqueue(new Callback<PagedResult>() {
                @Override
                public void onResponse(Call<PagedResult> call, Response<PagedResult> response) {
                    if (response.body() != null) {
                        List<ContentAsset> assets = response.body().getContent();
                        for (ContentAsset asset : assets) {
                            CarouselElement element = new CarouselElement();
                            element.setTitle(asset.getTitle().getTitle());
                            element.setSubTitle(asset.getTitle().getSummaryShort());
                            element.setImageUrl(asset.getPosterUrl());
                            element.setType(CarouselElement.CarouselElementType.VOD_ASSET);

                            if (session.getLoginResponse() != null)
                                element.setContentUrl("/sb/asset/" + asset.getId());
                            else
                                element.setContentUrl("/sb/public/asset/" + asset.getId());

                            // The header's assets are appended after the remaining carousel
                            // elements in the same result list.
                            result.add(element);
                        }

                        adapter.setItems(result);
                    }
                }

                @Override
                public void onFailure(Call<PagedResult> call, Throwable t) {
                    AppLog.d("MovieListFragment", "Could NOT get Asset Url.", t);
                }
            });
        } else {
            adapter.setItems(result);
        }
    }

    /**
     * A section with LARGE content size uses LargeMovieAdapter, and any other case, including a
     * null section, uses MovieAdapter. Both are held through the CarouselAdapter field.
     */
    private void setupRecyclerView() {
        configureGrid(getResources().getConfiguration().orientation);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(gridLayoutManager);

        if(dashboardElement != null && dashboardElement.getContentSize() != null
            && dashboardElement.getContentSize() == CarouselSection.ContentSize.LARGE) {
            adapter = new LargeMovieAdapter(getContext());
            recyclerView.setAdapter(adapter);
        } else {
            adapter = new MovieAdapter(getContext());
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Skips scroll events while a request is in flight or after an empty page has been
                // seen.
                if (loading || endReached)
                    return;

                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                // Loads when the last visible item is within five of the end. For example, 4
                // visible items with the first at position 6 and 10 in total gives 4 + 6 + 5 = 15
                // ≥ 10, so a load is considered. The modulo check then allows it only when the
                // total is a multiple of 10: a total of 20 loads, while 23 means the last page was
                // partial.
                if ((visibleItemCount + pastVisibleItems + 5) >= totalItemCount ) {

                    if(totalItemCount%10 == 0)
                        loadNextPage();

                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppComponent.get().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if(bundle != null) {
            title = bundle.getString("movie_list_title_extra");
            dashboardElement = (CarouselSection) bundle.getSerializable("dashboard_element_extra");
        }

        // The list mode needs a non-empty list stored under carousel_elements_extra. Its copy
        // drops the last element, and loadCarousel is never called in this mode.
        if(bundle != null && dashboardElement == null) {
            List<CarouselElement> carousels = new ArrayList<>((List<CarouselElement>)bundle.getSerializable("carousel_elements_extra"));
            setupRecyclerView();
            carousels.remove(carousels.size()-1);
            // setupRecyclerView must run first, because it creates the adapter used here.
            adapter.setItems(carousels);
        } else {
            setupRecyclerView();
            loadCarousel(dashboardElement);
        }

        applyWindowInsets(view);

        // In list mode this passes a null section.
        adapter.setCarouselData(dashboardElement);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        // Resets the paging state so a recreated view starts again from page 0. headerItem and the
        // adapter field are not reset here.
        page = 0;
        endReached = false;
        loading = false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the host to be a MainActivity. The cast throws for any other activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onFragmentChanged("MovieListFragment");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds a new grid for the new orientation. The null check covers a call that arrives
        // after unbind has cleared the view fields.
        configureGrid(newConfig.orientation);
        if (recyclerView != null)
            recyclerView.setLayoutManager(gridLayoutManager);
    }
}
