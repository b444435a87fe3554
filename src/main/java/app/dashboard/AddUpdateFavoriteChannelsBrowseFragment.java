package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.d1_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.x0_2;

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

/**
 * Edits one favorite channel list. The screen shows an action row, the list's own channels and the
 * remaining channels. Membership and selection go through FavoritesViewModel, and the order
 * changes by moving channels within a row.
 */
public class AddUpdateFavoriteChannelsBrowseFragment extends androidx.leanback.app.f_2 implements FavoriteMenuPresenter.FavoriteMenuListener {

    public static String fragmentTag = "AddUpdateFavoriteChannelsBrowseFragment";
    /**
     * These values double as items in the action row and are matched in onItemClicked. Edit and
     * delete appear only when their flags are set as the row is first built.
     */
    private static final int ACTION_EDIT_INDEX = 0;
    private static final int ACTION_SAVE_INDEX = 1;
    private static final int ACTION_DELETE_INDEX = 2;
    private d_2 rowsAdapter;
    private RowItem channelRow;
    private RowItem allChannelRow;
    private RowItem actionRow;
    private String listName;
    private FavoriteMenuPresenter headerPresenter;
    private FavoriteChannelRowPresenter channelAdapter;
    private FavoriteChannelRowPresenter allChannelAdapter;
    private FavoritesViewModel viewModel;
    private ChannelSchedule selectedChannel;
    private androidx.lifecycle.r_2<ChannelSchedule> channelSelectionData;
    private boolean selectionEnabled = true;
    protected boolean showDeleteAction;
    private ChannelGroup channelList;
    protected EpgController contentFilter;
    protected boolean showEditAction = true;

    private void openChannelListsPage() {
        ((MainActivity) z()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    /**
     * After itemsAdapter.v(from, to), waits 300 ms before selecting adapterTo. The scroll then
     * re-enables further moves.
     */
    private void moveChannelAndScroll(d_2 itemsAdapter, int adapterFrom, int adapterTo, androidx.leanback.widget.g1_2.b_2 selectedRowViewHolder) {

        itemsAdapter.v(adapterFrom, adapterTo);
        new Handler().postDelayed(() -> scrollToPosition(selectedRowViewHolder,
                adapterTo), 300);
    }

    /**
     * Registered through T2. Move mode always ends 10 ms later. A move happens only when
     * selectedChannel and the target are both found in this row's adapter, differ, and no earlier
     * move is still running.
     */
    private void onChannelMoved(x0_2.a_2 itemViewHolder,
                                            Object item,
                                            androidx.leanback.widget.g1_2.b_2 rowViewHolder,
                                            d1_2 row) {

        new Handler().postDelayed(() -> exitMoveMode(), 10);
        if (itemViewHolder != null && itemViewHolder instanceof FavoriteChannelRowPresenter.ChannelRowViewHolder) {

            FavoriteChannelRowPresenter.ChannelRowViewHolder channelViewHolder = (FavoriteChannelRowPresenter.ChannelRowViewHolder) itemViewHolder;
            ChannelSchedule channel = (ChannelSchedule) item;
            j0_2 listRow = (j0_2) row;
            d_2 itemsAdapter = (d_2) listRow.d();
            if (selectedChannel != null && channelViewHolder.channelListLayout.getTag() != new Integer(selectedChannel.getId())) {

                if (itemsAdapter != null) {

                    int adapterFrom = itemsAdapter.u(selectedChannel);
                    int adapterTo = itemsAdapter.u(channel);
                    if (selectionEnabled && adapterFrom >= 0 && adapterTo >= 0 && adapterFrom != adapterTo) {

                        FavoriteChannelRowPresenter presenter = (FavoriteChannelRowPresenter) itemsAdapter.c(item);
                        // Blocks overlapping moves. Only scrollToPosition sets this back to true,
                        // after the posted move and the 300 ms scroll have both run.
                        selectionEnabled = false;
                        if (adapterTo > adapterFrom) {

                            ((k0_2.d_2) rowViewHolder).o().H1(adapterFrom, 1);
                        }

                        new Handler().postDelayed(() -> moveChannelAndScroll(itemsAdapter, adapterFrom, adapterTo,
                                rowViewHolder), 10);
                    }
                }
            }
        }
    }

    /**
     * For a channel, clicking the channel already selected clears the selection. Otherwise the
     * channel is toggled when y2() is 2, or selected when it is not. Afterwards V2(1) is applied
     * whenever y2() is not 1.
     */
    private void onItemClicked(x0_2.a_2 itemViewHolder,
                                           Object item,
                                           androidx.leanback.widget.g1_2.b_2 rowViewHolder,
                                           d1_2 row) {

        if (item instanceof ChannelSchedule) {

            ChannelSchedule channel = (ChannelSchedule)item;
            if (selectedChannel != null && selectedChannel.getId() == channel.getId()) {

                viewModel.getCurrentEventLiveData().m(null);
            } else {

                if (y2() == 2) {

                    viewModel.toggleEvent(channel);
                } else {

                    viewModel.getCurrentEventLiveData().m(channel);
                }
            }

            if (y2() != 1) {

                V2(1);
            }
        } else if (itemViewHolder instanceof FavoriteMenuPresenter.FavoriteMenuViewHolder) {

            // The item is the Integer index added to the action adapter, so this cast only holds
            // for action-row items.
            int action = (int) item;
            if (action == ACTION_EDIT_INDEX) {

                FavoriteMenuPresenter.FavoriteMenuViewHolder headerViewHolder = (FavoriteMenuPresenter.FavoriteMenuViewHolder) itemViewHolder;
                headerViewHolder.nameEdit.requestFocus();
            } else if (action == ACTION_SAVE_INDEX) {

                onSave();
            } else if (action == ACTION_DELETE_INDEX) {

                onDelete();
            }
        }
    }

    /**
     * Acts only when y2() is 2 and a channel is selected. It toggles that channel, clears the
     * selection and applies V2(1).
     */
    private void exitMoveMode() {

        if (y2() == 2) {

            if (selectedChannel != null) {

                viewModel.toggleEvent(selectedChannel);
                viewModel.getCurrentEventLiveData().m(null);
                V2(1);
            }
        }
    }

    private void scrollToPosition(androidx.leanback.widget.g1_2.b_2 selectedRowViewHolder, int adapterTo) {

        k0_2.d_2 viewHolder = (k0_2.d_2)selectedRowViewHolder;
        viewHolder.o().setSelectedPosition(adapterTo);
        selectionEnabled = true;
    }

    /**
     * Each value is stored only when present. Channel ids are joined with commas, so [4, 9, 12]
     * becomes "4,9,12", which A0 splits back into integers. A null or empty id list stores no key.
     */
    public static Fragment newInstance(ChannelGroup channelList) {

        Bundle arguments = new Bundle();
        Fragment fragment = new AddUpdateFavoriteChannelsBrowseFragment();
        if (channelList.getId() != null) {

            arguments.putString("LIST_ID", channelList.getId());
        }
        if (channelList.getName() != null) {

            arguments.putString("LIST_NAME", channelList.getName());
        }

        if (channelList.getChannelIds() != null && channelList.getChannelIds().size() > 0) {

            String ids = "";
            for (int id: channelList.getChannelIds()) {

                if (channelList.getChannelIds().indexOf(id) == 0) {

                    ids = ids + id;
                } else {

                    ids = ids + "," + id;
                }
            }
            arguments.putString("LIST_CHANNEL_IDS", ids);
        }
        fragment.O1(arguments);

        return fragment;
    }

    protected String getDefaultListName() {

        return g0(R.string.my_channel_list);
    }

    private void setupListeners() {

        T2((itemViewHolder, item, rowViewHolder, row) -> onChannelMoved(itemViewHolder, item, rowViewHolder, row));
        S2((itemViewHolder, item, rowViewHolder, row) ->  onItemClicked(itemViewHolder, item, rowViewHolder, row));
    }

    private void returnToChannelLists() {
        ((MainActivity) z()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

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
     * Runs whenever the selected channels change. The action row and the all-channels row are
     * reused if they already exist, while the list row and channelAdapter are rebuilt from
     * channels. Row order stays action, list, all.
     */
    private void showFavoriteRows(ChannelSchedule[] channels) {

        rowsAdapter = new d_2(new PaddedRowPresenter());
        if (headerPresenter == null) {

            headerPresenter = new FavoriteMenuPresenter(G1(), this);
        }

        if (actionRow == null) {

            d_2 actionsAdapter = new d_2(headerPresenter);
            if (showEditAction) {

                actionsAdapter.r(ACTION_EDIT_INDEX);
            }

            actionsAdapter.r(ACTION_SAVE_INDEX);

            if (showDeleteAction) {

                actionsAdapter.r(ACTION_DELETE_INDEX);
            }

            actionRow = new RowItem(actionsAdapter);
        }

        rowsAdapter.r(actionRow);

        androidx.leanback.widget.a0_2 header = new androidx.leanback.widget.a0_2(1, getDefaultListName());
        channelAdapter = new FavoriteChannelRowPresenter(G1(), viewModel.getCurrentEventLiveData(), channelSelectionData, false);
        d_2 row = new d_2(channelAdapter);
        for (ChannelSchedule channel: channels) {

            row.r(channel);
        }

        channelRow = new RowItem(header, row);
        channelRow.setRowType(1);
        rowsAdapter.r(channelRow);
        if (allChannelRow == null) {

            androidx.leanback.widget.a0_2 channelHeader = new androidx.leanback.widget.a0_2(2, g0(R.string.all_channels));
            d_2 allChannelsAdapter = new d_2(new FavoriteChannelRowPresenter(G1(), viewModel.getCurrentEventLiveData(), channelSelectionData, true));
            allChannelRow = new RowItem(channelHeader, allChannelsAdapter);
        }

        allChannelRow.setRowType(3);
        rowsAdapter.r(allChannelRow);
        K2(rowsAdapter);
    }

    /**
     * Mirrors showFavoriteRows: the list row is reused and the all-channels row is rebuilt. Header
     * ids 1 and 2 and row types 1 and 3 must match between the two builders.
     */
    private void showAllChannelRows(ChannelSchedule[] channels) {

        rowsAdapter = new d_2(new PaddedRowPresenter());
        if (headerPresenter == null) {

            headerPresenter = new FavoriteMenuPresenter(G1(), this);
        }

        if (actionRow == null) {

            d_2 actionsAdapter = new d_2(headerPresenter);
            if (showEditAction) {

                actionsAdapter.r(ACTION_EDIT_INDEX);
            }

            actionsAdapter.r(ACTION_SAVE_INDEX);

            if (showDeleteAction) {

                actionsAdapter.r(ACTION_DELETE_INDEX);
            }

            actionRow = new RowItem(actionsAdapter);
        }

        rowsAdapter.r(actionRow);
        if (channelRow == null) {

            androidx.leanback.widget.a0_2 header = new androidx.leanback.widget.a0_2(1, getDefaultListName());
            d_2 channelAdapter = new d_2(new FavoriteChannelRowPresenter(G1(), viewModel.getCurrentEventLiveData(), channelSelectionData, false));
            channelRow = new RowItem(header, channelAdapter);
        }

        channelRow.setRowType(1);
        rowsAdapter.r(channelRow);
        androidx.leanback.widget.a0_2 header = new androidx.leanback.widget.a0_2(2, g0(R.string.all_channels));
        allChannelAdapter = new FavoriteChannelRowPresenter(G1(), viewModel.getCurrentEventLiveData(), channelSelectionData, true);
        d_2 row = new d_2(allChannelAdapter);
        for (ChannelSchedule channel: channels) {

            row.r(channel);
        }

        allChannelRow = new RowItem(header, row);
        allChannelRow.setRowType(3);
        rowsAdapter.r(allChannelRow);
        K2(rowsAdapter);
    }

    /**
     * Relies on channelAdapter and allChannelAdapter, so both showFavoriteRows and
     * showAllChannelRows must have run before the first current-event value.
     */
    private void updateSelectedChannel(ChannelSchedule channel) {

        allChannelAdapter.setSelectedProgram(channel);
        channelAdapter.setSelectedProgram(channel);
        selectedChannel = channel;
        channelRow.d().i(0, channelRow.d().o());
    }

    /**
     * Reads the keys written by newInstance. A non-empty LIST_ID edits an existing list; otherwise
     * a list with a null id is staged as pending. Each id in LIST_CHANNEL_IDS must parse as an
     * integer.
     */
    @Override
    public void A0(Bundle savedInstanceState) {

        super.A0(savedInstanceState);
        viewModel = androidx.lifecycle.a0_2.a(this).a(FavoritesViewModel.class);
        channelSelectionData = new androidx.lifecycle.r_2<>();
        channelSelectionData.g(this, channel -> addChannel(channel));
        String listId = null;
        String name = null;
        String channelIdsString;
        String[] ids;
        ArrayList<Integer> channelIds = new ArrayList<>();

        Bundle args = E();
        if (args != null) {

            listId = args.getString("LIST_ID");
            name = args.getString("LIST_NAME");
            channelIdsString = args.getString("LIST_CHANNEL_IDS");
            if (channelIdsString != null) {

                ids = channelIdsString.split(",");
                if (ids != null) {

                    for (String id: ids) {

                        channelIds.add(new Integer(id));
                    }
                }
            }
        }

        // listName is taken only for an existing list. A new list starts with a null name, so
        // onSave refuses until onNameChanged supplies one.
        if (listId != null && listId.length() > 0) {

            listName = name;
            channelList = new ChannelGroup(listId, name, channelIds);
            viewModel.setFavoriteList(channelList);
        } else {

            channelList = new ChannelGroup(null, name, channelIds);
            viewModel.setPendingFavorites(channelList);
        }

        viewModel.getSelectedLiveData().g(this, channels -> showFavoriteRows(channels));
        viewModel.getUnselectedLiveData().g(this, channels -> showAllChannelRows(channels));
        viewModel.getCurrentEventLiveData().g(this, channel -> updateSelectedChannel(channel));
        setupListeners();
    }

    /**
     * Turns both edit and delete actions on before the action row exists, overriding the false
     * default of showDeleteAction.
     */
    @Override
    public void G0(Bundle savedInstanceState) {

        super.G0(savedInstanceState);
        g2(G().getResources().getString(R.string.fragment_add_channel_list_edit));
        O2(3);
        AppComponent.getInstance().inject(this);
        showDeleteAction = true;
        showEditAction = true;
    }

    @Override
    public String getName() {

        return listName;
    }

    /**
     * Yes runs onDeleteConfirmed, and the cancel button only dismisses the dialog.
     */
    @Override
    public void onDelete() {

        DialogHelper.showTwoButtonDialog(
                F1(), true,
                R.string.dialog_favorite_list_delete,
                R.string.dialog_favorite_list_exit_subtitle,
                R.string.yes, (dialog, which) -> onDeleteConfirmed(dialog, which),
                R.string.dialog_premium_content_button_cancel, (dialog, which) -> dismissDialog(dialog, which));
    }

    /**
     * A null or empty name shows a toast and saves nothing. Otherwise the ids and the name are
     * pushed before saving, and the lists page opens once the save completes.
     */
    @Override
    public void onSave() {

        if (listName != null && listName.length() != 0) {

            viewModel.setSelectedIds(getChannelIds());
            viewModel.renameFavorite(listName);
            viewModel.saveSelection(() -> openChannelListsPage());
        } else {

            ToastUtil.show(G1(), g0(R.string.channel_list_name_can_not_be_empty));
        }
    }

    /**
     * The saved order is the row's current order, so moves made in the list row persist. Every
     * item in the row must be a ChannelSchedule.
     */
    public ArrayList<Integer> getChannelIds() {

        // Get the list of selected Channel Ids
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int index = 0; index < channelRow.d().o(); index++) {

            selectedIds.add(((ChannelSchedule) channelRow.d().a(index)).getId());
        }

        return selectedIds;
    }

    @Override
    public void onNameChanged(String name) {

        this.listName = name;
    }
}
