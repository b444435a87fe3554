/*
 * Builds search result category cards on leanback ImageCardViews, each holding an inflated
 * search_menu_item layout. A card is gray_1 when unselected and red_1 when selected, and it
 * reports its bound BrowseRow to a SearchMenuListener on every selection change. Binding sizes the
 * image, shows the row's drawable, and sets a title made of a localized category label and a
 * capped result count.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.model.BrowseRow;
import com.rocstar.tv.es.R;

import android.view.ContextThemeWrapper;

public class SearchMenuPresenter extends Presenter {

    public interface SearchMenuListener {
        void onItemSelected(Object item);
    }

    /**
     * Placeholders until onCreateViewHolder loads the real colors. The fields are shared by all
     * cards and reloaded for each new holder.
     */
    private int focusedColor = Color.WHITE;
    private int unfocusedColor = Color.WHITE;

    private Context context;
    private SearchMenuListener listener;

    private Drawable defaultIcon;

    public SearchMenuPresenter(Context context) {
        this.context = context;
    }

    /**
     * Maps the row's type code to a localized label. An unknown code gives an empty label, leaving
     * only the count in the title; a null code throws, as a Java switch on a String does.
     */
    private String getTypeLabel(String type) {
        switch (type) {
            case "EPG_EVENTS":
                return context.getResources().getString(R.string.search_menu_live_tv);
            case "CHANNELS":
                return context.getResources().getString(R.string.search_menu_channel);
            case "MOVIES":
                return context.getResources().getString(R.string.search_menu_movies);
            case "TV_SERIES":
                return context.getResources().getString(R.string.search_menu_tv_series);
            default:
                return "";
        }
    }

    private void updateColors(ImageCardView view, boolean selected) {
        int color = selected ? focusedColor : unfocusedColor;
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        unfocusedColor = ContextCompat.getColor(parent.getContext(), R.color.gray_1);
        focusedColor = ContextCompat.getColor(parent.getContext(), R.color.red_1);
        defaultIcon = parent.getResources().getDrawable(R.drawable.ic_tv_shows, null);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_menu_item, parent, false);

        ImageCardView imageCardView = new ImageCardView(new ContextThemeWrapper(context, R.style.CustomImageCardTheme)) {
            @Override
            public boolean dispatchUnhandledMove(View focused, int direction) {
                if (direction == View.FOCUS_UP) {
                    // Hand upward focus to the kb view
                    getRootView().findViewById(R.id.kb).requestFocus();
                }
                return true;
            }

            @Override
            public void setSelected(boolean selected) {
                // Runs for both selection and deselection, so the listener hears both, each time
                // with the card's tag. The tag is the bound BrowseRow, or null before the first
                // bind.
                updateColors(this, selected);
                if (listener != null) {
                    listener.onItemSelected(getTag());
                }
                super.setSelected(selected);
            }
        };
        // Removes left, top and bottom padding but keeps the right padding.
        imageCardView.setPadding(0, 0, imageCardView.getPaddingRight(), 0);

        imageCardView.setFocusable(true);
        imageCardView.setFocusableInTouchMode(true);
        // Starts in the unselected colors before any selection happens.
        updateColors(imageCardView, false);

        imageCardView.addView(view);

        return new SearchMenuViewHolder(imageCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        BrowseRow row = (BrowseRow) o;

        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // The tag is set first so that selection callbacks carry this row.
        cardView.setTag(o);

        // bgImageUrl is used as a drawable resource id, and 0 means there is no image.
        if (row.bgImageUrl != 0) {
            Resources res = cardView.getResources();
            int width = res.getDimensionPixelSize(R.dimen.search_menu_card_width);
            int height = res.getDimensionPixelSize(R.dimen.search_menu_card_height);

            SearchMenuViewHolder holder = (SearchMenuViewHolder) viewHolder;

            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = width;
            params.height = height;

            holder.imageView.setLayoutParams(params);
            int count = row.videoItemSize;

            // Caps the displayed count. For example, 7 shows "7", 20 shows "20" and 21 shows
            // "20+", giving a title such as "label ( 20+ )".
            String countText = count > 20 ? "20+" : String.valueOf(count);

            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, row.bgImageUrl));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.titleView.setText(getTypeLabel(row.title) + " ( " + countText + " )");
            // Cards with an image get 0, 10, 10, 10 padding, unlike the padding set at creation.
            cardView.setPadding(0, 10, 10, 10);
        }
        ((SearchMenuViewHolder)viewHolder).titleView.setMaxLines(1);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clears the ImageCardView's own badge and main images; the inner image_view filled during
        // bind is left as it is.
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    public void setListener(SearchMenuListener listener) {
        this.listener = listener;
    }

    private class SearchMenuViewHolder extends ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public SearchMenuViewHolder(View view) {
            super(view);
            titleView = view.findViewById(com.gemius.sdk.R.id.title);
            imageView = view.findViewById(R.id.image_view);
        }
    }
}
