/*
 * Shows the EPG controller's channel list as focusable rows with an image, the channel title, the
 * event now on air and a premium mark, and opens ChannelsFragment for the on-air event when a row
 * is clicked. The adapter keeps no list of its own and reads the controller's list on every count
 * and bind. Colors go on each row's selectionLayout child: the accent while focused,
 * red_1_light_blend for the controller's last channel, and transparent otherwise. Binding the last
 * channel's row also moves focus to it.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.model.CarouselElement;
import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;
import com.obrora.ContinueWatchingImageView;

import app.player.support.AppConfig;
import app.epg.EpgController;
import app.player.support.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;

/**
 * Adapter for the Channel menu
 */
public class ChannelMenuAdapter extends RecyclerView.Adapter<ChannelMenuAdapter.ChannelMenuViewHolder> {
    private Context context;
    private int selectedPosition = 1;
    EpgController controller;
    /**
     * Bitmaps keyed by the image URL exactly as the schedule returns it, before the base URL is
     * added; may be null, which the bind checks.
     */
    private Map<String, Bitmap> imageCache;
    /**
     * Remembers the background a view had before it took the focus accent; Hashtable rejects null
     * values, which is why a view without a background is not stored.
     */
    private Dictionary<View, Drawable> focusedBackgrounds = new Hashtable<>();


    /**
     * controller.getEpgView() must not be null here, because the image cache is read from it once
     * at construction.
     */
    public ChannelMenuAdapter(EpgController controller, Context context) {
        this.controller = controller;
        this.imageCache = controller.getEpgView().getChannelImageCache();
        this.context = context;
    }

    /**
     * Focused: save the current background and paint the accent color. Unfocused: the controller's
     * last channel gets the selection color back, and any other row goes transparent at full
     * opacity. controller.getLastChannel() must not be null.
     */
    public void applyFocusHighlight(boolean focused, View view, ChannelSchedule chan) {
        if (focused) {
            ColorDrawable highlight =
                    new ColorDrawable(context.getResources().getColor(R.color.colorAccent));
            Drawable previous = view.getBackground();
            if (previous != null) {
                focusedBackgrounds.put(view, previous);
            }
            view.setBackground(highlight);
        } else {
            if (chan.getId() ==  controller.getLastChannel().getId()) {
                highlightSelection(view);
            } else {
                view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
                view.setAlpha(1f);
            }

        }
    }

    @Override
    public void onBindViewHolder(final ChannelMenuViewHolder holder, final int position) {
        if (controller.getChannels().size() == 0) {
            return;
        }
        final ChannelSchedule schedule = controller.getChannels().get(position);

        final String imageUrl = schedule.getImageUrl();

        final RoundedImageView imageView = holder.image;
        if (imageView == null) {
            return;
        }

        // Only MISSING_SUBSCRIPTION marks a channel as premium; INVISIBLE hides the icon but keeps
        // its space in the layout.
        boolean isPremium = (schedule.getVisibilityDetails() != null &&
                schedule.getVisibilityDetails() == CarouselElement.AccessStatus.MISSING_SUBSCRIPTION);

        if (isPremium) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        } else {
            holder.premiumIcon.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(schedule.getTitle());
        // Cleared first because holders are reused; with no on-air event it stays empty, and if
        // several are on air the last one in the list wins, since the loop does not stop.
        holder.subTitle.setText("");
        // the subtitle shows the event that is currently on air
        for (EpgEvent event : schedule.getChannelSchedules()) {

            if (event.isOnAir()) {
                holder.subTitle.setText(event.getTitle());
            }
        }

        // A null or empty image URL loads nothing and shows the layout's placeholder. A cached
        // bitmap is shown at once, and then the same URL is loaded into the view. Both loading
        // branches request 400x225, a 16:9 size.
        if ((imageUrl == null) || imageUrl.isEmpty()) {
            // clear cancels any request still pending for this reused view, so a late image from
            // an earlier bind cannot replace the placeholder.
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(R.drawable.image_not_found);
        } else if ((imageCache != null) && imageCache.containsKey(imageUrl)) {

            // The cached bitmap also serves as the placeholder, so it stays visible until the
            // network result arrives; Glide's memory cache is skipped and its disk cache is used.
            Bitmap bmp = imageCache.get(imageUrl);
            imageView.setImageBitmap(bmp);
            ImageLoader.load(AppConfig.IMAGE_BASE_URL + imageUrl, 400, 225)
                    .apply(new RequestOptions()
                            .error(R.drawable.image_not_found)
                            .placeholder(new BitmapDrawable(bmp))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(imageView);

        } else {
            ImageLoader.load(AppConfig.IMAGE_BASE_URL + imageUrl, 400, 225)
                    .apply(new RequestOptions()
                            .error(R.drawable.image_not_found)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(imageView);
        }

        // The listener the view carried when its holder was made is wrapped, not replaced, so it
        // still runs after the highlight. It
        // is called without a null check, so the view must already carry one before binding.
        final View.OnFocusChangeListener previousListener = holder.baseFocusListener;
        // A new listener is installed on every bind, so it carries the position and schedule of
        // the latest bind.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                selectedPosition = position;
                applyFocusHighlight(b, view.findViewById(R.id.selectionLayout), schedule);
                previousListener.onFocusChange(view, b);
            }
        });

        // The listener is set before requestFocus, so the resulting focus change runs the accent
        // highlight; highlightSelection then runs last and leaves the selection color. Other rows
        // get colors matching their current focus, which also clears colors left by an earlier
        // bind.
        if (schedule.getId() ==  controller.getLastChannel().getId()) {
            holder.itemView.setFocusable(true);
            holder.itemView.requestFocus();
            holder.itemView.setSelected(true);
            highlightSelection(holder.itemView.findViewById(R.id.selectionLayout));
        } else {
            holder.itemView.setSelected(false);
            applyFocusHighlight(holder.itemView.hasFocus(), holder.itemView.findViewById(R.id.selectionLayout), schedule);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each on-air event becomes a catch-up element with the channel's HLS URL and an
                // EPG details path, e.g. id 42 gives /sb/epg/42. With no event on air the click
                // does nothing; outside MainActivity the fragment is built but not shown.
                for (EpgEvent event : schedule.getChannelSchedules()) {
                    if (event.isOnAir()) {
                        CarouselElement catchupElement = new CarouselElement(event);
                        catchupElement.setHlsUrl(schedule.getHlsUrl());
                        catchupElement.setDetailsUrl("/sb/epg/" + catchupElement.getId());
                        ChannelsFragment fragment = ChannelsFragment.newInstance();
                        fragment.setCatchupInfo(catchupElement);
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).hideAllDialogs();
                            ((MainActivity) context).setFocusedMenuIndex(fragment.getInitialState());
                            ((MainActivity) context).showDialogFragment(fragment, "ChannelsFragment");
                        }
                    }
                }


            }
        });
    }

    @Override
    public ChannelMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_channel_item, parent, false);
        ChannelMenuViewHolder viewHolder = new ChannelMenuViewHolder(context, view);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params instanceof ViewGroup.MarginLayoutParams) {


            // 10dp converted to pixels for this display, e.g. 20 px at density 2.0, applied to all
            // four sides.
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, view.getContext().getResources().getDisplayMetrics());

            ((ViewGroup.MarginLayoutParams) params).setMargins(margin, margin, margin, margin);
        }

        return viewHolder;
    }

    public void highlightSelection(View view) {
        view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.red_1_light_blend)));
    }

    @Override
    public int getItemCount() {
        // Reads the controller's list each time; since the adapter holds no copy, changes to that
        // list appear only after RecyclerView notify calls.
        return controller.getChannels().size();
    }

    static class ChannelMenuViewHolder extends MovieViewHolder {
        public TextView title;
        public TextView subTitle;
        public TextView channelNumber;
        public TextView premiumIcon;

        /**
         * Read as a RoundedImageView in onBindViewHolder, which compiles only because
         * ContinueWatchingImageView is a subtype of it.
         */
        public ContinueWatchingImageView image;

        /**
         * Holds the constructor's view and hides the inherited itemView inside this class; the
         * adapter's holder.itemView reads this field.
         */
        private final View itemView;

        /**
         * Taken from the view once, after the superclass constructor has run, so listener changes
         * made on the view later are not seen here.
         */
        private final View.OnFocusChangeListener baseFocusListener;

        ChannelMenuViewHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            baseFocusListener = itemView.getOnFocusChangeListener();

            bindViews();
        }

        public void bindViews() {
            image = (ContinueWatchingImageView) root.findViewById(R.id.image);
            channelNumber = (TextView) root.findViewById(R.id.lblChannelNum);
            title = (TextView) root.findViewById(R.id.channel_title);
            subTitle = (TextView) root.findViewById(R.id.channel_sub_title);
            premiumIcon = (TextView) root.findViewById(R.id.premium_icon);
        }
    }
}
