/*
 * Builds a browse screen of content rows from a ContentViewModel and sends card clicks to the
 * matching screen. onViewCreated hides the search affordance, creates the view model and observes
 * its item and detail results. Unless the launching intent carries EXTRA_BACK_BUTTON, it shows
 * progress and observeViewModel asks the model to load the public dashboard. When a list state
 * arrives, the sections are stored and buildRows makes one banner or card row per section.
 * ItemClickedListener records the clicked section in selectedRow, then opens a grid, banner link
 * or asset, or asks the model for details or items whose observers finish the navigation.
 */
package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.TitleView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;

import app.adapters.CarouselRowPresenter;
import app.epg.LinkOpener;
import app.epg.holder.ContentSource;
import app.player.support.AppLog;
import app.player.support.AuthUtils;
import app.player.support.DialogHelper;
import app.settings.BannerCardPresenter;
import app.settings.MovieCardPresenter;
import app.viewmodel.ContentViewModel;

import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.model.ContentCard;
import com.model.ContentSummary;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import androidx.activity.OnBackPressedCallback;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

public class LeanbackDashboardFragment extends BrowseSupportFragment {

    private final Handler handler = new Handler();
    private ContentViewModel viewModel;
    private Timer refreshTimer;
    /**
     * Read from the "public_dashboard_extra" argument in onViewCreated. When it is null, no category load is
     * requested.
     */
    private ContentSummary publicDashboard;

    // State
    private List<CarouselSection> dashboardElements = new ArrayList<>();
    /**
     * Filled with the default display's metrics by initBackground.
     */
    private DisplayMetrics displayMetrics;
    private BackgroundManager backgroundManager;
    /**
     * Set in onAttach and replaced in onViewCreated; the row presenters receive whichever value it
     * holds when buildRows runs.
     */
    private Context appContext;
    /**
     * Index into dashboardElements taken from the clicked asset's dashboard id. assetsObserver
     * reads it later, so it still has to name the clicked section when the items arrive.
     */
    private int selectedRow;
    private Observer<ContentSource> contentStateObserver = content -> onContentStateChanged(content);
    private Observer<Boolean> booleanObserver = flag -> onFlagChanged(flag);
    /**
     * Enabled from construction and registered in onAttach with this fragment as lifecycle owner;
     * while it is the active callback, its empty handler consumes back presses.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            /* do nothing */
        }
    };
    /**
     * Receives the items requested by openVodCategory and opens them as a grid paired with the
     * section at selectedRow. The cast requires the view model to emit an ArrayList.
     */
    private Observer<List<CarouselElement>> assetsObserver = new Observer<List<CarouselElement>>() {
        @Override
        public void onChanged(List<CarouselElement> jsonAssets) {
            ((MainActivity) getContext()).showFragment(CarouselGridFragment.newCarouselInstance((ArrayList<CarouselElement>) jsonAssets, dashboardElements.get(selectedRow)), "VerticalGridFragment");
        }
    };

    /**
     * Receives the detail requested for a series click; a null asset is ignored.
     */
    private Observer<ContentAsset> detailsObserver = new Observer<ContentAsset>() {
        @Override
        public void onChanged(ContentAsset asset) {
            if (asset != null) {
                LeanbackDashboardFragment.this.showMediaDetails(asset);
            }
        }
    };

    private void openMediaItem(ContentAsset asset) {
        CarouselElement element = asset.getCarouselElement();
        ((MainActivity) getContext()).openAsset(null, element);
    }

    /**
     * Stamps each element of the section with the section's content size, which the grid reads
     * back as its card size, and leaves out see-more entries. The grid reads the first element, so
     * the section needs at least one element that is not see-more. This changes the elements held
     * by the section itself.
     */
    private void openElementGrid(CarouselSection dashboardElement) {
        ((MainActivity) getContext()).hideAllDialogs();
        ArrayList<CarouselElement> elements = new ArrayList<>();
        for (CarouselElement elm : dashboardElement.getCarousel().getContent()) {
            elm.setDashboardType(dashboardElement.getContentSize());
            if (!elm.isSeeMore()) {
                elements.add(elm);
            }
        }
        ((MainActivity) getContext()).showFragment(CarouselGridFragment.newCarouselInstance(elements, dashboardElement), "VerticalGridFragment");
    }

    private void showMediaDetails(ContentAsset asset) {
        ContentCard card = new ContentCard(asset);
        ((MainActivity) getContext()).showFragment(MediaItemDetailsFragment.newInstance(card), "MediaItemDetailsFragment");
    }

    /**
     * Gets the activity's BackgroundManager and fills displayMetrics from the default display.
     */
    private void initBackground() {
        backgroundManager = BackgroundManager.getInstance(getActivity());
        ContextCompat.getDrawable(getActivity(), com.rocstar.tv.es.R.drawable.default_background);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Banner rows have no header and are added even when empty, unlike card rows.
     */
    private void addBannerRow(List<CarouselSection> dashboardElements, ArrayObjectAdapter rowsAdapter, int i) {
        CarouselRowPresenter bannerPresenter = new CarouselRowPresenter(new BannerCardPresenter(appContext));
        bannerPresenter.appendRowItems(dashboardElements.get(i), appContext, i);
        rowsAdapter.add(new ListRow(bannerPresenter));
    }

    /**
     * The click listener indexes dashboardElements by each asset's dashboard id, so that id has to
     * match the position i given to the presenter here.
     */
    private void addCardRow(List<CarouselSection> dashboardElements, ArrayObjectAdapter rowsAdapter, int i) {
        CarouselRowPresenter movieRowPresenter = new CarouselRowPresenter(new MovieCardPresenter(appContext));
        movieRowPresenter.appendRowItems(dashboardElements.get(i), appContext, i);
        boolean hasTitles = dashboardElements.get(i).getCarousel().getTitles() != null
                && dashboardElements.get(i).getCarousel().getTitles().get(AuthUtils.getLanguageKey()) != null;
        // Uses the title for AuthUtils' language key when the titles map has one, otherwise the
        // plain title; the header id is the section position.
        HeaderItem header = hasTitles
                ? new HeaderItem(i, dashboardElements.get(i).getCarousel().getTitles().get(AuthUtils.getLanguageKey()))
                : new HeaderItem(i, dashboardElements.get(i).getCarousel().getTitle());
        // Card rows with no items are skipped, so row positions in the adapter can differ from
        // section positions.
        if (movieRowPresenter.size() > 0) {
            rowsAdapter.add(new ListRow(header, movieRowPresenter));
        }
    }

    /**
     * The branch order decides conflicts: see-more wins over everything, then series, VOD category
     * and banner. For example, a see-more card in a banner section opens the grid, not the banner.
     */
    private final class ItemClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof ContentAsset) {
                AppLog.debug("LeanbackDashboard", "onItemClicked");
                ContentAsset asset = (ContentAsset) item;
                boolean seeMore = asset.getCarouselElement() != null ? asset.getCarouselElement().isSeeMore() : false;
                boolean isVodCategory = asset.getCarouselElement().getType() == CarouselElement.CarouselElementType.VOD_CATEGORY;
                // Set before branching so the observers and helpers below read the clicked
                // section.
                selectedRow = asset.getDashboardId();
                boolean isBanner = asset.getCarouselElement().getType() == CarouselElement.CarouselElementType.BANNER;
                // A card opens as a banner if either its section is sized BANNER or the element
                // itself is a banner.
                boolean openBanner = (dashboardElements.get(selectedRow).getContentSize() == CarouselSection.ContentSize.BANNER) || isBanner;
                boolean isSeries = asset.getCarouselElement().getType() == CarouselElement.CarouselElementType.TV_SERIES;
                if (seeMore) {
                    openElementGrid(dashboardElements.get(selectedRow));
                } else if (isSeries) {//if it's a series
                    // The result comes back through detailsObserver, which shows the details
                    // screen.
                    viewModel.loadDetail(asset.getDetailURL(), dashboardElements.get(selectedRow));
                } else if (isVodCategory) { // click on VOD category
                    openVodCategory(asset);
                } else if (openBanner) {
                    openBanner(asset);
                } else {
                    if (handlePremiumOrPreview(asset)) return;
                    openMediaItem(asset);
                }
            }
        }
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof ContentAsset) {
            }
        }

    }

    /**
     * Returns true when a dialog was shown in place of opening the asset.
     */
    private boolean handlePremiumOrPreview(ContentAsset asset) {
        CarouselElement.AccessStatus status = asset.getCarouselElement().getVisibilityDetails();
        String rights = asset.getCarouselElement() == null ? "" : asset.getCarouselElement().getVisibilityRights();
        boolean isPreview = rights != null && rights.equalsIgnoreCase("preview");
        // Preview rights, matched ignoring case, take precedence and show the countdown dialog.
        if (isPreview) {
            DialogHelper.showPremiumCountdownDialog(getActivity(), asset);
            return true;
        }
        // A missing subscription shows the plain premium dialog with a single dismiss button.
        boolean isMissingSubscription = status != null && status == CarouselElement.AccessStatus.MISSING_SUBSCRIPTION;
        if (isMissingSubscription) {
            DialogHelper.showThemedDialog(getActivity(),
                    false,
                    com.rocstar.tv.es.R.string.dialog_premium_content_title,
                    com.rocstar.tv.es.R.string.dialog_premium_content_subtitle,
                    com.rocstar.tv.es.R.string.dialog_premium_content_button_ok,
                    (dialog, which) -> dismissDialog(dialog, which));
            return true;
        }
        return false;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Only a list state replaces the sections and rebuilds the rows; every state, including
     * others, requests focus for the view.
     */
    private void onContentStateChanged(ContentSource contentSource) {
        if (contentSource instanceof ContentSource.ContentSourceList) {
            getProgressBarManager().hide();
            // Replaces the sections that selectedRow indexes into.
            dashboardElements = ((ContentSource.ContentSourceList) contentSource).getItems();
            buildRows(dashboardElements);
        }
        getView().requestFocus();
    }

    private static void onFlagChanged(Boolean flag) {
        // ignore
    }

    /**
     * Observers are tied to the view lifecycle, so they detach when the view is destroyed. No load
     * is requested when publicDashboard is null.
     */
    private void observeViewModel(ContentViewModel viewModel) {
        viewModel.getContent().observe(getViewLifecycleOwner(), contentStateObserver);
        viewModel.getEmptyState().observe(getViewLifecycleOwner(), booleanObserver);
        if (publicDashboard != null) {
            viewModel.loadCategory(publicDashboard);
        }
    }

    // Loads and adds rows to RowAdapter
    private void buildRows(List<CarouselSection> dashboardElements) {

        ArrayList<CarouselElement> randomCarousels = new ArrayList<>();
        // A new adapter replaces the previous rows on every rebuild.
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        for (int i = 0; i < dashboardElements.size(); i++) {
            if (i != 0) {
                Collections.shuffle(randomCarousels);
            }
            // Sections sized BANNER become banner rows, and every other size becomes a card row.
            if (dashboardElements.get(i).getContentSize().equals(CarouselSection.ContentSize.BANNER)) {
                addBannerRow(dashboardElements, rowsAdapter, i);
            } else {
                addCardRow(dashboardElements, rowsAdapter, i);
            }
        }
        setAdapter(rowsAdapter);
    }

    /**
     * The items arrive through assetsObserver, which pairs them with the section at selectedRow.
     */
    private void openVodCategory(ContentAsset asset) {
        viewModel.loadItems(asset.getCarouselElement().getVodAssetsUrl(), dashboardElements.get(selectedRow));
    }

    /**
     * Hands the clicked element to LinkOpener rather than opening it in this fragment.
     */
    private void openBanner(ContentAsset asset) {
        AppLog.debug("LeanbackDashboard", "openBanner");
        LinkOpener.openContent(getContext(), asset.getCarouselElement());
    }

    /**
     * The summary is stored under "public_dashboard_extra" and read back in onViewCreated.
     */
    public static LeanbackDashboardFragment newInstance(ContentSummary publicDashboard){
        LeanbackDashboardFragment dashboardFragment = new LeanbackDashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable("public_dashboard_extra", publicDashboard);
        dashboardFragment.setArguments(args);

        return dashboardFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;
        // Registers with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadersState(3);
    }

    /**
     * Cancels the refresh timer only if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshTimer != null) {
            Log.d("LeanbackDashboard", "onDestroy: " + refreshTimer.toString());
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null){
            ((MainActivity)getActivity()).onFragmentChanged("LeanbackDashboard");
        }
        // Reports the fragment name to the host on each resume, then takes focus.
        getView().requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // Padding is cleared and the search affordance hidden before super.onViewCreated. The casts assume
        // the root FrameLayout's first child is a BrowseFrameLayout whose third child is the
        // TitleView; any other layout throws ClassCastException.
        view.setPadding(0,0,0,0);
        ((TitleView)((BrowseFrameLayout)((FrameLayout)view).getChildAt(0)).getChildAt(2)).getSearchAffordanceView().setVisibility(View.GONE);
        super.onViewCreated(view, savedInstanceState);
        // Replaces the context kept in onAttach with the application context, which the row presenters
        // then receive.
        appContext = getActivity().getApplicationContext();
        // Scoped to this fragment, so it keeps its state across view recreation.
        viewModel = new ViewModelProvider(this).get(ContentViewModel.class);
        viewModel.getItems().observe(getViewLifecycleOwner(), assetsObserver);
        viewModel.getDetail().observe(getViewLifecycleOwner(), detailsObserver);
        initBackground();
        // Extras of the activity's launching intent, which may carry the back-button flag.
        Bundle bundle = getActivity().getIntent().getExtras();

        if (getArguments() != null) {
            publicDashboard = (ContentSummary)this.getArguments().getSerializable("public_dashboard_extra");
            // Removes the flag so the next view creation loads normally, and returns before
            // observing or setting listeners; in this path the screen keeps whatever adapter it
            // already holds.
            if (bundle != null && bundle.containsKey("EXTRA_BACK_BUTTON")) {
                getActivity().getIntent().removeExtra("EXTRA_BACK_BUTTON");
                return;
            } else {
                // Progress stays visible until a list state reaches onContentStateChanged.
                getProgressBarManager().enableProgressBar();
                getProgressBarManager().show();
                observeViewModel(viewModel);
            }
        }
        // Not reached in the back-button path above, so clicks are wired only after a normal
        // start.
        setupListeners();
    }

    private void setupListeners() {
        setOnItemViewClickedListener(new ItemClickedListener());
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }
}
