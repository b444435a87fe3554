package app.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.j_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.m_2;
import androidx.leanback.widget.n_2;
import androidx.leanback.widget.s0_2;
import androidx.leanback.widget.t0_2;
import androidx.leanback.widget.x0_2;
import androidx.lifecycle.s_2;

import app.api.ApiClient;
import app.inject.AppComponent;
import app.player.support.ImageLoader;
import app.settings.DescriptionPresenter;
import app.settings.MovieCardPresenter;
import app.ui.attrs.AppConfig;
import app.viewmodel.ChannelsViewModel;
import com.model.ContentAsset;
import com.model.ContentCard;
import com.model.ItemPage;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaItemDetailsFragment extends androidx.leanback.app.g_2 {

    ApiClient callbacks;
    private static final String MEDIA_ITEM_DETAILS = "MEDIA_ITEM_DETAILS";
    private static final String TAG = "MediaItemDetailsFragment";

    private d_2 rowsAdapter;
    private ContentCard mediaItem;
    private DisplayMetrics displayMetrics;
    private androidx.leanback.app.b_2 backgroundManager;
    private Drawable background;
    private Context appContext;
    private Timer timer;
    private final Handler handler = new Handler();
    private m_2 overviewRow;
    private ChannelsViewModel viewModel;
    /**
     * Kept in a field so that the same instance is registered. Each delivered list is handed to
     * addSeasonRows.
     */
    private s_2<List<ItemPage>> observer = itemPages -> addSeasonRows(itemPages);

    /**
     * Generate new instance of fragment and set fragment's media item details.
     *
     * @return fragment instance
     */
    public static MediaItemDetailsFragment newInstance(ContentCard mediaItem) {

        // The card travels as a Serializable under MEDIA_ITEM_DETAILS, and A0 reads it back with
        // the same key. ContentCard must therefore stay Serializable, and the key must match.
        MediaItemDetailsFragment fragment = new MediaItemDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(MEDIA_ITEM_DETAILS, mediaItem);
        fragment.O1(args);
        return fragment;
    }

    /**
     * Scales the image to the display size captured in setupBackground, so that method must have
     * run before any update fires.
     */
    protected void loadBackgroundImage(String url) {
        ImageLoader
                .load(url, displayMetrics.widthPixels, displayMetrics.heightPixels,
                        l0());
        timer.cancel();
    }

    private void openVideo(ContentAsset mediaItem) {

        OpenVideoFragment fragment = OpenVideoFragment.newInstanceForAssetWithCarousel(mediaItem, null, false);
        ((MainActivity)G()).showDialogFragment(fragment, "OpenVideoFragment");
    }

    /**
     * Debounce: each call cancels the pending timer and starts a fresh one, so only the poster of
     * the last item chosen within 300 ms gets loaded. A cancelled java.util.Timer cannot take new
     * tasks, which is why a new Timer is built every time.
     */
    private void scheduleBackgroundUpdate(String posterUrl) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TitleUpdateTask(posterUrl), 300);
    }

    /**
     * Presenters and the overview row are built here, and season rows arrive later through
     * observer. Seasons are requested only when the card has season ids; otherwise only the
     * overview row is shown.
     */
    private void setupAdapter() {

        j_2 presenterSelector = new j_2();
        setupPresenters(presenterSelector);
        List<Integer> seasonIds = mediaItem.getSeasonIds();
        if (mediaItem.getSeasonIds() != null) {
            viewModel.loadChannels(seasonIds);
        }
        C2(rowsAdapter);
    }

    private void setupPresenters(j_2 presenterSelector) {

        n_2 detailsPresenter = new n_2(new DescriptionPresenter());
        detailsPresenter.R(
                androidx.core.content.a_2
                        .d(z(), R.color.media_item_details_background));
        detailsPresenter.S(true);
        presenterSelector.c(m_2.class, detailsPresenter);
        presenterSelector.c(j0_2.class,
                new k0_2());
        rowsAdapter = new d_2(presenterSelector);
        Resources res = z().getResources();
        overviewRow = new m_2(mediaItem);
        // drawable resource id of the overview image
        overviewRow.m(res.getDrawable(2131231038));
        d_2 actionAdapter = new d_2();
        // Action ids 1, 2 and 3 mark trailer, rent and buy. Each action takes two label strings.
        actionAdapter.r(new androidx.leanback.widget.b_2(
                1, a0().getString(R.string.watch_trailer_1),
                a0().getString(R.string.watch_trailer_2)));
        actionAdapter.r(new androidx.leanback.widget.b_2(
                2, a0().getString(R.string.rent_1),
                a0().getString(R.string.rent_2)));
        actionAdapter.r(new androidx.leanback.widget.b_2(
                3, a0().getString(R.string.buy_1),
                a0().getString(R.string.buy_2)
        ));
        overviewRow.l(actionAdapter);
        rowsAdapter.r(overviewRow);
    }

    /**
     * A null list adds nothing. The header id is the page's position in the list, while the title
     * uses the page's own getIndex(). For example, the first page with index 3 gets id 0 and the
     * title "<season label> 3".
     */
    private void addSeasonRows(List<ItemPage> itemPages) {

        if (itemPages != null) {

            for (ItemPage itemPage: itemPages) {

                d_2 gridRowAdapter = new d_2(
                        new MovieCardPresenter(G()));
                androidx.leanback.widget.a0_2 header = new androidx.leanback.widget.a0_2(itemPages.indexOf(itemPage),
                        appContext.getResources().getString(R.string.fragment_media_item_details_season) + " " + itemPage.getIndex());
                for (ContentAsset mediaItem: itemPage.getItems()) {

                    gridRowAdapter.r(mediaItem);
                }

                rowsAdapter.r(new j0_2(header, gridRowAdapter));
            }
        }
    }

    /**
     * The default drawable stays in place until a poster has loaded.
     */
    private void setupBackground() {

        // Get background image
        backgroundManager = androidx.leanback.app.b_2.f(z());
        background = androidx.core.content.a_2
                .f(z(), R.drawable.default_background);
        l0().setBackground(background);
        displayMetrics = new DisplayMetrics();
        z().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
    }

    /**
     * Order matters. The view model and its observer are wired before setupAdapter asks for
     * seasons. setupBackground fills displayMetrics before the first background update is
     * scheduled. Without arguments, no rows, listeners or background update are set up.
     */
    @Override
    public void A0(Bundle savedInstanceState) {

        super.A0(savedInstanceState);
        AppComponent.getInstance().inject(this);
        appContext = z().getApplicationContext();
        viewModel = androidx.lifecycle.a0_2.a(this).a(ChannelsViewModel.class);
        viewModel.getItemPagesLiveData().g(this, observer);
        setupBackground();
        if (E() != null) {

            mediaItem = (ContentCard) E().getSerializable(MEDIA_ITEM_DETAILS);
            setupAdapter();
            E2(new MediaItemDetailsFragment.ItemClickHandler());
            D2(createItemClickListener());
            scheduleBackgroundUpdate(mediaItem.getPosterUrl());
        }
    }

    @Override
    public void G0(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate");
        super.G0(savedInstanceState);
    }

    /**
     * Cancels any pending poster update so it cannot post after this point.
     */
    @Override
    public void L0() {

        super.L0();

        if (timer != null) {
            Log.d(TAG, "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }

    /**
     * ContentAsset items open the player dialog. Any other clicked item only stops the pending
     * background update.
     */
    protected s0_2 createItemClickListener() {
        return new s0_2() {
            @Override
            public void o(x0_2.a_2 itemViewHolder, Object item,
                                      androidx.leanback.widget.g1_2.b_2 rowViewHolder,
                                      d1_2 row) {

                timer.cancel();
                if (item instanceof ContentAsset) {

                    ContentAsset media = (ContentAsset) item;
                    openVideo(media);
                }
            }
        };
    }

    /**
     * Passed to E2. For ContentAsset items it restarts the background debounce with that asset's
     * poster.
     */
    private final class ItemClickHandler implements t0_2 {

        @Override
        public void h(x0_2.a_2 itemViewHolder, Object item,
                                   androidx.leanback.widget.g1_2.b_2 rowViewHolder,
                                   d1_2 row) {

            if (item instanceof ContentAsset) {

                ContentAsset media = (ContentAsset) item;
                scheduleBackgroundUpdate(media.getPosterUrl());
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it posts to handler, which is bound to the thread that
     * constructed the fragment, before touching the image. Despite its name, title holds a poster
     * path that is appended to AppConfig.imageBaseUrl.
     */
    private class TitleUpdateTask extends TimerTask {

        private String title;

        public TitleUpdateTask(String title) {

            this.title = title;
        }

        @Override
        public void run() {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    loadBackgroundImage(AppConfig.imageBaseUrl + title);
                }
            });
        }
    };
}
