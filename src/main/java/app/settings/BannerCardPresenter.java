/*
 * Binds content assets into focusable image cards for a Leanback details logo slot, showing only
 * the poster image with empty title and content text. onCreateViewHolder resolves the selection
 * colors and builds a card subclass that recolors itself when its selection changes.
 * onBindViewHolder then sizes the image and loads the poster, and onUnbindViewHolder clears the
 * images so a recycled card shows nothing stale.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;

import app.player.support.ImageLoader;
import app.player.support.AppConfig;
import androidx.appcompat.view.ContextThemeWrapper;

public class BannerCardPresenter extends DetailsOverviewLogoPresenter {
    private Context context;
    private int bannerWidth;
    private int bannerHeight;
    private Drawable placeholder;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.WHITE;

    public BannerCardPresenter(Context context) {
        this.context = context;
    }

    /**
     * Only assets with a content size get the fixed banner dimensions and CENTER_INSIDE scaling.
     * Other assets keep the CENTER scale type set in onBindViewHolder and whatever image
     * dimensions the card already has.
     */
    private void setBannerSize(ContentAsset asset, ImageCardView bannerView) {
        if (asset.getContentSize() != null) {
            bannerWidth = (int)context.getResources().getDimension(R.dimen.banner_view_width);
            bannerHeight = (int)context.getResources().getDimension(R.dimen.banner_view_height);
            bannerView.getMainImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            bannerView.setMainImageDimensions(bannerWidth,bannerHeight);
        }
    }

    private void loadBannerImage(ContentAsset asset, ImageCardView bannerView) {
        if (asset.getPosterUrl() != null) {
            // A poster URL may be relative or already absolute. The base URL is prepended only
            // when the URL does not already contain it, so "/a.jpg" becomes the base URL followed
            // by "/a.jpg".
            String url = asset.getPosterUrl().contains(AppConfig.imageBaseUrl) ? asset.getPosterUrl() : AppConfig.imageBaseUrl + asset.getPosterUrl();
            ImageLoader.load(url, 400, 225).into(bannerView.getMainImageView());
        } else {
            bannerView.getMainImageView().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.image_not_found));
        }
    }

    private void updateSelectionColor(ImageCardView bannerView, boolean isSelected) {
        // The card and its info_field child get the same color, so the whole card shows one
        // background.
        int color = isSelected ? selectedColor : unselectedColor;
        bannerView.setBackgroundColor(color);
        bannerView.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ContentAsset asset = (ContentAsset)item;
        ImageCardView bannerCard = (ImageCardView)viewHolder.view;

        bannerCard.setMainImageScaleType(ImageView.ScaleType.CENTER);
        setBannerSize(asset, bannerCard);
        bannerCard.setTitleText("");
        bannerCard.setContentText("");
        loadBannerImage(asset, bannerCard);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView bannerCard = (ImageCardView)viewHolder.view;
        bannerCard.setBadgeImage(null);
        bannerCard.setMainImage(null);
    }

    @Override
    public DetailsOverviewLogoPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Both colors resolve to transparent, so selection does not visibly change the background.
        unselectedColor = ContextCompat.getColor(parent.getContext(), android.R.color.transparent);
        selectedColor = ContextCompat.getColor(parent.getContext(), android.R.color.transparent);
        placeholder = parent.getResources().getDrawable(R.drawable.ic_profilepic_placeholder, null);

        // setSelected is overridden so that every selection change repaints the background before
        // the framework handles the new state.
        ImageCardView bannerCard = new ImageCardView(new ContextThemeWrapper(context, R.style.CustomImageCardTheme)) {
            @Override
            public void setSelected(boolean selected) {
                updateSelectionColor(this, selected);
                super.setSelected(selected);
            }
        };

        bannerCard.setFocusable(true);
        bannerCard.setFocusableInTouchMode(true);
        // Paints the unselected color right away, so a new card has its background set before any
        // selection change.
        updateSelectionColor(bannerCard, false);

        return new DetailsOverviewLogoPresenter.ViewHolder(bannerCard);
    }
}
