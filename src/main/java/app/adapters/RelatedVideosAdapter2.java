/*
 * Displays video assets as cards using a caller-supplied layout, and opens the tapped asset in an
 * OpenVideoFragment dialog or hands it to one already showing. The card image size is worked out
 * once in the constructor from the screen width and two overridable values, then applied to each
 * new holder; subclasses can also substitute the holder through createViewHolder. Each holder
 * binds poster, watch progress, localized title, brief and summary text, wraps the root's focus
 * listener to add highlight colors, and posts EventBus events on click. The constructor's context
 * must be a MainActivity, since click handling casts it.
 */
package app.adapters;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.support.DensityUtils;
import app.player.support.ImageLoader;
import app.player.support.ScreenInfo;
import app.player.support.AuthUtils;
import app.player.support.AppConfig;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.obrora.ContinueWatchingImageView;

import org.greenrobot.eventbus.EventBus;

import events.ChannelIdEvent;
import events.CloseVideoEvent;
import events.OpenVideoEvent;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideosAdapter2 extends RecyclerView.Adapter<RelatedVideosAdapter2.RelatedVideoViewHolder> {

    /**
     * Owned by the adapter: setItems copies into this list instead of keeping the caller's list.
     */
    protected List<ContentAsset> items;
    private Context context;
    private int layoutRes;
    private int cardWidth;
    private int cardHeight;
    private boolean landscape = false;
    private RelatedVideosFragment fragment;

    public RelatedVideosAdapter2(int layoutResourceId, Context context) {
        super();
        layoutRes = layoutResourceId;
        this.context = context;
        items = new ArrayList<>();
        computeCardSize(context);
    }

    /**
     * Width is the screen width times getWidthRatio, capped at getCardMargin dp converted to
     * pixels, and height keeps a 16:9 ratio. Example: screen 1920 and ratio 0.2 give 384; a 180 dp
     * cap at density 2 gives 360; width becomes 360 and height 360 × 0.5625 = 202.5, cut to 202.
     * This runs inside the constructor, so subclass overrides run before the subclass's own fields
     * are set.
     */
    private void computeCardSize(Context context){
        final int screenWidth = ScreenInfo.getScreenWidth();
        cardWidth = (int) (screenWidth * getWidthRatio());
        final int cardMaxWidth = (int) DensityUtils.dpToPixels(getCardMargin(), context);
        cardWidth = Math.min(cardWidth, cardMaxWidth);
        cardHeight = (int) (cardWidth * getAspectRatio());
    }

    private float getAspectRatio(){
        return 0.5625f;
    }

    /**
     * With these defaults the width is 0, so applyCardSize leaves the layout size unchanged unless
     * a subclass returns positive values.
     */
    protected float getWidthRatio(){
        return 0.0f;
    }

    protected int getCardMargin(){
        return 0;
    }

    /**
     * Edits the existing layout params object in place, before the new view is added to the list.
     */
    private void applyCardSize(RelatedVideoViewHolder holder){
        if (cardWidth > 0 && cardHeight > 0) {
            ViewGroup.LayoutParams imgParams = holder.imageView.getLayoutParams();
            imgParams.width = cardWidth;
            imgParams.height = cardHeight;
        }
    }

    /**
     * Hook for subclasses to return their own holder type for an inflated card.
     */
    protected RelatedVideoViewHolder createViewHolder(View view) {
        return new RelatedVideoViewHolder(context, view);
    }

    class RelatedVideoViewHolder extends MovieViewHolder {
        /**
         * Read once when the holder is created and used as the key into the asset's localized
         * titles map, so a language change reaches only holders created afterwards.
         */
        private String metadataKey = AuthUtils.getLanguage();
        public TextView briefView;

        RelatedVideoViewHolder(Context context, View view) {
            super(context, view);
            briefView = view.findViewById(R.id.movie_title_brief);
            // Wraps whatever listener the root has when the holder is created.
            View.OnFocusChangeListener originalListener = root.getOnFocusChangeListener();
            // onFocusChanged calls the saved listener without a null check, so the root must
            // already have one when this constructor runs.
            root.setOnFocusChangeListener(((v, hasFocus) -> onFocusChanged(originalListener, v, hasFocus)));
        }

        /**
         * Highlights the title and subtitle, then hands the event to the listener the root had
         * when the holder was created.
         */
        private void onFocusChanged(View.OnFocusChangeListener originalListener, View v, boolean hasFocus) {
            setFocusHighlight(hasFocus, v.findViewById(R.id.movie_title));
            setFocusHighlight(hasFocus, v.findViewById(R.id.movie_subtitle));
            originalListener.onFocusChange(v, hasFocus);
        }

        /**
         * Needs the context to be a MainActivity. For a card whose image is a
         * ContinueWatchingImageView, the asset id is posted as a ChannelIdEvent before the video
         * is opened.
         */
        private void onCardClicked(ContentAsset asset, View view) {
            ((MainActivity) context).hideAllDialogs();

            if (this.imageView instanceof ContinueWatchingImageView){
                EventBus.getDefault().post(new ChannelIdEvent(asset.getId()));
            }
            if (landscape) {
                ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // When the video screen is already the current fragment, the asset goes to it as an
            // OpenVideoEvent instead of a second dialog being opened.
            if (MainActivity.currentFragmentTag.equals("OpenVideoFragment")){
                EventBus.getDefault().post(new OpenVideoEvent(asset));
            } else {
                // Otherwise a new dialog is built, any related-videos fragment is dismissed, the
                // dialog is shown under the "OpenVideoFragment" tag and a CloseVideoEvent is
                // posted.
                OpenVideoFragment dialogFragment = OpenVideoFragment.newInstanceForAssetNoRotation(asset, landscape);
                if (fragment != null) {

                    fragment.dismiss();
                }
                ((MainActivity) context).showDialogFragment(dialogFragment, "OpenVideoFragment");
                EventBus.getDefault().post(new CloseVideoEvent());
            }
        }

        /**
         * Uses the localized title for metadataKey when the titles map has an entry for it,
         * otherwise the asset's default title.
         */
        public void bindText(ContentAsset asset, TextView title){
            title.setText(asset.getTitles() != null &&
                    asset.getTitles().get(metadataKey) != null ?
                    asset.getTitles().get(metadataKey).getTitle() : asset.getTitle().getTitle());
        }

        /**
         * With a fragment set it shows the localized long summary, else the localized short
         * summary; without one it shows the localized brief, else the default title's brief.
         * Anything missing yields an empty string, so with a fragment set and no summaries the
         * text is "" even when briefs exist.
         */
        private void bindTitle(ContentAsset asset, TextView title){
            if (title == null) {
                return;
            }

            boolean hasTitles = fragment != null;
            boolean hasTitlesTitleBrief = asset.getTitle() != null && asset.getTitle().getTitleBrief() != null;

            boolean hasMetadataTitles = asset.getTitles() != null;
            boolean hasMetadataTitleBrief = hasMetadataTitles && asset.getTitles().get(metadataKey) != null;
            boolean hasMetadataSummaryLong = hasMetadataTitles && hasMetadataTitleBrief && asset.getTitles().get(metadataKey).getSummaryLong() != null;
            boolean hasMetadataSummaryShort = hasMetadataTitles && hasMetadataTitleBrief && asset.getTitles().get(metadataKey).getSummaryShort() != null;
            boolean hasMetadataTitleBriefTitleBrief = hasMetadataTitles && hasMetadataTitleBrief && asset.getTitles().get(metadataKey).getTitleBrief() != null;

            String finalTitleBrief = hasTitles && hasMetadataSummaryLong ? //LONG SUMMARY will be displayed if any
                    asset.getTitles().get(metadataKey).getSummaryLong() :
                    hasTitles && hasMetadataSummaryShort ? //SHORT SUMMARY in case a long summary is not available
                            asset.getTitles().get(metadataKey).getSummaryShort() :
                            !hasTitles && hasMetadataTitleBriefTitleBrief ?
                                    asset.getTitles().get(metadataKey).getTitleBrief() :
                                    !hasTitles && hasTitlesTitleBrief ?
                                            asset.getTitle().getTitleBrief() : "";
            title.setText(finalTitleBrief);
        }

        /**
         * Prefers the localized brief, then the default title's brief, then an empty string.
         */
        private void bindBrief(ContentAsset asset, TextView briefTitle){
            if (briefTitle == null) {
                return;
            }
            boolean hasTitlesTitleBrief = asset.getTitle() != null && asset.getTitle().getTitleBrief() != null;
            boolean hasMetadataTitles = asset.getTitles() != null;
            boolean hasMetadataTitleBrief = hasMetadataTitles && asset.getTitles().get(metadataKey) != null;
            boolean hasMetadataTitlesTitleBrief = hasMetadataTitles && hasMetadataTitleBrief && asset.getTitles().get(metadataKey).getTitleBrief() != null;

            String finalTitleBrief = hasMetadataTitlesTitleBrief ?
                    asset.getTitles().get(metadataKey).getTitleBrief() :
                    hasTitlesTitleBrief ?
                            asset.getTitle().getTitleBrief() : "";
            briefTitle.setText(finalTitleBrief);
        }

        /**
         * A null asset returns early, so a recycled holder keeps the previous card's image and
         * text.
         */
        public void bind(int position) {
            final ContentAsset asset = items.get(position);
            if (asset == null) return;

            ImageLoader.load(AppConfig.imageBaseUrl + asset.getPosterUrl(), 400, 225, loadingView).into(imageView);

            if (this.imageView instanceof ContinueWatchingImageView) {
                // The percentage is watched × 100 / total; for example, 900 of 3600 seconds gives
                // 25. A total of 0 is skipped, which avoids dividing by zero, and shows 0 instead.
                if (asset.getWatchedSeconds() > 0 && asset.getTotalSeconds() != 0) {
                    ((ContinueWatchingImageView) this.imageView).loadResources();
                    ((ContinueWatchingImageView) this.imageView).setPercentageWatched((asset.getWatchedSeconds() * 100.0f) / (float) asset.getTotalSeconds());
                } else {
                    ((ContinueWatchingImageView) this.imageView).setPercentageWatched(0f);
                }
            }

            watchedIcon.setVisibility(asset.isWatched() ? View.VISIBLE : View.GONE);

            bindText(asset, titleView);
            bindBrief(asset, briefView);
            bindTitle(asset, subtitleView);
            root.setTag(asset);

            // The first card takes focus and the selected state each time it is bound, including
            // when it is scrolled back into view.
            if (position == 0) {
                root.setFocusable(true);
                root.requestFocus();
                root.setSelected(true);
            }
            root.setOnClickListener(view -> onCardClicked(asset, view));
        }
    }

    /**
     * Focus sets the accent background; losing focus clears it to transparent and restores full
     * opacity. The view must not be null.
     */
    public void setFocusHighlight(boolean hasFocus, View view){
        if (hasFocus) {
            view.setBackground(new ColorDrawable(context.getResources().getColor(R.color.colorAccent)));
        } else {
            view.setBackground(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            view.setAlpha(1.0f);
        }
    }

    @Override
    public void onBindViewHolder(RelatedVideoViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public RelatedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutRes, parent, false);
        // Cards are made focusable here so remote-control navigation can reach them before the
        // holder adds its own listeners.
        view.setFocusable(true);
        RelatedVideoViewHolder holder = createViewHolder(view);
        applyCardSize(holder);
        return holder;
    }

    /**
     * Replaces the contents and rebinds every row; the argument must be non-null because addAll
     * rejects null.
     */
    public void setItems(List<ContentAsset> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
