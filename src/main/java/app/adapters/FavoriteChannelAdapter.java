/*
 * Lists favorite channel schedules as rows with a name and logo, and reports user actions through
 * two LiveData streams: clicks go to clickEvents and a sideways arrow on the selected row goes to
 * keyEvents. The selected channel is set from outside with setSelectedChannel and read during
 * binding, focus changes and clicks. Its row is painted red, pulled into focus and given the key
 * handler, while other rows turn green on focus and black otherwise. Changing the selection
 * affects rows only as they are next bound.
 */
package app.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.player.support.ImageLoader;
import app.player.support.AppConfig;

import com.model.epg.ChannelSchedule;
import com.rocstar.tv.es.R;

public class FavoriteChannelAdapter extends RecyclerView.Adapter<FavoriteChannelAdapter.ChannelViewHolder> {

    Context context;
    ChannelSchedule[] channels;
    /**
     * Receives the tapped channel, or null when the already selected channel is tapped; the
     * adapter never changes selectedChannel itself in response.
     */
    MutableLiveData<ChannelSchedule> clickEvents;
    ChannelSchedule selectedChannel;
    private MutableLiveData<ChannelSchedule> keyEvents;
    /**
     * Decides which horizontal arrow handleKey treats as the one that sends the selected channel
     * to keyEvents.
     */
    private boolean rtl;

    public FavoriteChannelAdapter(Context context, ChannelSchedule[] channels, MutableLiveData<ChannelSchedule> clickEvents, MutableLiveData<ChannelSchedule> keyEvents, boolean rtl) {
        this.context = context;
        this.channels = channels;
        this.clickEvents = clickEvents;
        this.keyEvents = keyEvents;
        this.rtl = rtl;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        if (position < 0 || position >= channels.length) return;

        final ChannelSchedule channel = channels[position];

        holder.rowView.setTag(channel.getId());
        holder.nameView.setText(channel.getName());

        // The request is sized by the logo view's current width and height, which are 0 until that
        // view has been laid out.
        ImageLoader.load(AppConfig.imageBaseUrl + channel.getLogoUrl(), holder.logoView.getWidth(), holder.logoView.getHeight(), null).into(holder.logoView);

        // Focus is requested right away and again 100 ms later through a Handler on the binding
        // thread's looper, because a request made while the row is still being bound and not yet
        // attached can fail.
        if (selectedChannel != null && channel.getId() == selectedChannel.getId()){
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                focusRow(holder);
            }, 100);

            holder.rowView.requestFocus();
            holder.rowView.setBackgroundColor(context.getResources().getColor(R.color.red_1));

            // Key listeners are set in both branches because holders are recycled; a row once
            // bound as selected would otherwise keep handleKey.
            holder.rowView.setOnKeyListener((view, keyCode, event) -> handleKey(channel, view, keyCode, event));

        } else {
            holder.rowView.setBackgroundColor(context.getResources().getColor(R.color.black_1));
            holder.rowView.setOnKeyListener((view, keyCode, event) -> ignoreKey(view, keyCode, event));
        }

        holder.rowView.setOnFocusChangeListener((view, hasFocus) -> updateFocusColor(channel, holder, view, hasFocus));

        holder.rowView.setOnClickListener((view) -> onItemClick(channel, view));

        // Only the first row sends up-focus to the add-new-channel view; other rows are reset to
        // NO_ID since a recycled holder may carry the first row's setting.
        if (position == 0) {
            holder.rowView.setNextFocusUpId(R.id.add_new_channel_list);
        } else {
            holder.rowView.setNextFocusUpId(View.NO_ID);
        }
    }

    private static void focusRow(ChannelViewHolder holder) {
        holder.rowView.requestFocus();
    }

    /**
     * Up and down return false for either action, leaving normal focus movement. Left when rtl is
     * false, or right when it is true, is consumed on both down and up but posts the channel only
     * on up, so one press sends one event: with rtl false, LEFT down returns true and posts
     * nothing, LEFT up posts and returns true. The opposite arrow falls through to false.
     */
    private boolean handleKey(ChannelSchedule channel, View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN){

            } else if (event.getAction() == KeyEvent.ACTION_UP){

            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN){

            } else if (event.getAction() == KeyEvent.ACTION_UP){

            }
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (!rtl){
                if (event.getAction() == KeyEvent.ACTION_UP){
                    keyEvents.setValue(channel);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (rtl){
                if (event.getAction() == KeyEvent.ACTION_UP){
                    keyEvents.setValue(channel);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returning false lets rows that are not selected handle every key the default way.
     */
    private static boolean ignoreKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The selected row stays red whether it gains or loses focus; only other rows switch between
     * the focus color and black.
     */
    private void updateFocusColor(ChannelSchedule channel, ChannelViewHolder holder, View view, boolean hasFocus) {
        if (selectedChannel != null && channel.getId() == selectedChannel.getId()) {
            holder.rowView.setBackgroundColor(context.getResources().getColor(R.color.red_1));
        } else {
            if (hasFocus) {
                view.setBackgroundColor(context.getResources().getColor(R.color.green_1));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.black_1));
            }
        }
    }

    /**
     * Tapping the selected channel sends null rather than the channel; tapping any other row sends
     * that row's channel.
     */
    private void onItemClick(ChannelSchedule channel, View view) {
        if (selectedChannel != null && selectedChannel.getId() == channel.getId()){
            clickEvents.setValue(null);
        } else {
            clickEvents.setValue(channel);
        }
    }

    public ChannelSchedule getSelectedChannel(){
        return selectedChannel;
    }

    @Override
    public FavoriteChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.favorite_channel_row, parent, false);
        return new FavoriteChannelAdapter.ChannelViewHolder(view);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public AppCompatImageView logoView;
        public LinearLayout rowView;

        public ChannelViewHolder(View view) {
            super(view);
            bindViews();
        }

        public void bindViews() {
            nameView = itemView.findViewById(R.id.tv_name);
            rowView = itemView.findViewById(R.id.ll_channel_list);
            logoView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Only stores the value; rows already on screen keep their colors and key listeners until
     * rebound.
     */
    public void setSelectedChannel(ChannelSchedule channel){
        selectedChannel = channel;
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty, so onBindViewHolder is not called while channels is null.
        if (channels != null){
            return channels.length;
        } else {
            return 0;
        }
    }
}
