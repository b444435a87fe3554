/*
 * A header block showing one featured item as a large banner with a title, a subtitle and a
 * premium marker, above a horizontal list of more items that grows page by page while scrolling.
 * setMovies splits the given list: its first element fills the banner and the rest go to the
 * adapter. setDashboardElement supplies the section whose details URL the paging requests use;
 * until it is set, loadNextPage requests nothing. The scroll listener and the network callbacks
 * share the loading and reachedEnd flags. These flags keep the listener from starting a second
 * request while one is pending, and stop requests once a page comes back empty.
 */
package com.obrora;

import api.ApiClient;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiService;

import app.player.support.AppSession;
import app.player.support.AuthUtils;
import app.player.support.ImageLoader;
import app.player.support.ScreenInfo;
import app.player.support.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.model.Carousel;
import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapters.MainCarouselAdapter;

import app.inject.AppComponent;

public class TopBlockView extends LinearLayout {

    public static final String TAG = CarouselView.class.getSimpleName();
    private int screenWidth;
    @BindView(R.id.movie_image)
    ImageView movieImage;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.main_movie_container)
    View movieLayout;
    @BindView(R.id.movie_title)
    TextView movieTitle;
    @BindView(R.id.movie_subtitle)
    TextView movieSubtitle;
    @BindView(R.id.premium_icon)
    View premiumIconView;

    /**
     * The element shown in the banner, taken from the first position of the list passed to
     * setMovies.
     */
    private CarouselElement firstMovie;
    private List<CarouselElement> movies;
    private MainCarouselAdapter movieAdapter;
    private CarouselSection dashboardElement;
    /**
     * Last page number requested. It starts at 0 and is incremented before each request, so the
     * first paged request asks for page 1.
     */
    private int page;
    /**
     * Set by the scroll listener before a request and cleared by each response and failure
     * callback, so scrolling in the meantime starts no second request.
     */
    private boolean loading;
    /**
     * Set once a page comes back with no elements; after that the scroll listener requests nothing
     * more.
     */
    private boolean reachedEnd;

    @Inject
    AppSession sessionManager;

    @Inject
    ApiClient apiService;

    public TopBlockView(Context context) {
        super(context);
        init();
    }

    /**
     * Appends page, size 10 and detailed=true with "&", so the section's details URL must already
     * contain a query string.
     */
    private void loadNextPage() {
        if (dashboardElement == null)
            return;

        page++;
        apiService.create(ApiService.class)
                .getInfoByUrl(dashboardElement.getDetailsUrl() +
                        "&page=" + page + "&size=10&detailed=true")
                .enqueue(new Callback<Carousel>() {

                    @Override
                    public void onResponse(Call<Carousel> call,
                                        Response<Carousel> response) {
                        // A response without a body only clears loading; the list and reachedEnd
                        // stay as they were.
                        if (response.body() == null) {
                            loading = false;
                            return;
                        }

                        List<CarouselElement> carouselElements = response.body().getContent();

                        // A non-empty page is appended to the adapter; an empty one marks the end
                        // of the list.
                        if (carouselElements.size() > 0) {
                            movieAdapter.addItems(carouselElements);
                        } else {
                            reachedEnd = true;
                        }

                        loading = false;
                    }

                    @Override
                    public void onFailure(Call<Carousel> call, Throwable t) {
                        loading = false;
                    }
                });
    }

    private void init(){
        inflate(getContext(), R.layout.top_block_view, this);
        ButterKnife.bind(this);

        // Injection has to run before sessionManager is read just below, or that field would still
        // be null.
        AppComponent.getInstance().inject(this);
        if (sessionManager.getProfile() != null){
            screenWidth = sessionManager.getProfile().getId();
        } else {
            screenWidth = AuthUtils.getScreenWidth(getContext());
        }

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(movieAdapter = new MainCarouselAdapter(getContext()));
        movieImage.setOnClickListener(this::openVideo);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loading && !reachedEnd) {
                    int visibleItemCount = layoutManager.getChildCount();
                    // The adapter count is taken plus one and must then be a multiple of 5. With 9
                    // items the total is 10, and 4 visible from position 2 gives 4 + 2 + 5 = 11 >=
                    // 10, so a page is requested. With 10 items the total is 11 and no request is
                    // made.
                    int totalItemCount = layoutManager.getItemCount() + 1;
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Request the next page once the end of a full page comes close
                    if ((visibleItemCount + firstVisibleItemPosition + 5) >= totalItemCount && totalItemCount % 5 == 0) {
                        loading = true;
                        loadNextPage();
                    }
                }
            }
        });
    }

    private void openVideo(View view) {
        // Relies on setMovies having stored the list; the dialog opens for its first element, the
        // one in the banner, and the context must be a MainActivity for the cast.
        OpenVideoFragment fragment = OpenVideoFragment.newInstanceForCarousel(movies.get(0));
        ((MainActivity) getContext()).showDialogFragment(fragment, "OpenVideoFragment");
    }

    @Override
    protected void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    public void setBannerImage(String url){
        // Loads at the current screen width and hands loadingView to the loader; setMovieImage
        // instead uses a fixed 400 by 225.
        int width = ScreenInfo.getWidth();
        ImageLoader.load(AppConfig.IMAGE_BASE_URL + url, width, loadingView)
                .into(movieImage);
    }

    public void setDashboardElement(CarouselSection dashboardElement) {
        this.dashboardElement = dashboardElement;
    }

    public void setMovieBottomList(List<CarouselElement> movies){
        movieAdapter.setItems(movies);
    }

    public void setMovieImage(String url){
        ImageLoader.load(AppConfig.IMAGE_BASE_URL + url, 400, 225, loadingView)
                .into(movieImage);
    }

    public void setMovieTitle(CarouselElement carouselElement){
        String titleMap = null;
        String subtitleMap = null;
        // Looks up the title for the current language code. It falls back to the plain title when
        // the map is null, empty or has no entry for that code; the subtitle follows the same
        // rule.
        if (carouselElement.getTitles() != null && carouselElement.getTitles().size() > 0) {
            titleMap = carouselElement.getTitles().get(AuthUtils.getLanguageCode());
        }
        if (carouselElement.getSubTitleMap() != null && carouselElement.getSubTitleMap().size() > 0) {
            subtitleMap = carouselElement.getSubTitleMap().get(AuthUtils.getLanguageCode());
        }
        movieTitle.setText(titleMap == null ? carouselElement.getTitle() : titleMap);
        movieSubtitle.setText(subtitleMap == null ? carouselElement.getSubTitleText() : subtitleMap);
    }

    public void setMovies(List<CarouselElement> movies){
        this.movies = movies;
        // The list must hold at least one element, since get(0) throws on an empty list.
        this.firstMovie = movies.get(0);

        // Prefers the image stored under "Splash Large Banner"; otherwise the generic image URL is
        // shown with MATRIX scaling.
        if (firstMovie.getImageUrls() != null && firstMovie.getImageUrls().size() > 0 && firstMovie.getImageUrls().get("Splash Large Banner") != null) {
            setBannerImage(firstMovie.getImageUrls().get("Splash Large Banner"));
        } else {
            movieImage.setScaleType(ImageView.ScaleType.MATRIX);
            setBannerImage(firstMovie.getImageUrl());
        }

        setMovieTitle(firstMovie);
        // The premium icon is hidden when the play status is OK or a content URL exists, and shown
        // only when neither holds.
        premiumIconView.setVisibility(
                firstMovie.getPlayStatus() == ContentAsset.PlayStatus.OK ||
                (firstMovie.getContentUrl() != null) ? View.GONE : View.VISIBLE);

        // A copy is trimmed so the caller's list keeps its first element, and the banner item is
        // not repeated in the row below.
        List<CarouselElement> restOfMovies = new ArrayList<>(movies);
        restOfMovies.remove(0);
        setMovieBottomList(restOfMovies);
    }
}
