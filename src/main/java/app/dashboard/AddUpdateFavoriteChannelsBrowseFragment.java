/*
 * Drives a leanback screen for creating or editing one favorite channel list. newInstance packs
 * the list id, name and comma-joined channel ids into arguments, and onActivityCreated parses them
 * into a ChannelGroup that it hands to FavoritesViewModel. Each emission of the view model's
 * selected, unselected and current-event live data rebuilds the rows or the selection state, and
 * the rows sit in a fixed order: actions at 0, the list at 1 and all channels at 2. Clicks select
 * or toggle channels, selection changes in the list row reorder it, and onSave reads the list
 * row's order back as the ids to persist.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import app.inject.AppComponent;
import app.epg.EpgController;
import app.player.support.DialogHelper;
import app.player.support.ToastUtil;
import app.settings.FavoriteChannelRowPresenter;
import app.settings.FavoriteMenuPresenter;
import app.settings.PaddedRowPresenter;
import app.viewmodel.FavoritesViewModel;

import com.model.ChannelGroup;
import com.model.epg.ChannelSchedule;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.obrora.RowItem;

import java.util.ArrayList;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

/**
 * FavoriteMenuPresenter is built with this fragment as its listener; getName, onNameChanged,
 * onSave and onDelete are that listener's methods.
 */
public class AddUpdateFavoriteChannelsBrowseFragment extends BrowseSupportFragment implements FavoriteMenuPresenter.FavoriteMenuListener {

    public static String fragmentTag = "AddUpdateFavoriteChannelsBrowseFragment";
    /**
     * These values are stored as items of the action row and compared in onItemClicked; edit and
     * delete are added only when their show flags are set.
     */
    private static final int ACTION_EDIT_INDEX = 0;
    private static final int ACTION_SAVE_INDEX = 1;
    private static final int ACTION_DELETE_INDEX = 2;
    /**
     * Replaced by a new adapter on every rebuild in showFavoriteRows or showAllChannelRows.
     */
    private ArrayObjectAdapter rowsAdapter;
    /**
     * The list being edited; getChannelIds reads its adapter order, so reordering here is what
     * gets saved.
     */
    private RowItem channelRow;
    private RowItem allChannelRow;
    /**
     * Built once on the first rebuild and reused afterwards, so later flag changes do not alter
     * it.
     */
    private RowItem actionRow;
    /**
     * Stays null for a new list until onNameChanged sets it, and onSave refuses a null or empty
     * name.
     */
    private String listName;
    private FavoriteMenuPresenter headerPresenter;
    private FavoriteChannelRowPresenter channelAdapter;
    private FavoriteChannelRowPresenter allChannelAdapter;
    private FavoritesViewModel viewModel;
    /**
     * Mirrors the current-event live data through updateSelectedChannel; null means no channel is
     * selected and no move can start.
     */
    private ChannelSchedule selectedChannel;
    /**
     * Given to both row presenters; each value it emits is passed to addChannel by the observer
     * set in onActivityCreated.
     */
    private MutableLiveData<ChannelSchedule> channelSelectionData;
    /**
     * False from the start of a move until scrollToPosition runs, so selection events in between
     * start no overlapping move.
     */
    private boolean selectionEnabled = true;
    protected boolean showDeleteAction;
    private ChannelGroup channelList;
    protected EpgController contentFilter;
    protected boolean showEditAction = true;

    /**
     * Passed to saveSelection in onSave as the callback that leaves this screen.
     */
    private void openChannelListsPage() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    /**
     * After itemsAdapter.move(from, to), waits 300 ms before selecting adapterTo. The scroll then
     * re-enables further moves.
     */
    private void moveChannelAndScroll(ArrayObjectAdapter itemsAdapter, int adapterFrom, int adapterTo, RowPresenter.ViewHolder selectedRowViewHolder) {

        itemsAdapter.move(adapterFrom, adapterTo);
        // selectionEnabled stays false until this delayed call runs, 310 ms after the selection
        // that started the move.
        new Handler().postDelayed(() -> scrollToPosition(selectedRowViewHolder,
                adapterTo), 300);
    }

    /**
     * Registered through setOnItemViewSelectedListener. Move mode always ends 10 ms later. A move happens only when
     * selectedChannel and the target are both found in this row's adapter, differ, and no earlier
     * move is still running.
     */
    private void onChannelMoved(Presenter.ViewHolder itemViewHolder,
                                            Object item,
                                            RowPresenter.ViewHolder rowViewHolder,
                                            Row row) {

        // This is posted before any check, so every selection event schedules exitMoveMode; that
        // method only acts while row 2 is selected.
        new Handler().postDelayed(() -> exitMoveMode(), 10);
        // Only channel cards go further; items in the action row produce no move.
        if (itemViewHolder != null && itemViewHolder instanceof FavoriteChannelRowPresenter.ChannelRowViewHolder) {

            FavoriteChannelRowPresenter.ChannelRowViewHolder channelViewHolder = (FavoriteChannelRowPresenter.ChannelRowViewHolder) itemViewHolder;
            ChannelSchedule channel = (ChannelSchedule) item;
            ListRow listRow = (ListRow) row;
            ArrayObjectAdapter itemsAdapter = (ArrayObjectAdapter) listRow.getAdapter();
            if (selectedChannel != null && channelViewHolder.channelListLayout.getTag() != new Integer(selectedChannel.getId())) {

                if (itemsAdapter != null) {

                    // indexOf gives -1 for a channel that is not in this row, for example when the
                    // selected channel sits in the other row, and the check below then skips the
                    // move.
                    int adapterFrom = itemsAdapter.indexOf(selectedChannel);
                    int adapterTo = itemsAdapter.indexOf(channel);
                    if (selectionEnabled && adapterFrom >= 0 && adapterTo >= 0 && adapterFrom != adapterTo) {

                        FavoriteChannelRowPresenter presenter = (FavoriteChannelRowPresenter) itemsAdapter.getPresenter(item);
                        // Cleared here and set back in scrollToPosition once the delayed move and
                        // scroll have run.
                        selectionEnabled = false;
                        // For a forward move, for example from 2 to 5, the grid selection is first
                        // put back on the source position 2; for a backward move it is left on the
                        // target.
                        if (adapterTo > adapterFrom) {

                            ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView().setSelectedPosition(adapterFrom, 1);
                        }

                        // The move waits 10 ms, then moveChannelAndScroll waits another 300 ms
                        // before selecting the new index.
                        new Handler().postDelayed(() -> moveChannelAndScroll(itemsAdapter, adapterFrom, adapterTo,
                                rowViewHolder), 10);
                    }
                }
            }
        }
    }

    /**
     * For a channel, clicking the channel already selected clears the selection. Otherwise the
     * channel is toggled when getSelectedPosition() is 2, or selected when it is not. Afterwards setSelectedPosition(1) is applied
     * whenever getSelectedPosition() is not 1.
     */
    private void onItemClicked(Presenter.ViewHolder itemViewHolder,
                                           Object item,
                                           RowPresenter.ViewHolder rowViewHolder,
                                           Row row) {

        // Channel cards come from either channel row; action items are Integer indexes handled in
        // the branch below.
        if (item instanceof ChannelSchedule) {

            ChannelSchedule channel = (ChannelSchedule)item;
            // Channels are matched by id, so the selected channel counts as clicked again in
            // either row; posting null makes updateSelectedChannel clear the selection.
            if (selectedChannel != null && selectedChannel.getId() == channel.getId()) {

                viewModel.getCurrentEventLiveData().setValue(null);
            } else {

                // Position 2 is the all-channels row, because the rebuild methods add rows as
                // actions, list, all channels, so a click there hands the channel to toggleEvent
                // instead of selecting it.
                if (getSelectedPosition() == 2) {

                    viewModel.toggleEvent(channel);
                } else {

                    // The posted channel becomes selectedChannel through updateSelectedChannel,
                    // and onChannelMoved then uses it as the source of a move.
                    viewModel.getCurrentEventLiveData().setValue(channel);
                }
            }

            // After any channel click, the row selection returns to the list row at position 1.
            if (getSelectedPosition() != 1) {

                setSelectedPosition(1);
            }
        } else if (itemViewHolder instanceof FavoriteMenuPresenter.FavoriteMenuViewHolder) {

            // Action items are boxed Integers, so this unboxing holds for every item in the action
            // row.
            int action = (int) item;
            if (action == ACTION_EDIT_INDEX) {

                FavoriteMenuPresenter.FavoriteMenuViewHolder headerViewHolder = (FavoriteMenuPresenter.FavoriteMenuViewHolder) itemViewHolder;
                // Edit only moves focus to the name field; the new name arrives later through
                // onNameChanged.
                headerViewHolder.nameEdit.requestFocus();
            } else if (action == ACTION_SAVE_INDEX) {

                onSave();
            } else if (action == ACTION_DELETE_INDEX) {

                onDelete();
            }
        }
    }

    /**
     * Acts only when getSelectedPosition() is 2 and a channel is selected. It toggles that channel, clears the
     * selection and applies setSelectedPosition(1).
     */
    private void exitMoveMode() {

        if (getSelectedPosition() == 2) {

            if (selectedChannel != null) {

                // The selection is cleared after the toggle, and updateSelectedChannel passes that
                // null on to both presenters.
                viewModel.toggleEvent(selectedChannel);
                viewModel.getCurrentEventLiveData().setValue(null);
                setSelectedPosition(1);
            }
        }
    }

    /**
     * Last step of the onChannelMoved chain; it assumes the row holder is a
     * ListRowPresenter.ViewHolder and reopens moves by setting selectionEnabled.
     */
    private void scrollToPosition(RowPresenter.ViewHolder selectedRowViewHolder, int adapterTo) {

        ListRowPresenter.ViewHolder viewHolder = (ListRowPresenter.ViewHolder)selectedRowViewHolder;
        viewHolder.getGridView().setSelectedPosition(adapterTo);
        selectionEnabled = true;
    }

    /**
     * Each value is stored only when present. Channel ids are joined with commas, so [4, 9, 12]
     * becomes "4,9,12", which onActivityCreated splits back into integers. A null or empty id list stores no key.
     */
    public static Fragment newInstance(ChannelGroup channelList) {

        Bundle arguments = new Bundle();
        Fragment fragment = new AddUpdateFavoriteChannelsBrowseFragment();
        // channelList itself must not be null; a null id or name leaves its key out, and
        // onActivityCreated then reads that key back as null.
        if (channelList.getId() != null) {

            arguments.putString("LIST_ID", channelList.getId());
        }
        if (channelList.getName() != null) {

            arguments.putString("LIST_NAME", channelList.getName());
        }

        if (channelList.getChannelIds() != null && channelList.getChannelIds().size() > 0) {

            String ids = "";
            for (int id: channelList.getChannelIds()) {

                // The first id goes in without a separator, so no leading comma appears.
                if (ids.isEmpty()) {

                    ids = ids + id;
                } else {

                    ids = ids + "," + id;
                }
            }
            arguments.putString("LIST_CHANNEL_IDS", ids);
        }
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Protected so subclasses can change the header text of the list row; both rebuild methods
     * read it.
     */
    protected String getDefaultListName() {

        return getString(R.string.my_channel_list);
    }

    private void setupListeners() {

        // Selection events drive reordering and click events drive selection, toggling and the
        // menu actions; both handlers need viewModel, so this is called last in onActivityCreated.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> onChannelMoved(itemViewHolder, item, rowViewHolder, row));
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) ->  onItemClicked(itemViewHolder, item, rowViewHolder, row));
    }

    private void returnToChannelLists() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    /**
     * The dialog and button arguments are ignored; confirming calls saveFavorites with
     * returnToChannelLists as its callback.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        viewModel.saveFavorites(() -> returnToChannelLists());
    }

    private static void dismissDialog(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

    private void addChannel(ChannelSchedule channel) {

        viewModel.toggleEvent(channel);
    }

    /**
     * Runs on each emission of the selected live data: the list row and channelAdapter are rebuilt
     * from channels, while the action row and any existing all-channels row are reused.
     */
    private void showFavoriteRows(ChannelSchedule[] channels) {

        rowsAdapter = new ArrayObjectAdapter(new PaddedRowPresenter());
        if (headerPresenter == null) {

            // Created once with this fragment as listener and shared by both rebuild methods.
            headerPresenter = new FavoriteMenuPresenter(requireContext(), this);
        }

        if (actionRow == null) {

            ArrayObjectAdapter actionsAdapter = new ArrayObjectAdapter(headerPresenter);
            if (showEditAction) {

                actionsAdapter.add(ACTION_EDIT_INDEX);
            }

            actionsAdapter.add(ACTION_SAVE_INDEX);

            if (showDeleteAction) {

                actionsAdapter.add(ACTION_DELETE_INDEX);
            }

            actionRow = new RowItem(actionsAdapter);
        }

        rowsAdapter.add(actionRow);

        HeaderItem header = new HeaderItem(1, getDefaultListName());
        channelAdapter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentEventLiveData(), channelSelectionData, false);
        ArrayObjectAdapter row = new ArrayObjectAdapter(channelAdapter);
        for (ChannelSchedule channel: channels) {

            row.add(channel);
        }

        channelRow = new RowItem(header, row);
        channelRow.setRowType(1);
        rowsAdapter.add(channelRow);
        // If the unselected live data has not emitted yet, the all-channels row starts empty with
        // a presenter of its own.
        if (allChannelRow == null) {

            HeaderItem channelHeader = new HeaderItem(2, getString(R.string.all_channels));
            ArrayObjectAdapter allChannelsAdapter = new ArrayObjectAdapter(new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentEventLiveData(), channelSelectionData, true));
            allChannelRow = new RowItem(channelHeader, allChannelsAdapter);
        }

        allChannelRow.setRowType(3);
        rowsAdapter.add(allChannelRow);
        setAdapter(rowsAdapter);
    }

    /**
     * Mirror of showFavoriteRows for the unselected live data: the all-channels row and
     * allChannelAdapter are rebuilt from channels, and an existing list row is kept.
     */
    private void showAllChannelRows(ChannelSchedule[] channels) {

        rowsAdapter = new ArrayObjectAdapter(new PaddedRowPresenter());
        if (headerPresenter == null) {

            headerPresenter = new FavoriteMenuPresenter(requireContext(), this);
        }

        if (actionRow == null) {

            ArrayObjectAdapter actionsAdapter = new ArrayObjectAdapter(headerPresenter);
            if (showEditAction) {

                actionsAdapter.add(ACTION_EDIT_INDEX);
            }

            actionsAdapter.add(ACTION_SAVE_INDEX);

            if (showDeleteAction) {

                actionsAdapter.add(ACTION_DELETE_INDEX);
            }

            actionRow = new RowItem(actionsAdapter);
        }

        rowsAdapter.add(actionRow);
        // Before the selected live data has emitted, the list row starts empty so the three rows
        // keep positions 0, 1 and 2.
        if (channelRow == null) {

            HeaderItem header = new HeaderItem(1, getDefaultListName());
            ArrayObjectAdapter channelAdapter = new ArrayObjectAdapter(new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentEventLiveData(), channelSelectionData, false));
            channelRow = new RowItem(header, channelAdapter);
        }

        channelRow.setRowType(1);
        rowsAdapter.add(channelRow);
        HeaderItem header = new HeaderItem(2, getString(R.string.all_channels));
        allChannelAdapter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentEventLiveData(), channelSelectionData, true);
        ArrayObjectAdapter row = new ArrayObjectAdapter(allChannelAdapter);
        for (ChannelSchedule channel: channels) {

            row.add(channel);
        }

        allChannelRow = new RowItem(header, row);
        allChannelRow.setRowType(3);
        rowsAdapter.add(allChannelRow);
        setAdapter(rowsAdapter);
    }

    /**
     * Both presenters get the new selection, and null clears it; only the list row's items are
     * then notified so its cards redraw.
     */
    private void updateSelectedChannel(ChannelSchedule channel) {

        allChannelAdapter.setSelectedProgram(channel);
        channelAdapter.setSelectedProgram(channel);
        selectedChannel = channel;
        channelRow.getAdapter().notifyItemRangeChanged(0, channelRow.getAdapter().size());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so the observers below live as long as its lifecycle.
        viewModel = ViewModelProviders.of(this).get(FavoritesViewModel.class);
        channelSelectionData = new MutableLiveData<>();
        channelSelectionData.observe(this, channel -> addChannel(channel));
        String listId = null;
        String name = null;
        String channelIdsString;
        String[] ids;
        ArrayList<Integer> channelIds = new ArrayList<>();

        Bundle args = getArguments();
        if (args != null) {

            listId = args.getString("LIST_ID");
            name = args.getString("LIST_NAME");
            channelIdsString = args.getString("LIST_CHANNEL_IDS");
            if (channelIdsString != null) {

                ids = channelIdsString.split(",");
                if (ids != null) {

                    for (String id: ids) {

                        // Each piece is parsed as an integer, and a piece that is not a number
                        // throws NumberFormatException.
                        channelIds.add(new Integer(id));
                    }
                }
            }
        }

        // A non-empty id means an existing list, loaded with setFavoriteList and named from the
        // arguments; otherwise a pending list with a null id is created and listName stays null
        // until the user names it.
        if (listId != null && listId.length() > 0) {

            listName = name;
            channelList = new ChannelGroup(listId, name, channelIds);
            viewModel.setFavoriteList(channelList);
        } else {

            channelList = new ChannelGroup(null, name, channelIds);
            viewModel.setPendingFavorites(channelList);
        }

        // Each emission replaces the whole rows adapter, so whichever of these two observers fires
        // last sets what is shown.
        viewModel.getSelectedLiveData().observe(this, channels -> showFavoriteRows(channels));
        viewModel.getUnselectedLiveData().observe(this, channels -> showAllChannelRows(channels));
        viewModel.getCurrentEventLiveData().observe(this, channel -> updateSelectedChannel(channel));
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(getContext().getResources().getString(R.string.fragment_add_channel_list_edit));
        setHeadersState(3);
        AppComponent.getInstance().inject(this);
        // Both flags are set before onActivityCreated builds the action row, which reads them only
        // once.
        showDeleteAction = true;
        showEditAction = true;
    }

    @Override
    public String getName() {

        return listName;
    }

    @Override
    public void onDelete() {

        DialogHelper.showTwoButtonDialog(
                requireActivity(), true,
                R.string.dialog_favorite_list_delete,
                R.string.dialog_favorite_list_exit_subtitle,
                R.string.yes, (dialog, which) -> onDeleteConfirmed(dialog, which),
                R.string.dialog_premium_content_button_cancel, (dialog, which) -> dismissDialog(dialog, which));
    }

    @Override
    public void onSave() {

        // The ids are set first, then the name, then saveSelection, so the save sees the list
        // row's current order and name.
        if (listName != null && listName.length() != 0) {

            viewModel.setSelectedIds(getChannelIds());
            viewModel.renameFavorite(listName);
            viewModel.saveSelection(() -> openChannelListsPage());
        } else {

            ToastUtil.show(requireContext(), getString(R.string.channel_list_name_can_not_be_empty));
        }
    }

    /**
     * For example, after 9 is moved before 4 in a list of 4, 9, 12, this returns [9, 4, 12];
     * channelRow must already exist, so it needs at least one rebuild.
     */
    public ArrayList<Integer> getChannelIds() {

        // Get the list of selected Channel Ids
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int index = 0; index < channelRow.getAdapter().size(); index++) {

            selectedIds.add(((ChannelSchedule) channelRow.getAdapter().get(index)).getId());
        }

        return selectedIds;
    }

    @Override
    public void onNameChanged(String name) {

        // Called from the action row's name field; onSave checks the value stored here.
        this.listName = name;
    }
}
