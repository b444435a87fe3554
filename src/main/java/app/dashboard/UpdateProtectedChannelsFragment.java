/*
 * Edits which channels belong to a channel group. newInstance keeps the group in a static field
 * and packs its id, name and comma-joined channel ids into the arguments for the parent browse
 * fragment. onCreate sets the title and hides the delete and edit actions. onSave writes the
 * selected ids back into the stored group, saves it through ChangePinViewModel.saveLockedChannels,
 * clears the filter's playback info and opens SettingsFragment.
 */
package app.dashboard;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.viewmodel.ChangePinViewModel;

import com.model.ChannelGroup;
import com.view.activities.MainActivity;
import androidx.lifecycle.ViewModelProviders;

public class UpdateProtectedChannelsFragment extends AddUpdateFavoriteChannelsBrowseFragment {

    public static String fragmentName = "UpdateProtectedChannelsBrowseFragment";
    /**
     * Static, so the latest newInstance call decides which list onSave() updates, for every instance.
     */
    private static ChannelGroup pendingChannelList;

    /**
     * Obtained in onActivityCreated; onSave needs it afterwards.
     */
    private ChangePinViewModel viewModel2;

    public static Fragment newInstance(ChannelGroup list) {
        Bundle args = new Bundle();
        UpdateProtectedChannelsFragment dashboardFragment = new UpdateProtectedChannelsFragment();
        dashboardFragment.showEditAction = false;
        pendingChannelList = list;

        // Each value goes into the arguments only when it is non-null.
        if (list.getId() != null){
            args.putString("LIST_ID", list.getId());
        }
        if (list.getName() != null){
            args.putString("LIST_NAME", list.getName());
        }
        // Joins ids with commas and no trailing separator; for example, [3, 7, 12] becomes
        // "3,7,12". An empty or null list adds no key.
        if (list.getChannelIds() != null && list.getChannelIds().size() > 0){
            String channelIds = "";
            for (int channelId : list.getChannelIds()) {
                if (channelIds.isEmpty()){
                    channelIds = channelIds + channelId;
                } else {
                    channelIds = channelIds + "," + channelId;
                }
            }
            args.putString("LIST_CHANNEL_IDS", channelIds);
        }
        dashboardFragment.setArguments(args);
        return dashboardFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment.
        viewModel2 = ViewModelProviders.of(this).get(ChangePinViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(com.rocstar.tv.es.R.string.edit_locked_channels));
        showDeleteAction = false;
        showEditAction = false;
    }

    @Override
    public void onSave() {
        // The ids are written into the shared list even when requireContext() is null; only saving and
        // navigation depend on the context.
        pendingChannelList.setChannelIds(getChannelIds());
        Context context = requireContext();
        if (context != null) {
            viewModel2.saveLockedChannels(context, pendingChannelList);

            // Go back
            contentFilter.setPlaybackInfo(null);
            ((MainActivity)getActivity()).showFragment(SettingsFragment.newInstance(),"SettingsFragment");

        }
    }

    @Override
    protected String getDefaultListName() {
        return getString(com.rocstar.tv.es.R.string.my_locked_channels);    }
}
