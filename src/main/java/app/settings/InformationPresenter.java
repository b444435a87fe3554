/*
 * Binds the information section. Each holder carries a version label and a login button, and the
 * Integer item picks which one is visible. Item 0 shows the app version and makes the whole cell
 * unfocusable, so focus navigation passes over it. Item 1 shows the login button and makes the
 * cell focusable again. Focus is set on every bind because a holder used for one item may be
 * reused for the other.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.dashboard.SettingsFragment;
import app.player.support.AppSession;

import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;

import java.util.Objects;

public class InformationPresenter extends Presenter {

    private SettingsFragment host;

    public InformationPresenter(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        host.viewModel.getUser();
        InformationViewHolder holder = (InformationViewHolder) viewHolder;

        if (holder != null) {
            //hide all
            holder.versionLabel.setVisibility(View.GONE);
            holder.loginButton.setVisibility(View.GONE);

            // Any other item leaves both views hidden and keeps the focusability from the holder's
            // last bind.
            if ((Integer) item == 0) {
                holder.versionLabel.setVisibility(View.VISIBLE);
                // getContext returns null once the fragment detaches, and requireNonNull turns
                // that into an immediate NullPointerException.
                Context context = (Context) host.getContext();
                Objects.requireNonNull(context);
                // The label is the letter V followed directly by the version string, with no space
                // between them.
                String version = "V" + AppSession.getAppVersion(context);
                holder.versionLabel.setText(version);
                //the version row is not focusable
                holder.view.setFocusable(false);
                holder.view.setFocusableInTouchMode(false);
            } else  if ((Integer) item == 1) {
                holder.loginButton.setVisibility(View.VISIBLE);
                // Undoes the unfocusable state that an earlier version-row bind may have left on
                // this recycled holder.
                holder.view.setFocusable(true);
                holder.view.setFocusableInTouchMode(true);
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_information, parent, false);
        // requireContext throws IllegalStateException if the host is not attached when the holder
        // is built.
        FocusableContainer container = new FocusableContainer(host.requireContext());
        container.addView(view);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        return new InformationViewHolder(container);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Both views are looked up once per holder. Visibility and focus are decided entirely in
     * onBindViewHolder.
     */
    public class InformationViewHolder extends Presenter.ViewHolder {
        public TextView versionLabel;
        public TextView loginButton;

        public InformationViewHolder(View view) {
            super(view);

            versionLabel = view.findViewById(R.id.settings_version_label);
            loginButton = view.findViewById(R.id.settings_login_button);
        }
    }
}
