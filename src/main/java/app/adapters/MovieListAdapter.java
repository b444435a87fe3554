/*
 * Base for adapters that show ContentAsset lists: a subclass picks the item layout, can size
 * images through the width hooks and can supply its own holder. setItems and addItems diff the new
 * list against the old one with DiffUtil, so only changed rows update. Each holder binds a poster,
 * watch progress, titles chosen by the profile key, and a click that opens the asset in
 * OpenVideoFragment or hands it to one already open.
 */
package app.adapters;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.RelatedVideosFragment;
import com.obrora.ContinueWatchingImageView;

import app.player.support.AppConfig;
import events.ChannelIdEvent;
import events.CloseVideoEvent;
import events.OpenVideoEvent;
import app.player.support.AuthUtils;
import app.player.support.DensityUtils;
import app.player.support.ImageLoader;
import app.player.support.ProgramDiffCallback;
import app.player.support.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for Movie-like lists.
 */
public abstract class MovieListAdapter extends RecyclerView.Adapter<MovieListAdapter.ItemViewHolder> {

    protected List<ContentAsset> items;
    private Context context;
    /**
     * When true, a click locks the activity to landscape, and the flag is also passed to the new
     * OpenVideoFragment.
     */
    private boolean forceLandscape = false;
    /**
     * Non-null only in the related-videos form; it switches subtitles to summaries and is
     * dismissed before a new video opens.
     */
    private RelatedVideosFragment relatedFragment;

    private int layoutResId;

    /**
     * Pixel size for each item's image, fixed once at construction; 0 keeps the layout's own size.
     */
    private int imageWidth;
    private int imageHeight;

    MovieListAdapter(int layoutResId, Context context) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = new ArrayList<>();
        computeItemSize(context);
    }

    MovieListAdapter(int layoutResId, Context context, boolean forceLandscape, RelatedVideosFragment relatedVideosFragment) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = new ArrayList<>();
        this.forceLandscape = forceLandscape;
        this.relatedFragment = relatedVideosFragment;
        computeItemSize(context);
    }

    /**
     * Width is the smaller of screen width times getWidthFactor() and getFixedWidth() in pixels,
     * height is width times 9/16: e.g. 1920 px and factor 0.2 give 384, 300dp at density 1.5 gives
     * 450, so 384 × 216. Called from the constructor, so overrides run before subclass fields are
     * set and must return constants.
     */
    private void computeItemSize(Context context) {
        float size = ScreenInfo.getScreenWidth();
        float relativeWidth = size * getWidthFactor();
        float maxWidth = DensityUtils.dpToPixels(getFixedWidth(), context);

        imageWidth = (int) Math.min(relativeWidth, maxWidth);
        imageHeight = (int) (getAspectRatio() * imageWidth);
    }

    private void applyItemSize(ItemViewHolder holder) {
        // With the default hooks the width comes out 0, so the layout's size is left unchanged.
        if (imageWidth > 0 && imageHeight > 0) {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
        }
    }

    public void addItems(List<ContentAsset> newItems) {
        // A new combined list is built so setItems can diff the old contents against it.
        List<ContentAsset> allItems = new ArrayList<>(items);
        allItems.addAll(newItems);
        setItems(allItems);
    }

    protected ItemViewHolder createViewHolder(View root) {
        return new ItemViewHolder(context, root);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        view.setFocusable(true);
        ItemViewHolder holder = createViewHolder(view);
        applyItemSize(holder);
        return holder;
    }

    public void setItems(List<ContentAsset> newItems) {
        // The diff is computed before items is cleared, because the callback reads the current
        // list; newItems must not be items itself, or clearing would empty both.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ProgramDiffCallback(items, newItems));

        items.clear();
        items.addAll(newItems);

        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the aspect ratio of the list item's image.
     */
    private float getAspectRatio() {
        return 9.0f / 16.0f;
    }

    /**
     * Returns the width of the item as a factor (0..1) of the current screen resolution.
     *
     * @see #getFixedWidth()
     */
    protected float getWidthFactor() {
        // Default 0 leaves items at the layout's size; override this to scale items with the
        // screen.
        return 0.f;
    }

    /**
     * Returns a fixed width for the item (in DP). This is an upper limit for the item width; an
     * item can be scaled smaller than this number (but not bigger).
     *
     * @see #getWidthFactor()
     */
    protected int getFixedWidth() {
        // Default 0 caps the width at 0, so overriding only getWidthFactor still yields no size;
        // this must be overridden too.
        return 0;
    }

    class ItemViewHolder extends MovieViewHolder {
        /**
         * Read once when the holder is made, so a holder keeps the key that was current at that
         * time.
         */
        private String profileKey;
        public TextView titleView2;

        ItemViewHolder(Context context, View root) {
            super(context, root);
            profileKey = AuthUtils.getProfileKey();
            titleView2 = root.findViewById(R.id.movie_title_brief);
        }

        private void handleClick(ContentAsset item, View view) {

            if (imageView instanceof ContinueWatchingImageView) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new ChannelIdEvent(item.getId()));
            }

            // The context must be a MainActivity here and in the show call below, or the cast
            // throws.
            if (forceLandscape) {
                ((MainActivity) MovieListAdapter.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }


            // If OpenVideoFragment is already current, the asset is posted to it as an event
            // instead of a new one being opened; currentFragmentTag must not be null. Otherwise
            // the related list is dismissed, the new fragment is shown, and a CloseVideoEvent is
            // posted.
            if (MainActivity.currentFragmentTag.equals("OpenVideoFragment")) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new OpenVideoEvent(item));
            } else {
                OpenVideoFragment fragment = OpenVideoFragment.newInstanceForAssetNoRotation(item, forceLandscape);

                if (relatedFragment != null) {
                    relatedFragment.dismiss();
                }

                ((MainActivity) MovieListAdapter.this.context).showDialogFragment(fragment, "OpenVideoFragment");
                org.greenrobot.eventbus.EventBus.getDefault().post(new CloseVideoEvent());
            }
        }

        private void bindSubtitle(ContentAsset item, TextView subtitleView) {
            if (subtitleView == null) {
                return;
            }

            boolean isExpanded = false;

            if (relatedFragment != null) {
                isExpanded = true;
            }

            boolean hasTitle = item.getTitle() != null && item.getTitle().getTitleBrief() != null;
            boolean hasProfile = item.getTitles() != null;
            boolean profileHasTitle = hasProfile && item.getTitles().get(profileKey) != null;
            boolean profileHasSummaryLong = hasProfile && profileHasTitle &&
                    item.getTitles().get(profileKey).getSummaryLong() != null;
            boolean profileHasSummaryShort = hasProfile && profileHasTitle &&
                    item.getTitles().get(profileKey).getSummaryShort() != null;
            boolean profileHasTitleBrief = hasProfile && profileHasTitle &&
                    item.getTitles().get(profileKey).getTitleBrief() != null;

            String title = "";

            // Expanded: the profile's long summary, else its short summary. Compact: the profile's
            // brief title, else the asset's own. Anything missing gives an empty string, e.g. an
            // expanded row with no summaries shows nothing even when a brief title exists.
            if (isExpanded && profileHasSummaryLong) {
                title = item.getTitles().get(profileKey).getSummaryLong();
            } else if (isExpanded && profileHasSummaryShort) {
                title = item.getTitles().get(profileKey).getSummaryShort();
            } else if (!isExpanded && profileHasTitleBrief) {
                title = item.getTitles().get(profileKey).getTitleBrief();
            } else if (!isExpanded && hasTitle) {
                title = item.getTitle().getTitleBrief();
            }

            subtitleView.setText(title);
        }

        private void bindTitle(ContentAsset item, TextView titleBrief) {
            if (titleBrief == null) {
                return;
            }

            boolean hasTitle = item.getTitle() != null && item.getTitle().getTitleBrief() != null;
            boolean hasProfile = item.getTitles() != null;
            boolean profileHasTitle = hasProfile && item.getTitles().get(profileKey) != null;
            boolean profileHasTitleBrief = hasProfile && profileHasTitle &&
                    item.getTitles().get(profileKey).getTitleBrief() != null;

            String title = "";

             if (profileHasTitleBrief) {
                title = item.getTitles().get(profileKey).getTitleBrief();
            } else if (hasTitle) {
                title = item.getTitle().getTitleBrief();
            }

            titleBrief.setText(title);
        }

        public void bindItem(int position) {
            final ContentAsset item = items.get(position);
            // A null item leaves the holder's views and click listener as the last bind set them.
            if (item == null) {
                return;
            }

            ImageLoader.loadWithLoadingView(AppConfig.IMAGE_BASE_URL + item.getPosterUrl(), 400, 225, loadingView).into(imageView);

            // Reset first so a reused holder never keeps another item's progress. A value is set
            // only when something was watched and the total is non-zero, e.g. 1800 of 3600 seconds
            // gives 50; the float factor turns 30 of 3600 into 0.83 rather than 0.
            if (imageView instanceof ContinueWatchingImageView) {
                ((ContinueWatchingImageView) imageView).setPercentageWatched(0f);
                if (item.getWatchedSeconds() > 0) {
                    if (item.getTotalSeconds() != 0) {
                        ((ContinueWatchingImageView) imageView).loadResources();

                        ((ContinueWatchingImageView) imageView).setPercentageWatched(
                                (item.getWatchedSeconds() * 100.0f) / item.getTotalSeconds());
                    }
                }
            }

            watchedIcon.setVisibility(item.isWatched() ? View.VISIBLE : View.GONE);
            bindDescription(item, titleView);

            bindTitle(item, titleView2);
            bindSubtitle(item, subtitleView);

            root.setTag(item);
            root.setOnClickListener(view -> handleClick(item, view));
        }

        public void bindDescription(ContentAsset item, TextView titleView) {

            // The profile's full title when the profile has an entry, otherwise the asset's own
            // title, otherwise empty; titleView is not null-checked here, unlike the brief and
            // subtitle views.
            String title = item.getTitles() != null &&
                    item.getTitles().get(profileKey) != null ?
                    item.getTitles().get(profileKey).getTitle() :
                    item.getTitle() != null ? item.getTitle().getTitle() : "";
            titleView.setText(title);
        }
    }

}
