/*
 * Edits an existing favorite channel list or creates a new one. The fragment arguments give an id,
 * a name and comma-separated channel ids, which seed FavoritesViewModel as either a pending new
 * group or an existing list. Two grids show the selected and unselected channels, and each is
 * rebuilt when its LiveData changes while keeping the highlighted channel. Each value in the
 * shared selectedChannelData toggles that channel in the view model. Saving requires a non-empty
 * name, renames the list and saves the selection, then returns to FavoriteChannelListsFragment
 * inside MainActivity.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.adapters.FavoriteChannelAdapter;

import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.model.ChannelGroup;
import com.model.epg.ChannelSchedule;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import app.dashboard.FavoriteChannelListsFragment;

import app.inject.AppComponent;

import java.util.ArrayList;

import app.player.support.ToastUtil;

import app.viewmodel.FavoritesViewModel;

public class AddUpdateChannelListFragment extends BaseFragment {

    /**
     * Both grids are public and set by the view binding during onCreateView.
     */
    @BindView(R.id.all_channels)
    public VerticalGridView allChannels;
    @BindView(R.id.list_channels)
    public VerticalGridView listChannels;
    @BindView(R.id.progress_bar)
    View loadingView;

    @BindView(R.id.channel_list_name)
    EditText channelListNameEditText;

    private Unbinder unbinder;
    private FavoritesViewModel channelListViewModel;
    /**
     * Handed to both adapters. onActivityCreated registers onChannelSelected on it with observe, so each value toggles
     * that channel.
     */
    private MutableLiveData<ChannelSchedule> selectedChannelData;
    /**
     * Both adapters stay null until their list data first arrives, and each is replaced on every
     * update.
     */
    private FavoriteChannelAdapter listChannelsAdapter;
    private FavoriteChannelAdapter allChannelsAdapter;

    /**
     * Casts the host to MainActivity, so any other host throws ClassCastException.
     */
    private void openChannelListsFragment() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    @OnClick
    public void deleteClicked() {
        // The delete button hands saveFavorites the navigation callback, which returns to the
        // channel lists.
        channelListViewModel.saveFavorites(this::openChannelListsFragment);
    }

    @OnClick
    public void saveClicked() {
        // Only an empty name is rejected: "  " has length 2 and is accepted.
        if (channelListNameEditText.getText() == null || channelListNameEditText.getText().toString() == null ||
                channelListNameEditText.getText().toString().length() == 0) {
            ToastUtil.show(this.requireContext(), this.getString(R.string.channel_list_name_can_not_be_empty));
            return;
        }

        String listName = channelListNameEditText.getText().toString();
        // The rename is issued before saveSelection, which receives the callback that leaves this
        // screen.
        channelListViewModel.renameFavorite(listName);

        channelListViewModel.saveSelection(this::openChannelListsFragmentAfterSave);
    }

    private void onChannelSelected(ChannelSchedule channelSchedule) {
        channelListViewModel.toggleEvent(channelSchedule);
    }

    private void updateListChannels(ChannelSchedule[] listChannels) {
        // Carries the highlighted channel over to the new adapter; on the first update there is no
        // adapter yet, so none is carried.
        ChannelSchedule event = null;
        if (listChannelsAdapter != null) {
            event = listChannelsAdapter.getSelectedChannel();
        }
        // Both adapters share the current-event LiveData and selectedChannelData; they differ only
        // in the final flag.
        listChannelsAdapter = new FavoriteChannelAdapter(this.requireContext(), listChannels, channelListViewModel.getCurrentEventLiveData(), selectedChannelData, false);
        listChannelsAdapter.setSelectedChannel(event);
        this.listChannels.setAdapter(listChannelsAdapter);
    }

    private void updateAllChannels(ChannelSchedule[] listChannels) {
        ChannelSchedule event = null;
        if (allChannelsAdapter != null) {
            event = allChannelsAdapter.getSelectedChannel();
        }

        allChannelsAdapter = new FavoriteChannelAdapter(this.requireContext(), listChannels, channelListViewModel.getCurrentEventLiveData(), selectedChannelData, true);
        allChannelsAdapter.setSelectedChannel(event);
        this.allChannels.setAdapter(allChannelsAdapter);
    }

    private void refreshSelectedChannel(ChannelSchedule newSelectedEvent) {
        // Dereferences both adapters, so the selected and unselected data must each have been
        // delivered once before the current event changes.
        allChannelsAdapter.setSelectedChannel(newSelectedEvent);
        allChannelsAdapter.notifyDataSetChanged();

        listChannelsAdapter.setSelectedChannel(newSelectedEvent);
        listChannelsAdapter.notifyDataSetChanged();
    }

    private void openChannelListsFragmentAfterSave() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        channelListViewModel = ViewModelProviders.of(this).get(FavoritesViewModel.class);
        // A fresh LiveData is made on each onActivityCreated and observed with this fragment as
        // its lifecycle owner.
        selectedChannelData = new MutableLiveData<>();
        selectedChannelData.observe(this, this::onChannelSelected);

        ArrayList<Integer> channelListIds = new ArrayList<>();
        String channelListId = null;
        String channelListName = null;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            channelListId = arguments.getString("LIST_ID");
            channelListName = arguments.getString("LIST_NAME");

            String channelListIdsArg = arguments.getString("LIST_CHANNEL_IDS");
            // "3,7,12" yields ids 3, 7 and 12. A trailing comma adds nothing, while an empty entry
            // such as ",3" or a spaced one such as "3, 7" makes new Integer throw
            // NumberFormatException.
            if (channelListIdsArg != null && channelListIdsArg.length() > 0) {
                String[] channelIdsArg = channelListIdsArg.split(",");
                if (channelIdsArg != null) {
                    for (String channelIdArg : channelIdsArg) {
                        channelListIds.add(new Integer(channelIdArg));
                    }
                }
            }
        }

        // A missing or empty id means a new list: it is stored as pending with a null id. Any
        // other id edits that existing list.
        if (channelListId == null || channelListId.length() <= 0) {
            channelListViewModel.setPendingFavorites(new ChannelGroup(null, channelListName, channelListIds));
        } else {
            channelListViewModel.setFavoriteList(new ChannelGroup(channelListId, channelListName, channelListIds));
        }

        // An empty or missing name leaves the text field as laid out.
        if (channelListName != null && channelListName.length() > 0) {
            channelListNameEditText.setText(channelListName);
        }

        // Selected channels feed the lower grid; unselected channels feed the all-channels grid.
        channelListViewModel.getSelectedLiveData().observe(this, this::updateListChannels);
        channelListViewModel.getUnselectedLiveData().observe(this, this::updateAllChannels);

        // A change of current event moves the highlight in both grids at once.
        channelListViewModel.getCurrentEventLiveData().observe(this, this::refreshSelectedChannel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent.getInstance().injectAddUpdateChannelListFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_update_channel_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        applyWindowInsets(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding here, in onDestroyView, releases the views and button listeners while the
        // fragment itself may live on.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public boolean isBottomNavigationVisible() {
        return true;
    }
}
