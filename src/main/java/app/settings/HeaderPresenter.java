/*
 * Binds the account header: the user's login goes into both the email and phone fields, and a full
 * name is built from the contact details. The host's loading flag serves as a one-shot focus
 * marker. The first bind while it is false requests focus and then sets it, so later binds leave
 * focus alone. Subscription and account data are read from the host on every bind.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.dashboard.SettingsFragment;

import com.network.responses.login.ContactDetails;
import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;

public class HeaderPresenter extends Presenter {

    private SettingsFragment host;

    public HeaderPresenter(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        UserInfo userInfo = host.getSubscription();
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        //request focus only when it is the first access
        if (host.isLoading() == false) {
            holder.view.requestFocus();
            // Because the flag is set here, only the first bind after the host resets it to false
            // pulls focus onto the header.
            host.setLoading(true);
        }

        // With no user info the text views keep whatever they held before, including text from an
        // earlier bind of this holder.
        if (userInfo != null && holder != null) {
            holder.emailText.setText(userInfo.getLogin());
            holder.phoneText.setText(userInfo.getLogin());

            ContactDetails contact = host.getAccount();

            if (contact != null) {
                // A null name part or the literal "N/A" becomes empty. For example, first "Ana"
                // with last "N/A" gives "Ana " with a trailing space, and both missing gives a
                // single space.
                String firstName = contact.getFirstName() != null && !contact.getFirstName().equals("N/A") ? contact.getFirstName() : "";
                String lastName = contact.getLastName() != null && !contact.getLastName().equals("N/A") ? contact.getLastName() : "";
                String fullName = firstName + " " + lastName;
                holder.nameText.setText(fullName);
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_header, parent, false);
        // Context comes from the parent view, so creating a holder does not depend on the host
        // fragment being attached.
        FocusableContainer container = new FocusableContainer(parent.getContext());
        container.addView(view);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        return new HeaderViewHolder(container);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * headerLayout and avatarView are looked up but never set by this presenter.
     */
    class HeaderViewHolder extends Presenter.ViewHolder {
        View headerLayout;
        ImageView avatarView;
        TextView nameText;
        TextView emailText;
        TextView phoneText;

        public HeaderViewHolder(View view) {
            super(view);
            headerLayout = view.findViewById(R.id.settings_header_layout);
            avatarView = view.findViewById(R.id.settings_avatar_image_view);
            nameText = view.findViewById(R.id.settings_name_text_view);
            emailText = view.findViewById(R.id.settings_email_text_view);
            phoneText = view.findViewById(R.id.settings_phone_text_view);
        }
    }
}
