/*
 * Binds the legal and help section as single-row cells of one shared layout. Every row is hidden
 * before the chosen one is revealed, so a recycled holder never shows two rows. The presenter only
 * changes visibility; row content comes from the inflated layout. Holders wrap the layout in a
 * focusable container so the list moves focus onto the cell as a whole.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.dashboard.SettingsFragment;

import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;
import com.obrora.SettingItemView;

/**
 * One layout holds four rows: 0 terms, 1 privacy policy, 2 cookie policy, 3 FAQ. The Integer item
 * selects the visible one.
 */
public class UserInformationPresenter extends Presenter {

    /**
     * Used only for its context when holders are created.
     */
    private SettingsFragment host;

    public UserInformationPresenter(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        UserInformationViewHolder holder = (UserInformationViewHolder) viewHolder;

        if (holder != null) {
            //hide all
            holder.privacyPolicyItem.setVisibility(View.GONE);
            holder.termsItem.setVisibility(View.GONE);
            holder.cookiePolicyItem.setVisibility(View.GONE);
            holder.faqItem.setVisibility(View.GONE);

            // Items outside 0 to 3 leave all four rows hidden. A null item fails with
            // NullPointerException on unboxing.
            if ((Integer) item == 0) {
                holder.termsItem.setVisibility(View.VISIBLE);
            } else  if ((Integer) item == 1) {
                holder.privacyPolicyItem.setVisibility(View.VISIBLE);
            } else if ((Integer) item == 2) {
                holder.cookiePolicyItem.setVisibility(View.VISIBLE);
            } else if ((Integer) item == 3) {
                holder.faqItem.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_user_information, parent, false);
        // requireContext throws IllegalStateException if the host fragment is not attached.
        FocusableContainer container = new FocusableContainer(host.requireContext());
        container.addView(view);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        return new UserInformationViewHolder(container);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * The fields are declared with privacy first, but item 0 maps to terms and item 1 to privacy.
     * The mapping lives only in onBindViewHolder.
     */
    public class UserInformationViewHolder extends Presenter.ViewHolder {
        public SettingItemView privacyPolicyItem;
        public SettingItemView termsItem;
        public SettingItemView cookiePolicyItem;
        public SettingItemView faqItem;

        public UserInformationViewHolder(View view) {
            super(view);

            privacyPolicyItem = view.findViewById(R.id.settings_item_privacy_policy);
            termsItem = view.findViewById(R.id.settings_item_terms_and_conditions);
            cookiePolicyItem = view.findViewById(R.id.settings_item_cookie_policy);
            faqItem = view.findViewById(R.id.settings_item_frequently_asked_questions);
        }
    }
}
