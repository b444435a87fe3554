/*
 * Shows a grid of ContentAsset items fed by ProgramListViewModel, with a progress bar driven by
 * the view model's loading flag. onCreateView binds the views and builds the grid and adapter, and
 * onActivityCreated then attaches the observers and starts a load, so the adapter exists before
 * any items arrive. Scrolling forwards the grid's visible range to the view model. An orientation
 * change rebuilds the grid with a new column count.
 */
package com.view.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import java.util.List;

import app.adapters.ContinueWatchingAdapter;
import app.adapters.MovieListAdapter;
import app.viewmodel.ProgramListViewModel;

public class ContinueWatchingFragment extends BaseFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls the
     * bound views.
     */
    private Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar loadingView;

    /**
     * Replaced on every orientation change; the scroll listener reads this field on each call, so
     * it always measures the current grid.
     */
    private RecyclerView.LayoutManager layoutManager;
    private ProgramListViewModel viewModel;

    private MovieListAdapter adapter;

    // Setters

    private void setItems(List<ContentAsset> items) {
        adapter.setItems(items);
    }

    // Methods

    private int getSpanCount(boolean isPortrait) {
        // Picks the column count from orientation and the isTablet resource: a tablet gets 3
        // columns in portrait and 5 in landscape, a phone gets 2 in portrait and 3 in landscape.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        int spanCount;

        if (isTablet) {
            spanCount = isPortrait ? 3 : 5;
        } else {
            spanCount = isPortrait ? 2 : 3;
        }

        return spanCount;
    }

    /**
     * Null emissions are ignored, so the adapter keeps the items it already shows.
     */
    private void handleItems(List<ContentAsset> items) {
        if (items != null) {
            setItems(items);
        }
    }

    /**
     * A null value hides the bar, since only Boolean.TRUE counts as loading.
     */
    private void onLoadingChanged(Boolean isLoading) {
        setLoadingVisible(isLoading == Boolean.TRUE);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        layoutManager = new GridLayoutManager(getActivity(), getSpanCount(isPortrait));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ContinueWatchingAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Each scroll passes the visible child count, total item count and first visible position
        // to the view model; the fragment itself does no paging arithmetic.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = ((GridLayoutManager) layoutManager).getChildCount();
                int totalItemCount = ((GridLayoutManager) layoutManager).getItemCount();
                int firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();

                viewModel.onScrolled(visibleItemCount, totalItemCount, firstVisibleItemPosition);
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
    }

    // Lifecycle

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the same view model instance is kept across configuration
        // changes while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(ProgramListViewModel.class);

        viewModel.getProgramsLiveData().observe(this, this::handleItems);

        viewModel.getLoadingLiveData().observe(this, this::onLoadingChanged);


        // A view model that already holds programs calls loadFavorites instead of a full load.
        if(viewModel.getAllPrograms().size() == 0)
            viewModel.load();
        else
            viewModel.loadFavorites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_continue_watching, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupRecyclerView();


        applyWindowInsets(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        // Reports this screen's name to the hosting MainActivity each time it resumes.
        super.onResume();

        ((MainActivity)getActivity()).onFragmentChanged("ContinueWatchingFragment");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Reads orientation from the incoming configuration, then swaps in a fresh
        // GridLayoutManager; the adapter and its items stay attached to the recycler view.
        boolean isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        layoutManager = new GridLayoutManager(getActivity(), getSpanCount(isPortrait));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
