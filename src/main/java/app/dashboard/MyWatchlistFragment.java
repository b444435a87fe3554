/*
 * Shows the watchlist as ContentAsset cards in a Leanback vertical grid fed by HomeViewModel. Two
 * LiveData streams drive it. getSections delivers a Result whose non-empty item list replaces the
 * cards. getEmptyState, when TRUE, swaps in a separate adapter holding one placeholder card drawn
 * by CardPresenter. onActivityCreated decides between redrawing cached items after a back-button
 * return and refreshing the view model. A clicked asset opens MyWatchlistDialogFragment.
 */
package app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import api.ApiClient;

import app.inject.AppComponent;
import app.epg.holder.Result;
import androidx.loader.content.Loader;
import app.settings.MovieCardPresenter;
import app.viewmodel.HomeViewModel;

import com.model.CarouselSection;
import com.model.ContentAsset;
import com.view.activities.MainActivity;
import com.view.fragments.MyWatchlistDialogFragment;
import com.obrora.PlaceholderView;

import java.util.ArrayList;
import java.util.List;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProviders;

public class MyWatchlistFragment extends VerticalGridSupportFragment implements OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<ContentAsset>> {

    private List<ContentAsset> items = new ArrayList<>();
    /**
     * Built once in the constructor, so every bindViewModel call passes the same observer
     * instance; LiveData does not add a second registration of an observer already attached to the
     * same owner.
     */
    private Observer<Result> itemsObserver;
    private Observer<Boolean> refreshObserver;

    private ArrayObjectAdapter rowsAdapter;
    /**
     * AdapterSetter writes this package-private field.
     */
    ApiClient dataAdapter;

    private Unbinder unbinder;
    private HomeViewModel viewModel;

    public MyWatchlistFragment() {
        this.itemsObserver = res -> MyWatchlistFragment.this.onItemsChanged(res);
        this.refreshObserver = refresh -> MyWatchlistFragment.this.onRefreshChanged(refresh);
    }

    private int calculateCardWidth(final CarouselSection.ContentSize n, final ViewGroup viewGroup) {
        // Falls back to the screen width when the container is not laid out yet (width 0). If
        // posterWidthFor gave 300, a 1920-pixel width gives 1920 / 320 = 6 columns.
        final int width = viewGroup.getWidth() > 0 ? viewGroup.getWidth() : this.getResources().getDisplayMetrics().widthPixels;
        return Math.abs(width / (20 + new MovieCardPresenter(getContext()).posterWidthFor(n)));
    }

    /**
     * A null result or an empty item list leaves the current cards and the cached items as they
     * were; only a non-empty list replaces them.
     */
    private void onItemsChanged(final Result result) {
        this.getProgressBarManager().hide();
        if (result != null) {
            // Any non-null result must be a ResultList, or the cast throws ClassCastException.
            final Result.ResultList success = (Result.ResultList) result;
            if (success.getItems().size() > 0) {
                this.rowsAdapter.clear();
                this.populateRows(success.getItems() != null, success.getItems());
                // Re-installs the card adapter, because onRefreshChanged may have swapped the grid
                // to the placeholder adapter.
                this.setAdapter(this.rowsAdapter);
                this.items = success.getItems();
            }
        }
        this.getView().requestFocus();
    }

    /**
     * Only Boolean.TRUE swaps in the placeholder. False or null leaves the adapter unchanged, and
     * comparing references means null is never unboxed.
     */
    private void onRefreshChanged(final Boolean b) {
        this.getProgressBarManager().hide();
        if (b == Boolean.TRUE) {
            // A fresh adapter holding one plain Object, so the grid shows exactly one
            // CardPresenter placeholder card.
            final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new CardPresenter());
            rowsAdapter.add(new Object());
            this.setAdapter(rowsAdapter);
        }
    }

    /**
     * Refresh is requested before the two observers are attached; both use this fragment as
     * lifecycle owner.
     */
    private void bindViewModel() {
        this.viewModel.refresh();
        this.viewModel.getSections().observe(this, this.itemsObserver);
        this.viewModel.getEmptyState().observe(this, this.refreshObserver);
    }

    /**
     * The empty Bundle makes getArguments() non-null, which onActivityCreated requires before it
     * shows or loads anything.
     */
    public static MyWatchlistFragment newInstance() {
        final MyWatchlistFragment myWatchlistFragment = new MyWatchlistFragment();
        myWatchlistFragment.setArguments(new Bundle());
        return myWatchlistFragment;
    }

    /**
     * Hides the progress bar even when nothing is added; b guards against a null list. Each asset
     * is set to LARGE before it is added, which matches the size used for the column count.
     */
    private void populateRows(final boolean b, final List<ContentAsset> list) {
        this.getProgressBarManager().hide();
        if (b) {
            for (final ContentAsset contentAsset : list) {
                contentAsset.setContentSize(CarouselSection.ContentSize.LARGE);
                this.rowsAdapter.add(contentAsset);
            }
        }
    }

    private void setupRows(final ViewGroup viewGroup) {
        final VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(this.calculateCardWidth(CarouselSection.ContentSize.LARGE, viewGroup));
        this.setGridPresenter(gridPresenter);
    }

    @Override
    public void onActivityCreated(Bundle extras) {
        super.onActivityCreated(extras);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        getProgressBarManager().enableProgressBar();
        getProgressBarManager().show();
        Bundle data = getActivity().getIntent().getExtras();
        if (this.getArguments() != null) {
            if (data != null && data.containsKey("EXTRA_BACK_BUTTON")) {
                // Removing the extra consumes it, so a later onActivityCreated refreshes from the
                // view model instead.
                getActivity().getIntent().removeExtra("EXTRA_BACK_BUTTON");
                // Redraws only items this instance already cached; the progress bar is hidden
                // either way.
                populateRows(this.items.size() != 0, this.items);
            } else {
                bindViewModel();
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        // Injection runs before super.onAttach, so injected fields are set before the base class handles
        // attach.
        AppComponent.getInstance().injectMyWatchlistFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The unbinder is kept for onDestroyView, which assumes this method ran first.
        this.unbinder = ButterKnife.bind(this, viewGroup);
        this.setupRows(viewGroup);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onItemClicked(final Presenter.ViewHolder itemViewHolder, final Object o, final RowPresenter.ViewHolder rowViewHolder, final Row row) {
        if (o instanceof ContentAsset) {
            // Opens the dialog for the asset through MainActivity's support fragment manager under
            // a fixed tag; the context must be a MainActivity for the cast.
            MyWatchlistDialogFragment.newInstance((ContentAsset) o).show(((MainActivity) this.getContext()).getSupportFragmentManager(), "my_watch_fragment_dialog");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the Unbinder stored in onCreateView to release the ButterKnife bindings.
        this.unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getActivity() != null) {
            ((MainActivity) this.getActivity()).onFragmentChanged("MyWatchlistVerticalGridFragment");
        }
        this.getView().requestFocus();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Assigns the field and installs the same adapter as the grid's adapter; this presenter
        // gets an extra true argument that ContinueWatchingFragment does not pass.
        this.setAdapter(this.rowsAdapter = new ArrayObjectAdapter(new MovieCardPresenter(this.getContext(), true)));
        this.setOnItemViewClickedListener(this);
    }

    @Override
    public Loader<List<ContentAsset>> onCreateLoader(final int n, final Bundle bundle) {
        return new Loader<>(this.getContext());
    }

    @Override
    public void onLoadFinished(final Loader<List<ContentAsset>> loader, final List<ContentAsset> list) {
    }

    @Override
    public void onLoaderReset(final Loader<List<ContentAsset>> loader) {
    }


    /**
     * Draws the placeholder card used by onRefreshChanged. Because bind and unbind do nothing, the
     * bound object is ignored and every item looks the same.
     */
    class CardPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup) {
            // BaseCardView is a FrameLayout, so the placeholder view is added as its only child.
            final FrameLayout frameLayout = new BaseCardView(MyWatchlistFragment.this.getContext());
            frameLayout.addView(new PlaceholderView(MyWatchlistFragment.this.getContext()));
            // Both focusable flags are set so the lone placeholder card can hold focus when the
            // grid requests it.
            frameLayout.setFocusable(true);
            frameLayout.setFocusableInTouchMode(true);
            return new CardViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(final Presenter.ViewHolder viewHolder, final Object o) {
        }

        @Override
        public void onUnbindViewHolder(final Presenter.ViewHolder viewHolder) {
        }

        /**
         * Plain holder with no fields beyond the wrapped card view.
         */
        class CardViewHolder extends Presenter.ViewHolder {
            public CardViewHolder(View view) {
                super(view);
            }
        }
    }
}
