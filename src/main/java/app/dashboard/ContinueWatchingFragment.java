/*
 * Shows ContentAsset cards from ProgramListViewModel in a Leanback vertical grid. onAttach runs
 * injection. onCreateView sets a grid presenter whose column count comes from the container width.
 * onViewCreated installs the card adapter. onActivityCreated then either redraws items this
 * instance already holds, when the activity intent carries EXTRA_BACK_BUTTON, or loads the view
 * model and observes its program list. Each list update clears the grid, refills it and caches the
 * list. A clicked asset is passed to the hosting MainActivity.
 */
package app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.Presenter;
import androidx.loader.app.LoaderManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import api.ApiClient;

import app.inject.AppComponent;
import androidx.loader.content.Loader;
import app.settings.MovieCardPresenter;
import app.viewmodel.ProgramListViewModel;

import com.model.CarouselSection;
import com.model.ContentAsset;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.ViewModelProviders;

public class ContinueWatchingFragment extends VerticalGridSupportFragment implements OnItemViewClickedListener, LoaderManager.LoaderCallbacks<List<ContentAsset>> {

    /**
     * Created in onViewCreated; onItemsChanged and populateRows write to it, so they rely on the
     * view having been created first.
     */
    private ArrayObjectAdapter rowsAdapter;
    /**
     * The list from the latest update, or an empty list after a null update; it is what the
     * back-button path redraws without a new load.
     */
    private List<ContentAsset> items = new ArrayList<>();
    ApiClient dataAdapter;

    private Unbinder unbinder;
    private ProgramListViewModel viewModel;

    /**
     * Returns a column count rather than a width: the container width divided by the LARGE poster
     * width plus 20, using integer division. For example, if posterWidthFor gave 300, a 1920-pixel
     * container gives 1920 / 320 = 6 columns. A container width of 0 gives 0.
     */
    private int calculateCardWidth(final CarouselSection.ContentSize n, final ViewGroup viewGroup) {
        return Math.abs(viewGroup.getWidth() / (20 + new MovieCardPresenter(getContext()).posterWidthFor(n)));
    }

    private void onItemsChanged(final List<ContentAsset> list) {
        // A null list leaves the grid empty and also replaces the cached items with an empty list.
        this.rowsAdapter.clear();
        this.populateRows(list != null, list);
        this.items = list != null ? list : new ArrayList<>();
        this.getView().requestFocus();
    }

    private void bindViewModel() {
        this.viewModel.load();
        // load() runs before observing; each emission, with this fragment as lifecycle owner, goes
        // to onItemsChanged.
        viewModel.getProgramsLiveData().observe(this, res -> onItemsChanged(res));
    }

    /**
     * The empty Bundle makes getArguments() non-null, which onActivityCreated requires before it
     * shows or loads anything.
     */
    public static ContinueWatchingFragment newInstance() {
        final ContinueWatchingFragment continueWatchingFragment = new ContinueWatchingFragment();
        continueWatchingFragment.setArguments(new Bundle());
        return continueWatchingFragment;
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
        // Uses LARGE, the same size populateRows sets on every asset.
        gridPresenter.setNumberOfColumns(this.calculateCardWidth(CarouselSection.ContentSize.LARGE, viewGroup));
        this.setGridPresenter(gridPresenter);
    }

    @Override
    public void onActivityCreated(Bundle extras) {
        super.onActivityCreated(extras);
        viewModel = ViewModelProviders.of(this).get(ProgramListViewModel.class);
        getProgressBarManager().enableProgressBar();
        getProgressBarManager().show();
        // Reads the host activity's intent extras, not this fragment's arguments.
        Bundle data = getActivity().getIntent().getExtras();
        if (this.getArguments() != null) {
            if (data != null && data.containsKey("EXTRA_BACK_BUTTON")) {
                // Removing the extra consumes it, so a later onActivityCreated goes through
                // bindViewModel instead.
                getActivity().getIntent().removeExtra("EXTRA_BACK_BUTTON");
                // Redraws cached items only when there are some; the progress bar is hidden either
                // way.
                populateRows(this.items.size() != 0, this.items);
            } else
                bindViewModel();
        }
    }

    @Override
    public void onAttach(final Context context) {
        // Injection runs before super.onAttach, so injected fields are set before the base class handles
        // attach.
        AppComponent.getInstance().injectContinueWatchingFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onItemClicked(final Presenter.ViewHolder itemViewHolder, final Object o, final RowPresenter.ViewHolder rowViewHolder, final Row row) {
        // Only ContentAsset items react, and the context cast requires the host to be a
        // MainActivity; openAsset gets null as its second argument.
        if (o instanceof ContentAsset) {
            ((MainActivity) this.getContext()).openAsset((ContentAsset) o, null);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The unbinder is kept for onDestroyView, which assumes this method ran first.
        this.unbinder = ButterKnife.bind(this, viewGroup);
        this.setupRows(viewGroup);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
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
            ((MainActivity) this.getActivity()).onFragmentChanged("ContinueWatchingVerticalGridFragment");
        }
        this.getView().requestFocus();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Assigns the field and installs the same adapter as the grid's adapter in one expression.
        this.setAdapter(this.rowsAdapter = new ArrayObjectAdapter(new MovieCardPresenter(this.getContext())));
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
}
