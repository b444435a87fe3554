/*
 * Binds content assets into poster cards for Leanback rows, inflating a custom layout inside a
 * focusable BaseCardView. onBindViewHolder sizes and loads the poster first, then stops early for
 * "see more" tiles. For any other asset it goes on to fill the progress bar, the favorite icon,
 * the titles, the watched and removable icons, and the premium label, in that order. Sizing stores
 * the poster width in the posterWidth field, and the info strip's layout reuses it, so
 * bindPosterSize must run before bindTitles. Focus changes on a card switch its info strip
 * background between the two colors resolved in onCreateViewHolder.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.BaseCardView;

import com.model.CarouselElement;
import com.model.CarouselSection;
import com.model.ContentAsset;
import com.model.ProgramDetails;
import com.model.epg.EpgProgram;
import com.rocstar.tv.es.R;

import org.joda.time.DateTime;

import app.player.support.AuthUtils;
import app.player.support.ImageLoader;
import app.player.support.AppConfig;

public class MovieCardPresenter extends Presenter {
    private Context context;
    private int posterWidth;
    private int posterHeight;
    private Drawable placeholder;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.WHITE;
    /**
     * When true, every bound card shows the delete icon; it is set only through the two-argument
     * constructor.
     */
    private boolean removable = false;

    public MovieCardPresenter(Context context) {
        this.context = context;
    }

    public MovieCardPresenter(Context context, boolean removable) {
        this.context = context;
        this.removable = removable;
    }

    /**
     * Resolves the poster width for a size and also caches it in posterWidth. Null, and any size
     * other than MEDIUM or SMALL, fall back to the large width.
     */
    public int posterWidthFor(CarouselSection.ContentSize size) {
        if (size == null) {
            posterWidth = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
            return posterWidth;
        }

        switch (size) {
            case MEDIUM:
                posterWidth = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_width_medium);
                break;
            case SMALL:
                posterWidth = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_width_small);
                break;
            default:
                posterWidth = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
                break;
        }
        return posterWidth;
    }

    /**
     * Unlike posterWidthFor, this has no null branch, and a switch on a null enum throws, so
     * callers must pass a non-null size. bindPosterSize checks for null before calling it.
     */
    private int posterHeightFor(CarouselSection.ContentSize size) {
        switch (size) {
            case MEDIUM:
                posterHeight = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_height_medium);
                break;
            case SMALL:
                posterHeight = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_height_small);
                break;
            default:
                posterHeight = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_height_large);
                break;
        }
        return posterHeight;
    }

    private void bindPosterSize(ContentAsset asset, CardViewHolder cardHolder) {
        if (asset.getContentSize() != null) {
            posterWidth = posterWidthFor(asset.getContentSize());
            posterHeight = posterHeightFor(asset.getContentSize());
            cardHolder.posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // MEDIUM and SMALL posters are cropped to fill their box, while any other size, BANNER
            // included, is scaled to fit whole.
            switch (asset.getContentSize()) {
                case MEDIUM:
                case SMALL:
                    cardHolder.posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    cardHolder.posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
            }
        } else {
            // An asset without a size gets the large dimensions, matching the null case of
            // posterWidthFor.
            posterHeight = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_height_large);
            posterWidth = (int)context.getResources().getDimension(R.dimen.card_presenter_main_image_width_large);
        }

        // New layout params replace whatever the inflated layout declared, so every bind resizes a
        // recycled poster.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(posterWidth, posterHeight);
        cardHolder.posterView.setLayoutParams(params);
    }

    private void bindTitles(ContentAsset asset, CardViewHolder cardHolder) {
        // Banner-sized cards show no text. Both lines are cleared explicitly so a recycled card
        // does not keep an earlier asset's text.
        if (asset.getContentSize() != null && asset.getContentSize().equals(CarouselSection.ContentSize.BANNER)) {
            cardHolder.titleView.setText("");
            cardHolder.contentView.setText("");
        } else {
            bindTitleText(asset, cardHolder);
            bindContentText(asset, cardHolder);
        }

        // The info strip matches the poster width, fills the height and sits below the
        // progress bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(posterWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.continue_watching_progress);
        cardHolder.infoLayout.setLayoutParams(params);
    }

    private void bindProgress(ContentAsset asset, ProgressBar progressBar) {
        // Progress comes from the asset's bookmark when it has positive seconds, and otherwise
        // from the carousel element's bookmark. With neither, the bar is set to 0.
        boolean hasProgress = asset != null && asset.getBookmark() != null && asset.getBookmark().getSeconds() > 0;
        int progressPercent = 0;

        if (hasProgress) {
            // Duration is given as "HH:mm:ss"
            int totalSeconds = 0;
            if (asset.getTitle().getRunTime() != null && !asset.getTitle().getRunTime().isEmpty()) {
                // The run time needs three colon-separated numeric fields. For example, "01:30:00"
                // gives 3600 + 1800 = 5400 seconds, and a 2700-second bookmark then yields 2700 *
                // 100 / 5400 = 50 percent.
                String[] tokens = asset.getTitle().getRunTime().split(":");
                int hours = Integer.parseInt(tokens[0]);
                int minutes = Integer.parseInt(tokens[1]);
                int seconds = Integer.parseInt(tokens[2]);
                totalSeconds = 3600 * hours + 60 * minutes + seconds;
            }

            if (asset.getBookmark() != null && asset.getBookmark().getSeconds() > 0 && totalSeconds > 0) {
                // Integer division truncates, so a 1-second bookmark on a 5400-second title shows
                // 0 percent.
                progressPercent = asset.getBookmark().getSeconds() * 100 / totalSeconds;
            }
        } else if (asset != null && asset.getCarouselElement() != null && asset.getCarouselElement().getBookmarkSeconds() > 0) {
            // The carousel element already supplies its run time in seconds, so no parsing is
            // needed here, and the percent is truncated the same way.
            progressPercent = asset.getCarouselElement().getBookmarkSeconds() * 100 / asset.getCarouselElement().getRunTimeInSeconds();
        }

        progressBar.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        progressBar.setProgress(progressPercent);
    }

    /**
     * Returns true after writing the EPG event's start (day, month and time) and its end (time
     * only), joined by " - ", into the content line. Without an event it writes nothing and
     * returns false, and bindContentText then falls back to subtitles.
     */
    private boolean bindEpgTime(ContentAsset asset, CardViewHolder cardHolder) {
        EpgProgram currentProgram = asset.getEpgEvent();
        if (currentProgram != null) {
            String startTime = DateFormat.format("dd MMM HH:mm", new DateTime(currentProgram.getStartTime()).toDate()).toString();
            String endTime = DateFormat.format("HH:mm", new DateTime(currentProgram.getEndTime()).toDate()).toString();
            String timeString = startTime + " - " + endTime;

            if (timeString != null) {
                cardHolder.contentView.setText(timeString);
                return true;
            }
            return false;
        }

        return false;
    }

    private void bindRemovedIcon(ContentAsset asset, AppCompatImageView removedView) {
        // Hidden icons use INVISIBLE rather than GONE, so the card's layout keeps the same space
        // whether or not the delete icon shows.
        if (removable) {
            removedView.setVisibility(View.VISIBLE);
            removedView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete, null));
        } else {
            removedView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Anchoring to info_layout places the icon above the info strip, lined up with the strip's
        // end edge.
        params.addRule(RelativeLayout.ABOVE, R.id.info_layout);
        params.addRule(RelativeLayout.ALIGN_END, R.id.info_layout);

        int margin = (int)context.getResources().getDimension(R.dimen.card_presenter_removed_image_margin);
        params.setMargins(margin, margin, margin, margin);
        removedView.setLayoutParams(params);
    }

    private void bindFavoriteIcon(ContentAsset asset, AppCompatImageView favoriteView) {
        // An asset counts as a favorite if either the asset itself or its carousel element says
        // so; an asset with no element is judged by its own flag alone.
        boolean isFavorite = asset.isFavorite() || (asset.getCarouselElement() != null && asset.getCarouselElement().isFavorite());

        if (isFavorite) {
            favoriteView.setVisibility(View.VISIBLE);
            favoriteView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_favorite_white, null));
        } else {
            favoriteView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_END, R.id.info_layout);

        int hMargin = (int)context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin);
        int vMargin = (int)context.getResources().getDimension(R.dimen.card_presenter_favorite_image_margin);
        // The top margin is zero, and the other three sides share one dimension value.
        params.setMargins(hMargin, 0, hMargin, vMargin);
        favoriteView.setLayoutParams(params);
    }

    private void bindPoster(ContentAsset asset, CardViewHolder cardHolder) {
        if (asset.getPosterUrl() != null) {
            // This uses the same base-URL rule as the banner presenter: a relative poster path
            // gets AppConfig.imageBaseUrl prepended, and a URL that already contains it is used as
            // is. An asset with no poster URL shows the image_not_found drawable.
            String posterUrl = asset.getPosterUrl().contains(AppConfig.imageBaseUrl)
                    ? asset.getPosterUrl()
                    : AppConfig.imageBaseUrl + asset.getPosterUrl();
            ImageLoader.load(posterUrl, 400, 225).into(cardHolder.posterView);
        } else {
            cardHolder.posterView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_not_found));
        }
    }

    /**
     * Only an asset with a title can become a "see more" tile, and only when its carousel element
     * flags it. Such a tile loads a bundled asset image chosen by language, with "en" getting its
     * own variant. It also blanks both text lines and hides the premium, watched, favorite and
     * removed icons. It returns true so that onBindViewHolder skips the remaining bindings.
     */
    private boolean bindSeeMore(ContentAsset asset, CardViewHolder cardHolder) {
        if (asset.getTitle() != null && asset.getTitle().getTitle() != null) {
            boolean isSeeMore = asset.getCarouselElement() != null
                    ? asset.getCarouselElement().isSeeMore()
                    : false;

            String language = app.player.support.AppConfig.getLanguage(context);
            String seeMoreImg = language.equalsIgnoreCase("en")
                    ? "file:///android_asset/see_more_en.jpg"
                    : "file:///android_asset/see_more.jpg";

            if (isSeeMore) {
                com.bumptech.glide.Glide.with(context)
                        .load(Uri.parse(seeMoreImg))
                        .into(cardHolder.posterView);
                cardHolder.titleView.setText("");
                cardHolder.contentView.setText("");
                cardHolder.premiumView.setVisibility(View.INVISIBLE);
                cardHolder.watchedView.setVisibility(View.INVISIBLE);
                cardHolder.favoriteView.setVisibility(View.INVISIBLE);
                cardHolder.removedView.setVisibility(View.INVISIBLE);
                return true;
            }
        }

        return false;
    }

    private void bindContentText(ContentAsset asset, CardViewHolder cardHolder) {
        // An EPG time string takes priority over any subtitle.
        if (bindEpgTime(asset, cardHolder)) {
            return;
        }

        // Uses the subtitle stored in the subtitles map under the current language key when there
        // is one, and otherwise the plain subtitle.
        boolean hasCarouselSubTitle = asset.getSubTitle() != null
                && asset.getSubTitles().get(AuthUtils.getLanguageKey()) != null;

        if (hasCarouselSubTitle) {
            cardHolder.contentView.setText((CharSequence)asset.getSubTitles().get(AuthUtils.getLanguageKey()));
        } else {
            cardHolder.contentView.setText(asset.getSubTitle());
        }
    }

    private void bindTitleText(ContentAsset asset, CardViewHolder cardHolder) {
        // Prefers the localized title from the titles map under the current language key. It falls
        // back to the asset title's own text when the map, the entry or the entry's title is null.
        boolean hasCarouselTitle = asset.getTitles() != null
                && asset.getTitles().get(AuthUtils.getLanguageKey()) != null
                && ((ProgramDetails)asset.getTitles().get(AuthUtils.getLanguageKey())).getTitle() != null;

        if (hasCarouselTitle) {
            cardHolder.titleView.setText(((ProgramDetails)asset.getTitles().get(AuthUtils.getLanguageKey())).getTitle());
        } else {
            cardHolder.titleView.setText(asset.getTitle().getTitle());
        }
    }

    private void bindWatchedIcon(ContentAsset asset, AppCompatImageView watchedView) {
        // Watched uses the same either-source rule as favorites: the asset or its carousel element
        // can mark it.
        boolean isWatched = asset.isWatched() || (asset.getCarouselElement() != null && asset.getCarouselElement().isWatched());

        if (isWatched) {
            watchedView.setVisibility(View.VISIBLE);
            watchedView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_watching, null));
        } else {
            watchedView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.info_layout);
        // The watched icon is aligned to the start edge above the info strip, opposite the delete
        // icon's end alignment, and gets only a bottom margin.
        params.addRule(RelativeLayout.ALIGN_START, R.id.info_layout);

        int margin = (int)context.getResources().getDimension(R.dimen.card_presenter_watched_image_margin);
        params.setMargins(0, 0, 0, margin);
        watchedView.setLayoutParams(params);
    }

    /**
     * Finds the info strip through card_presenter_layout on every call. The focus listener calls
     * it with the inflated card view.
     */
    private void updateInfoBackground(View cardView, boolean isSelected) {
        int color = isSelected ? selectedColor : unselectedColor;
        View card_layout = cardView.findViewById(R.id.card_presenter_layout);
        LinearLayout info_layout = card_layout.findViewById(R.id.info_layout);
        info_layout.setBackgroundColor(color);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ContentAsset asset = (ContentAsset)item;
        CardViewHolder cardHolder = (CardViewHolder)viewHolder;

        // The scale type is reset to CENTER before sizing. A card whose asset has no content size
        // therefore keeps CENTER instead of a previous bind's scale type.
        cardHolder.posterView.setScaleType(ImageView.ScaleType.CENTER);

        bindPosterSize(asset, cardHolder);
        bindPoster(asset, cardHolder);

        if (bindSeeMore(asset, cardHolder)) {
            return;
        }

        bindProgress(asset, cardHolder.progressView);
        bindFavoriteIcon(asset, cardHolder.favoriteView);
        bindTitles(asset, cardHolder);
        bindWatchedIcon(asset, cardHolder.watchedView);
        bindRemovedIcon(asset, cardHolder.removedView);

        // The premium label is hidden for banner elements. Otherwise the asset's own access status
        // decides when it has one, showing the label only for MISSING_SUBSCRIPTION. Failing that,
        // the carousel element's status shows the label when it is null or MISSING_SUBSCRIPTION.
        if (cardHolder.premiumView != null) {
            boolean isBanner = asset.getCarouselElement() != null
                    && asset.getCarouselElement().getType() == CarouselElement.CarouselElementType.BANNER;

            boolean isMissingSubscription = asset.getVisibilityDetails() != null
                    && asset.getVisibilityDetails() == CarouselElement.AccessStatus.MISSING_SUBSCRIPTION;

            boolean isPremium = asset.getCarouselElement().getVisibilityDetails() == null
                    || asset.getCarouselElement().getVisibilityDetails() == CarouselElement.AccessStatus.MISSING_SUBSCRIPTION;

            if (isBanner) {
                cardHolder.premiumView.setVisibility(View.GONE);
            } else if (asset.getVisibilityDetails() != null) {
                cardHolder.premiumView.setVisibility(isMissingSubscription ? View.VISIBLE : View.GONE);
            } else {
                cardHolder.premiumView.setVisibility(isPremium ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The colors are resolved again each time a view holder is created and stored in shared
        // fields, so every card uses the most recently resolved pair.
        unselectedColor = ContextCompat.getColor(parent.getContext(), R.color.black_1);
        selectedColor   = ContextCompat.getColor(parent.getContext(), R.color.colorAccent);
        placeholder     = parent.getResources().getDrawable(R.drawable.ic_profilepic_placeholder, null);

        // The inflated layout is not attached to parent. It is added to a BaseCardView wrapper,
        // and that wrapper is what takes focus.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_card_presenter, parent, false);

        FrameLayout frameView = new BaseCardView(context);
        // The listener captures cardView, so focus on the wrapper repaints that card's info strip
        // with the selected or unselected color.
        frameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateInfoBackground(cardView, hasFocus);
            }
        });

        frameView.addView(cardView);
        frameView.setFocusable(true);
        frameView.setFocusableInTouchMode(true);

        return new CardViewHolder(frameView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clears the poster drawable, so the image is dropped while the holder waits for reuse.
        AppCompatImageView posterView = ((BaseCardView)viewHolder.view)
                .getRootView()
                .findViewById(R.id.main_image);

        posterView.setImageDrawable(null);
    }


    /**
     * Finds the card's child views by id once, when the holder is created, so each bind reuses
     * them without further lookups.
     */
    public class CardViewHolder extends Presenter.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public LinearLayout infoLayout;
        public RelativeLayout cardLayout;
        public AppCompatImageView posterView;
        public TextView premiumView;
        public AppCompatImageView favoriteView;
        public AppCompatImageView watchedView;
        public AppCompatImageView removedView;
        public ProgressBar progressView;

        public CardViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.info_field_title);
            contentView = view.findViewById(R.id.info_field_content);
            infoLayout = view.findViewById(R.id.info_layout);
            cardLayout = view.findViewById(R.id.card_presenter_layout);

            posterView = view.findViewById(R.id.main_image);
            premiumView = view.findViewById(R.id.premium_icon);
            favoriteView = view.findViewById(R.id.favorite_image);
            watchedView = view.findViewById(R.id.watched_image);
            removedView = view.findViewById(R.id.removed_image);
            progressView = view.findViewById(R.id.continue_watching_progress);
        }
    }
}
