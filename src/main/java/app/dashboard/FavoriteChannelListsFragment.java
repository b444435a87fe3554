/*
 * Shows the saved favorite channel groups in a four-column leanback grid whose first cell is a
 * placeholder for creating a new list. onCreate sets up the grid with an adapter that holds only
 * that placeholder. onActivityCreated observes the schedule view model's orders, then asks it to
 * load them, and each delivered list replaces the adapter with the placeholder followed by the
 * groups. A click on a group, or on the placeholder, opens the add/update browse fragment through
 * the hosting MainActivity.
 */
package app.dashboard;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ChannelListAdapter;
import app.inject.AppComponent;
import app.settings.FavoriteChannelListPresenter;
import app.viewmodel.AccountViewModel;
import app.viewmodel.ScheduleViewModel;

import com.model.ChannelGroup;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import java.util.ArrayList;

public class FavoriteChannelListsFragment extends VerticalGridSupportFragment implements ChannelListAdapter.ChannelSelectedListener {


    /**
     * Created in onCreate, so it is already set when onActivityCreated registers observers on it.
     */
    private AccountViewModel viewModel;

    private ScheduleViewModel channelListsViewModel;
    private ArrayObjectAdapter rowsAdapter;


    public FavoriteChannelListsFragment() {
    }

    public static FavoriteChannelListsFragment newInstance() {
        return new FavoriteChannelListsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.getLoading().observe(this, this::onLoadingChanged);
        viewModel.getPasswordUpdated().observe(this, FavoriteChannelListsFragment::onRefreshChanged);
        // Unlike the account view model, this one is only obtained here, so it stays null until
        // onActivityCreated runs.
        channelListsViewModel = ViewModelProviders.of(this).get(ScheduleViewModel.class);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Registering the observer before loadOrders means the loaded list reaches
        // showChannelLists; observing with this fragment as owner stops delivery once it is
        // destroyed.
        channelListsViewModel.getOrders().observe(this, this::showChannelLists);
        channelListsViewModel.loadOrders();
        channelListsViewModel.getLoading().observe(this, this::onListLoading);
    }

    /**
     * Builds a new adapter on each delivery instead of changing the old one, so stale groups never
     * linger. Position 0 is a bare Object, which onChannelClicked treats as the new-list cell
     * because it is not a ChannelGroup; three groups give four cells: placeholder, then the groups
     * in list order.
     */
    private void showChannelLists(ArrayList orders) {
        rowsAdapter = new ArrayObjectAdapter(new FavoriteChannelListPresenter(requireContext()));
        rowsAdapter.add(new Object());
        // Unchecked cast: an element that is not a ChannelGroup fails with ClassCastException
        // while this loop iterates.
        for (ChannelGroup channelGroup : (ArrayList<ChannelGroup>) orders) {
            rowsAdapter.add(channelGroup);
        }
        setAdapter(rowsAdapter);
    }

    private void setLoading(boolean loading) {

    }

    private void onListLoading(boolean loading) {
        setLoading(loading);
    }

    private void onLoadingChanged(Boolean isLoading) {
        setLoading(isLoading == Boolean.TRUE);
    }

    private static void onRefreshChanged(Boolean refreshing) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.favorite_channel_lists));
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        AppComponent.getInstance().injectChannelListsFragment(this);


        final VerticalGridPresenter gridPresenter = new VerticalGridPresenter();


        gridPresenter.setNumberOfColumns(4);
        setGridPresenter(gridPresenter);


        // Starts with just the placeholder, so the create cell is visible before any orders
        // arrive.
        rowsAdapter = new ArrayObjectAdapter(new FavoriteChannelListPresenter(requireContext()));
        rowsAdapter.add(new Object());
        setAdapter(rowsAdapter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> onChannelClicked(itemViewHolder, item, rowViewHolder, row));
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> onRowChanged(itemViewHolder, item, rowViewHolder, row));

    }

    private void onChannelClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Any item that is not a ChannelGroup, which here is only the placeholder, falls through
        // to openNewList.
        if (item instanceof ChannelGroup) {
            onChannelSelected((ChannelGroup) item);
        } else
            openNewList();

    }

    private static void onRowChanged(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

    }

    /**
     * Passes a ChannelGroup built from three nulls as the list to edit; the cast requires the host
     * to be a MainActivity.
     */
    public void openNewList() {
        ((MainActivity) getActivity()).showFragment(AddUpdateFavoriteChannelsBrowseFragment.newInstance(new ChannelGroup(null, null, null)), AddUpdateFavoriteChannelsBrowseFragment.fragmentTag);
    }

    @Override
    public void onChannelSelected(ChannelGroup channelGroup) {
        ((MainActivity) getActivity()).showFragment(AddUpdateFavoriteChannelsBrowseFragment.newInstance(channelGroup), AddUpdateFavoriteChannelsBrowseFragment.fragmentTag);

    }


}
