/*
 * Renders one settings cell for a Leanback list. Each holder inflates a layout with four rows, and
 * onBindViewHolder shows only the row chosen by the Integer item while still setting values on
 * every row from the host fragment's view model. The mobile data switch reads its state from
 * AppConfig and writes changes back through a static handler. onUnbindViewHolder removes that
 * listener, and the next bind attaches a new one.
 */
package app.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.leanback.widget.Presenter;

import app.dashboard.SettingsFragment;
import app.player.support.AppConfig;

import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;
import com.obrora.SettingItemView;
import com.obrora.SettingSwitchItemView;

public class AppSettingsPresenter extends Presenter {

    /**
     * Supplies the view model for row values on each bind and the context for new containers.
     */
    private SettingsFragment host;

    public AppSettingsPresenter(SettingsFragment host) {
        this.host = host;
    }

    /**
     * Ignores the button and writes only the new checked state to AppConfig.
     */
    private static void onMobileDataToggled(CompoundButton buttonView, boolean isChecked) {
        AppConfig.setMobileDataEnabled(isChecked);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        AppSettingsViewHolder holder = (AppSettingsViewHolder) viewHolder;

        if (holder != null) {
            //hide all
            holder.audioLanguageItem.setVisibility(View.GONE);
            holder.subtitleLanguageItem.setVisibility(View.GONE);
            holder.interfaceLanguageItem.setVisibility(View.GONE);
            holder.mobileDataSwitch.setVisibility(View.GONE);

            // Items outside 0 to 3 leave every row hidden. A non-Integer item throws
            // ClassCastException, and a null item throws NullPointerException on unboxing.
            if ((Integer) item == 0) {
                holder.audioLanguageItem.setVisibility(View.VISIBLE);
            } else  if ((Integer) item == 1) {
                holder.subtitleLanguageItem.setVisibility(View.VISIBLE);
            } else if ((Integer) item == 2) {
                holder.interfaceLanguageItem.setVisibility(View.VISIBLE);
            } else if ((Integer) item == 3) {
                holder.mobileDataSwitch.setVisibility(View.VISIBLE);
            }

            //set defaults
            if (!TextUtils.isEmpty(host.viewModel.getLanguageCode())) {
                // An empty or null code skips this step, so the row keeps whatever value the
                // layout or an earlier bind left in it.
                holder.interfaceLanguageItem.setValue(host.viewModel.getLanguageCode());
            }
            // Values go to hidden rows as well, so switching the item on a recycled holder needs
            // no extra setup.
            holder.audioLanguageItem.setValue(host.viewModel.getPaymentMethod());
            holder.subtitleLanguageItem.setValue(host.viewModel.getPaymentExpiry());

            // Mobile data counts as on unless AppConfig reports it disabled. The same value seeds
            // the switch and the holder's switchState copy.
            boolean isEnabled = AppConfig.isMobileDataDisabled() == false;
            holder.mobileDataSwitch.setSwitched(isEnabled);
            holder.switchState = isEnabled;
            // Attached on each bind and cleared in onUnbindViewHolder, so a holder has a listener
            // only while it is bound.
            holder.mobileDataSwitch.setSwitchListener((buttonView, isChecked) -> onMobileDataToggled(buttonView, isChecked));
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the inflated view goes into the container below, not into
        // the list's parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_app_settings, parent, false);
        // requireContext throws IllegalStateException if the host fragment is not attached when a
        // holder is created.
        FocusableContainer container = new FocusableContainer(host.requireContext());
        container.addView(view);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        return new AppSettingsViewHolder(container);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        AppSettingsViewHolder holder = (AppSettingsViewHolder)viewHolder;
        // After this call, toggling a detached or recycled switch no longer reaches AppConfig
        // until the next bind.
        holder.mobileDataSwitch.clearSwitchListener();
    }

    /**
     * The four rows are looked up once per holder inside the container. An id missing from the
     * layout leaves its field null, and binding would then fail.
     */
    public class AppSettingsViewHolder extends Presenter.ViewHolder {
        public SettingItemView audioLanguageItem;
        public SettingItemView subtitleLanguageItem;
        public SettingItemView interfaceLanguageItem;
        public SettingSwitchItemView mobileDataSwitch;
        /**
         * Holds the mobile data state from the last bind. Nothing in this class reads it back.
         */
        public boolean switchState = false;

        public AppSettingsViewHolder(View view) {
            super(view);

            audioLanguageItem = view.findViewById(R.id.settings_item_audio_language);
            subtitleLanguageItem = view.findViewById(R.id.settings_item_subtitle_language);
            interfaceLanguageItem = view.findViewById(R.id.settings_item_interface_language);
            mobileDataSwitch = view.findViewById(R.id.settings_switch_item_mobile_data);
        }
    }
}
