/*
 * Binds the profile section as single-row cells of one shared layout with five rows, and the
 * Integer item picks the visible row. On each bind the user is fetched from the host's view model.
 * The logout row's text then switches between a login string, when there is no user, and the text
 * captured from the layout when the holder was created.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.dashboard.SettingsFragment;

import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;
import com.obrora.SettingItemView;

public class ProfilePresenter extends Presenter {

    private SettingsFragment host;

    public ProfilePresenter(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Fetched before the holder check. A null result is treated as nobody being logged in.
        UserInfo userInfo = host.viewModel.getUser();
        ProfileViewHolder holder = (ProfileViewHolder) viewHolder;

        if (holder != null) {
            //hide all
            holder.changePassItem.setVisibility(View.GONE);
            holder.channelListsItem.setVisibility(View.GONE);
            holder.changePinItem.setVisibility(View.GONE);
            holder.lockedChannelsItem.setVisibility(View.GONE);
            holder.logoutButton.setVisibility(View.GONE);

            // Items outside 0 to 4 leave all five rows hidden, though the logout text is still
            // updated below.
            if ((Integer) item == 0) {
                holder.changePassItem.setVisibility(View.VISIBLE);
            } else  if ((Integer) item == 1) {
                holder.channelListsItem.setVisibility(View.VISIBLE);
            } else if ((Integer) item == 2) {
                holder.changePinItem.setVisibility(View.VISIBLE);
            } else if ((Integer) item == 3) {
                holder.lockedChannelsItem.setVisibility(View.VISIBLE);
            } else if ((Integer) item == 4) {
                holder.logoutButton.setVisibility(View.VISIBLE);
            }
        }

        //if no user is logged in.
        if (userInfo == null && holder != null) {
            // With no user the logout row shows the login text instead. A logged-in user gets the
            // layout's own text back, since the holder may have been bound while logged out.
            holder.logoutButton.setText(R.string.fragment_settings_login_button);
        } else if (holder != null) {
            holder.logoutButton.setText(holder.logoutText);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_profile, parent, false);
        // requireContext throws IllegalStateException if the host fragment is not attached.
        FocusableContainer container = new FocusableContainer(host.requireContext());
        container.addView(view);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        return new ProfileViewHolder(container);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * One holder owns all five rows, so a recycled holder can serve any item index.
     */
    class ProfileViewHolder extends Presenter.ViewHolder {
        SettingItemView changePassItem;
        SettingItemView channelListsItem;
        SettingItemView changePinItem;
        SettingItemView lockedChannelsItem;
        TextView logoutButton;
        /**
         * The button's text as inflated, captured before any bind can replace it with the login
         * string.
         */
        CharSequence logoutText;

        public ProfileViewHolder(View view) {
            super(view);

            changePassItem = view.findViewById(R.id.settings_item_change_pass);
            channelListsItem = view.findViewById(R.id.settings_item_channel_lists);
            changePinItem = view.findViewById(R.id.settings_item_change_pin);
            lockedChannelsItem = view.findViewById(R.id.settings_item_locked_channels);
            logoutButton = view.findViewById(R.id.settings_logout_button);
            // Read in the constructor, so it is always the layout's own text. A missing logout
            // button id would throw NullPointerException here.
            logoutText = logoutButton.getText();
        }
    }
}
