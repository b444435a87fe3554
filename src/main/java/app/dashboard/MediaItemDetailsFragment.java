/*
 * Shows the details screen for one ContentCard, which arrives serialized in the fragment
 * arguments. onActivityCreated builds an overview row with three actions and asks
 * ChannelsViewModel to load the card's season ids; each emission of that view model then appends
 * one row of assets per ItemPage. Selecting an asset restarts a 300 ms Timer that loads its poster
 * as the background, and clicking one opens it in OpenVideoFragment. Timer tasks post back through
 * the fragment's Handler and drop their work if a newer Timer has replaced theirs.
 */
package app.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.Observer;

import api.ApiClient;
import app.inject.AppComponent;
import app.player.support.ImageLoader;
import app.settings.DescriptionPresenter;
import app.settings.MovieCardPresenter;
import app.player.support.AppConfig;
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
import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProviders;

public class MediaItemDetailsFragment extends DetailsSupportFragment {

    /**
     * Package-private so MediaItemDetailsAccessor can assign it.
     */
    ApiClient callbacks;
    private static final String MEDIA_ITEM_DETAILS = "MEDIA_ITEM_DETAILS";
    private static final String TAG = "MediaItemDetailsFragment";

    private ArrayObjectAdapter rowsAdapter;
    private ContentCard mediaItem;
    private DisplayMetrics displayMetrics;
    private BackgroundManager backgroundManager;
    private Drawable background;
    private Context appContext;
    /**
     * Replaced on each scheduleBackgroundUpdate; TitleUpdateTask compares its own Timer against
     * this field to detect that it is stale.
     */
    private Timer timer;
    /**
     * TimerTask runs on the Timer's own thread, so TitleUpdateTask posts through this handler to
     * load the image on the thread that created the fragment.
     */
    private final Handler handler = new Handler();
    private DetailsOverviewRow overviewRow;
    private ChannelsViewModel viewModel;
    /**
     * Kept as a field so the same observer instance is registered on the channels live data.
     */
    private Observer<List<ItemPage>> observer = itemPages -> addSeasonRows(itemPages);

    /**
     * Generate new instance of fragment and set fragment's media item details.
     *
     * @return fragment instance
     */
    public static MediaItemDetailsFragment newInstance(ContentCard mediaItem) {

        // The card travels as a Serializable under MEDIA_ITEM_DETAILS, and onActivityCreated reads it back with
        // the same key. ContentCard must therefore stay Serializable, and the key must match.
        MediaItemDetailsFragment fragment = new MediaItemDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(MEDIA_ITEM_DETAILS, mediaItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * displayMetrics must already be set by setupBackground; after the load starts, the Timer that
     * ran the task is cancelled.
     */
    protected void loadBackgroundImage(String url) {
        ImageLoader
                .load(url, displayMetrics.widthPixels, displayMetrics.heightPixels,
                        getView());
        timer.cancel();
    }

    private void openVideo(ContentAsset mediaItem) {

        OpenVideoFragment fragment = OpenVideoFragment.newInstanceForAssetWithCarousel(mediaItem, null, false);
        ((MainActivity)getContext()).showDialogFragment(fragment, "OpenVideoFragment");
    }

    /**
     * A debounce: if A and then B are selected within 300 ms, A's Timer is cancelled before it
     * fires and only B's poster loads.
     */
    private void scheduleBackgroundUpdate(String posterUrl) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TitleUpdateTask(posterUrl), 300);
    }

    /**
     * setupPresenters must run first because it creates rowsAdapter; season rows arrive later
     * through the observer, and with no season ids only the overview row is shown.
     */
    private void setupAdapter() {

        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        setupPresenters(presenterSelector);
        List<Integer> seasonIds = mediaItem.getSeasonIds();
        if (mediaItem.getSeasonIds() != null) {
            viewModel.loadChannels(seasonIds);
        }
        setAdapter(rowsAdapter);
    }

    private void setupPresenters(ClassPresenterSelector presenterSelector) {

        DetailsOverviewRowPresenter detailsPresenter = new DetailsOverviewRowPresenter(new DescriptionPresenter());
        detailsPresenter.setBackgroundColor(
                ContextCompat
                        .getColor(getActivity(), R.color.media_item_details_background));
        detailsPresenter.setStyleLarge(true);
        // Rows are matched to presenters by class, so the overview row and the season ListRows can
        // share one adapter.
        presenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
        presenterSelector.addClassPresenter(ListRow.class,
                new ListRowPresenter());
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        Resources res = getActivity().getResources();
        overviewRow = new DetailsOverviewRow(mediaItem);
        // drawable resource id of the overview image
        overviewRow.setImageDrawable(res.getDrawable(2131231038));
        ArrayObjectAdapter actionAdapter = new ArrayObjectAdapter();
        actionAdapter.add(new Action(
                1, getResources().getString(R.string.watch_trailer_1),
                getResources().getString(R.string.watch_trailer_2)));
        actionAdapter.add(new Action(
                2, getResources().getString(R.string.rent_1),
                getResources().getString(R.string.rent_2)));
        actionAdapter.add(new Action(
                3, getResources().getString(R.string.buy_1),
                getResources().getString(R.string.buy_2)
        ));
        overviewRow.setActionsAdapter(actionAdapter);
        rowsAdapter.add(overviewRow);
    }

    /**
     * Rows are only appended, never cleared, so every emission adds more rows. For example, the
     * page at list position 0 with index 1 gets header id 0 and the season label followed by 1.
     */
    private void addSeasonRows(List<ItemPage> itemPages) {

        if (itemPages != null) {

            for (ItemPage itemPage: itemPages) {

                ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(
                        new MovieCardPresenter(getContext()));
                HeaderItem header = new HeaderItem(itemPages.indexOf(itemPage),
                        appContext.getResources().getString(R.string.fragment_media_item_details_season) + " " + itemPage.getIndex());
                for (ContentAsset mediaItem: itemPage.getItems()) {

                    gridRowAdapter.add(mediaItem);
                }

                rowsAdapter.add(new ListRow(header, gridRowAdapter));
            }
        }
    }

    /**
     * Must run before any background load, since loadBackgroundImage sizes the image from the
     * displayMetrics filled here.
     */
    private void setupBackground() {

        // Get background image
        backgroundManager = BackgroundManager.getInstance(getActivity());
        background = ContextCompat
                .getDrawable(getActivity(), R.drawable.default_background);
        getView().setBackground(background);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Injection and the observer come before the arguments are read; without arguments no
        // rows, listeners or background load are set up.
        AppComponent.getInstance().inject(this);
        appContext = getActivity().getApplicationContext();
        viewModel = ViewModelProviders.of(this).get(ChannelsViewModel.class);
        viewModel.getChannels().observe(this, observer);
        setupBackground();
        if (getArguments() != null) {

            mediaItem = (ContentCard) getArguments().getSerializable(MEDIA_ITEM_DETAILS);
            setupAdapter();
            setOnItemViewSelectedListener(new MediaItemDetailsFragment.ItemClickHandler());
            setOnItemViewClickedListener(createItemClickListener());
            // Shows the card's own poster first; later item selections replace it through the same
            // debounce.
            scheduleBackgroundUpdate(mediaItem.getPosterUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Cancelling here stops a pending task from posting a load after the fragment is
        // destroyed.
        if (timer != null) {
            Log.d(TAG, "onDestroy: " + timer.toString());
            timer.cancel();
        }
    }

    protected OnItemViewClickedListener createItemClickListener() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder,
                                      Row row) {

                // A click drops any pending background load before the video dialog opens.
                timer.cancel();
                if (item instanceof ContentAsset) {

                    ContentAsset media = (ContentAsset) item;
                    openVideo(media);
                }
            }
        };
    }

    /**
     * Passed to setOnItemViewSelectedListener. For ContentAsset items it restarts the background debounce with that asset's
     * poster.
     */
    private final class ItemClickHandler implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder,
                                   Row row) {

            if (item instanceof ContentAsset) {

                ContentAsset media = (ContentAsset) item;
                scheduleBackgroundUpdate(media.getPosterUrl());
            }
        }
    }

    /**
     * The stored string is appended to AppConfig.imageBaseUrl to form the URL that is loaded.
     */
    private class TitleUpdateTask extends TimerTask {

        private String title;
        /**
         * Captured when the task is built, which happens after scheduleBackgroundUpdate has
         * assigned the new Timer, so it holds the Timer that runs this task.
         */
        private final Timer owner = timer;

        public TitleUpdateTask(String title) {

            this.title = title;
        }

        @Override
        public void run() {

            handler.post(new Runnable() {

                @Override
                public void run() {

                    // A newer Timer means a later selection has taken over, so this stale load is
                    // skipped.
                    if (owner != timer) {
                        return;
                    }
                    loadBackgroundImage(AppConfig.imageBaseUrl + title);
                }
            });
        }
    };
}
