/*
 * Shows the channel strip used for channel change, with one logo and two-digit number per channel
 * from the EpgController. Blank padding cells come first, headerCount of them read from an integer
 * resource, and two more come last. Logos come from the EPG view's bitmap cache when present,
 * shown at once and then reloaded. Otherwise they load from the image base URL with a not-found
 * fallback.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.model.epg.ChannelSchedule;
import com.model.epg.EpgContent;
import com.rocstar.tv.es.R;
import app.epg.EpgController;
import app.player.support.AppConfig;
import app.player.support.ImageLoader;

import java.util.Map;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ChannelChangeAdapter extends RecyclerView.Adapter<ChannelChangeAdapter.ChannelViewHolder> {
    /**
     * Number of blank leading cells; it is set from resources before binding, in
     * onAttachedToRecyclerView and onCreateViewHolder.
     */
    private int headerCount;
    EpgController channelSource;
    /**
     * Shared with the EPG view, keyed by the relative logo URL; it may be null.
     */
    private Map<String,Bitmap> imageCache;


    public ChannelChangeAdapter(EpgController channelSource) {
        this.channelSource = channelSource;
        imageCache = channelSource.getEpgView().getChannelImageCache();
    }

    static class ChannelViewHolder  extends RecyclerView.ViewHolder {
        public AppCompatImageView logoView;
        public TextView channelNumView;
        private final View rootView;
        public ChannelViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            bindViews();

        }

        public void bindViews() {
            logoView = (AppCompatImageView) itemView.findViewById(R.id.image);
            channelNumView = (TextView) itemView.findViewById(R.id.lblChannelNum);
        }
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        // Header cells hide their contents and root but stay in the list to take up space.
        if (position < headerCount) {
            holder.logoView.setVisibility(View.INVISIBLE);
            holder.channelNumView.setVisibility(View.INVISIBLE);
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        int nEntries = position - headerCount;
        // Positions past the last channel are the trailing padding cells. Example: headerCount 3
        // and 10 channels give 15 cells, where 0–2 and 13–14 are blank and 3–12 show channels 0–9.
        if (nEntries - channelSource.getChannels().size() >= 0 ) {
            holder.logoView.setVisibility(View.INVISIBLE);
            holder.channelNumView.setVisibility(View.INVISIBLE);
            holder.rootView.setVisibility(View.INVISIBLE);
            return;
        }
        // Views are made visible again because a holder may be recycled from a blank cell.
        holder.logoView.setVisibility(View.VISIBLE);
        holder.channelNumView.setVisibility(View.VISIBLE);
        holder.rootView.setVisibility(View.VISIBLE);
        EpgContent channel = (ChannelSchedule) channelSource.getChannels().get(position - headerCount);
        String url = channel.getLogoUrl();
        if (url == null || url.isEmpty()) {
            // Clearing Glide's pending request stops an earlier logo load from landing on this
            // recycled view after the not-found image is set.
            Glide.with(holder.logoView).clear(holder.logoView);
            holder.logoView.setImageResource(R.drawable.image_not_found);
            // Example: channel 7 shows as "07"; numbers from 100 up keep all their digits.
            holder.channelNumView.setText(String.format("%02d", channel.getNumber()));
            return;
        }

        AppCompatImageView imageItem = holder.logoView;
        if (imageItem == null) {
            return;
        }

        if (imageCache==null || !imageCache.containsKey(url)) {
            ImageLoader.load(AppConfig.IMAGE_BASE_URL+url, 400, 225)
                    .apply(new RequestOptions().error(R.drawable.image_not_found).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(imageItem);
        } else {
            // The cached bitmap shows at once and is the placeholder while Glide reloads the same
            // logo. Memory caching is skipped in both branches, and disk caching is left to
            // Glide's automatic strategy.
            Bitmap imageBmp = imageCache.get(url);
            imageItem.setImageBitmap(imageBmp);
            ImageLoader.load(AppConfig.IMAGE_BASE_URL+url, 400, 225)
                    .apply(new RequestOptions().error(R.drawable.image_not_found).placeholder(new BitmapDrawable(imageBmp)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(imageItem);
        }
        holder.channelNumView.setText(String.format("%02d", channel.getNumber()));
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_change_channel_item, parent, false);
        ChannelViewHolder holder = new ChannelViewHolder(view);
        // Read from resources when the adapter is attached, and again when a holder is created.
        headerCount = parent.getContext().getResources().getInteger(R.integer.small_epg_channel_items_header_count);
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        headerCount = recyclerView.getContext().getResources().getInteger(R.integer.small_epg_channel_items_header_count);
    }

    @Override
    public int getItemCount() {
        // Two trailing blank cells beyond the channels and the leading padding.
        return channelSource.getChannels().size() + headerCount + 2;
    }
}
