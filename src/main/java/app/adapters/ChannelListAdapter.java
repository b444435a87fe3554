/*
 * Shows channel groups as rows, keeps one row highlighted as selected and reports clicks to a
 * ChannelSelectedListener. Binding picks the selected row by matching each group against the
 * EpgController's current playback id, or picks the first row when nothing is playing. It stores
 * that row's holder in selectedHolder, which the focus and click callbacks then read to recolor
 * rows. The focusable flag from setFocusable reaches a row only when that row is next bound.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.epg.EpgController;

import com.model.ChannelGroup;
import com.rocstar.tv.es.R;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelListViewHolder> {

    private Context context;
    private ArrayList<ChannelGroup> items;
    private final EpgController channelSource;
    /**
     * Holder whose row shows the selected color, shared by binding, focus and click handling; null
     * when no bound row is marked selected.
     */
    private ChannelListViewHolder selectedHolder = null;
    private ChannelSelectedListener listener;
    /**
     * Last position whose row gained or lost focus; click handling compares against it to decide
     * whether to paint the clicked row.
     */
    private int focusedPosition;
    private boolean focusable;

    public ChannelListAdapter(Context context, EpgController channelSource, ArrayList<ChannelGroup> items, ChannelSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.channelSource = channelSource;
    }

    @Override
    public ChannelListAdapter.ChannelListViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.favorite_channel_list_row, parent, false);
        return new ChannelListAdapter.ChannelListViewHolder(view);
    }

    public class ChannelListViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public LinearLayout logoView;
        public View rootView;

        public ChannelListViewHolder(View view) {
            super(view);
            rootView = view;
            bindViews();
        }

        public void bindViews() {
            nameView = rootView.findViewById(R.id.tv_name);
            logoView = rootView.findViewById(R.id.ll_channel_list);
        }
    }

    @Override
    public void onBindViewHolder(ChannelListAdapter.ChannelListViewHolder holder, int position) {
        if (position < 0 || position >= items.size()) return;

        ChannelGroup channel = items.get(position);

        // A recycled holder may still be recorded as selected from its previous position, so the
        // record is dropped and the row reset to the plain color before the choice is made again.
        if (selectedHolder == holder) selectedHolder = null;
        holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.black_1));
        if (channelSource.getPlaybackInfo() != null) {
            // Ids are compared ignoring case, so a playback id "abc" marks a group whose id is
            // "ABC" as selected.
            if (channelSource.getPlaybackInfo().getId().equalsIgnoreCase(channel.getId())) {
                selectedHolder = holder;
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            }
        } else {
            // With no playback info the first row stands in as selected.
            if (position == 0){
                selectedHolder = holder;
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            }
        }

        holder.nameView.setText(channel.getName());
        // Set on each bind, so a later setFocusable call reaches rows already on screen only after
        // they are rebound.
        holder.logoView.setFocusable(focusable);
        holder.logoView.setFocusableInTouchMode(focusable);

        // Both lambdas capture the position at bind time; they are replaced on every bind, so a
        // recycled holder reports its new position.
        holder.logoView.setOnFocusChangeListener((v, hasFocus) -> onItemFocusChanged(position, v, hasFocus));

        holder.logoView.setOnClickListener((v) -> onItemClicked(position, holder, v));
    }

    /**
     * Records the position on both gain and loss of focus. On loss, the view returns to the
     * selected color if it is the selected holder's root, otherwise to the plain color.
     */
    private void onItemFocusChanged(int position, View v, boolean hasFocus) {
        focusedPosition = position;

        if (hasFocus) {
            v.setBackgroundColor(context.getResources().getColor(R.color.focused_text_color));
        } else {
            if (selectedHolder != null && selectedHolder.rootView == v) {
                v.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
            } else {
                v.setBackgroundColor(context.getResources().getColor(R.color.black_1));
            }
        }
    }

    /**
     * Moves the selection to the clicked row by resetting the previous selected row first, then
     * passes the group at that position to the listener.
     */
    private void onItemClicked(int position, ChannelListViewHolder holder, View v) {
        if (position < 0 || position >= items.size()) return;

        if (selectedHolder != null) {
            // remove the color from the old selected row
            selectedHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.black_1));
        }
        selectedHolder = holder;

        if (focusedPosition != position) {
            // position is not focused. you need to update the color here.
            holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.mdtp_button_selected));
        }

        ChannelGroup channel = items.get(position);
        listener.onChannelSelected(channel);
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ChannelSelectedListener {
        void onChannelSelected(ChannelGroup item);
    }
}
