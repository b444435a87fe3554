/*
 * Binds a subscription cell whose item is a String plan name. A non-empty name is shown with the
 * active status string, and an empty or null name clears both fields. Nothing is written unless
 * the host returns subscription info, so without it the holder keeps its previous text. The manage
 * label's colour is set through ViewStyles on each bind.
 */
package app.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.dashboard.SettingsFragment;
import app.player.support.ViewStyles;

import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;

public class SubscriptionPresenter extends Presenter {

    private SettingsFragment host;

    public SubscriptionPresenter(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        UserInfo userInfo = host.getSubscription();
        SubscriptionViewHolder holder = (SubscriptionViewHolder) viewHolder;
        // A non-String item throws ClassCastException. A null item passes the cast and is handled
        // as empty.
        String string = (String) item;

        if (userInfo != null && holder != null) {
            ViewStyles.setTextColor(holder.manageText, R.color.fragment_settings_subscription_text);

            // TextUtils.isEmpty treats null and "" alike, so both take the clearing branch.
            if (!TextUtils.isEmpty(string)) {
                holder.nameText.setText(string);
                // The status is the fixed active string resource and does not depend on any field
                // of userInfo.
                holder.statusText.setText(R.string.active);
            } else {
                // Both the name and the status are cleared.
                holder.nameText.setText("");
                holder.statusText.setText("");
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_subscription, parent, false);
        // requireContext throws IllegalStateException if the host is not attached when the holder
        // is built.
        FocusableContainer container = new FocusableContainer(host.requireContext());
        container.addView(view);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        return new SubscriptionViewHolder(container);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * layout is looked up but not used by this presenter. The other three views are written on
     * bind.
     */
    public class SubscriptionViewHolder extends Presenter.ViewHolder {
        View layout;
        TextView nameText;
        TextView statusText;
        TextView manageText;

        public SubscriptionViewHolder(View view) {
            super(view);

            layout = view.findViewById(R.id.settings_subscription_layout);
            nameText = view.findViewById(R.id.settings_subscription_name_text_view);
            statusText = view.findViewById(R.id.settings_subscription_status_text_view);
            manageText = view.findViewById(R.id.settings_subscriptions_manage_text_view);
        }
    }
}
