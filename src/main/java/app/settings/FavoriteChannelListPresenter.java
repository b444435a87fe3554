/*
 * Binds favorite channel list entries into leanback rows. Each entry is the inflated
 * favorite_channel_list_item layout placed inside a focusable container. Binding switches between
 * a name-only look for ChannelGroup items and a name-plus-icon look for anything else.
 */
package app.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.model.ChannelGroup;
import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;

/**
 * Shows favorite channel lists. A ChannelGroup item shows its name; any other item shows the
 * add-new entry with its icon.
 */
public class FavoriteChannelListPresenter extends Presenter {

    /**
     * Used to build each wrapper and to look up the add-new label.
     */
    private final Context context;

    public FavoriteChannelListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_channel_list_item, viewGroup, false);
        // The wrapper, not the inflated row, is the focusable view handed to the holder, so the
        // holder's findViewById calls search through it to reach the row's children.
        final FocusableContainer wrapper = new FocusableContainer(context);
        wrapper.addView(row);
        wrapper.setFocusable(true);
        wrapper.setFocusableInTouchMode(true);
        return new ChannelListViewHolder(wrapper);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        ChannelListViewHolder holder = ((ChannelListViewHolder) viewHolder);
        // Both branches set the icon's visibility because holders are reused: a holder last bound
        // to the add-new entry would otherwise still show its icon under a list name.
        if (o instanceof ChannelGroup) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            ChannelGroup channelList = (ChannelGroup) o;
            holder.nameView.setText(channelList.getName());
            // setTextSize uses scaled pixels by default: 22 sp for list names and 17 sp for the
            // add-new label.
            holder.nameView.setTextSize(22);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(context.getString(R.string.add_new_favorite_channel_list));
            holder.nameView.setTextSize(17);
            holder.imageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public class ChannelListViewHolder extends ViewHolder {

        TextView nameView;
        ImageView imageView;
        LinearLayout backgroundLayout;

        public ChannelListViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            imageView = view.findViewById(R.id.image_view);
            backgroundLayout = view.findViewById(R.id.ll_background);
        }
    }
}
