/*
 * Binds navigation drawer tiles and animates a highlight moving between them. Each bound view gets
 * a focus listener. When the view gains focus, the listener slides the highlight into it and out
 * of the previously focused view. It does this through one FocusAnimator per view, kept in a view
 * tag, and picks the direction by comparing the new position with the last selected index. Bound
 * views are also recorded by position so restoreFocus can refocus the one MainActivity reports,
 * and a click asks MainActivity to move to its next menu item.
 */
package app.settings;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.model.ImageTile;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import app.player.support.ImageLoader;
import app.player.support.AppConfig;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class NavigationDrawerPresenter extends Presenter {

    /**
     * Position of the last item that gained focus. The focus listener reads it before overwriting
     * it, so during a focus change it still holds the previous position.
     */
    private int selectedIndex;
    /**
     * The view that currently holds the highlight, or null before any focus and after
     * resetSelection. It decides whether a focus change animates two views or snaps one into
     * place.
     */
    private ViewGroup selectedView = null;
    private Context context;
    /**
     * Positions come from items.indexOf, so this list must hold the same objects that are bound.
     * An absent item gets -1, and equal items share the first index.
     */
    private final ArrayList<ImageTile> items;
    private Dictionary<View, Drawable> savedDrawables = new Hashtable<>();
    /**
     * An entry changes only when its position is bound again, so an older entry can point at a
     * view that has since been rebound to another item.
     */
    private Dictionary<Integer, View> itemViews = new Hashtable<>();

    public NavigationDrawerPresenter(Context context, ArrayList<ImageTile> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Creates the animator lazily, with a 150 ms duration, and caches it under a keyed tag. Later
     * focus changes on the same view reuse it, and reuse cancels any slide in progress.
     */
    private FocusAnimator getFocusAnimator(ViewGroup vg) {
        FocusAnimator focusAnimator = (FocusAnimator) vg.getTag(R.id.custom_focus_animator);
        if (focusAnimator == null) {
            focusAnimator = new FocusAnimator(vg, 150);
            vg.setTag(R.id.custom_focus_animator, focusAnimator);
        }
        return focusAnimator;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_navigation_drawer_new, parent, false);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        final ImageTile item = (ImageTile) o;

        // Captured once per bind and read by the focus listener below.
        final int position = items.indexOf(item);

        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    view.setSelected(true);

                    if (viewHolder.view instanceof ViewGroup) {

                        // The new view slides in and the old one out, both with the same direction
                        // flag. For example, moving from position 3 to position 1 gives 3 > 1, so
                        // reversed is true for both views.
                        if (selectedView != null) {
                            getFocusAnimator((ViewGroup) viewHolder.view).animateFocus(true,
                                    getSelectedIndex() > position);
                            getFocusAnimator(selectedView).animateFocus(false,
                                    getSelectedIndex() > position);
                        } else {
                            // On the first focus there is nothing to slide out, so the new view
                            // takes its final margins at once, with animate set to false.
                            getFocusAnimator((ViewGroup) viewHolder.view).setFocused(true,
                                    getSelectedIndex() > position, false);
                        }
                        selectedView = (ViewGroup) viewHolder.view;
                    }
                    // Stored after the animations, so the comparisons above still used the
                    // previous index.
                    setSelectedIndex(position);
                }
            }
        });
        // Titles are compared with localized strings ignoring case, so these rules follow the
        // labels of the current locale.
        if (item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_sports)) ||
        item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_exit)) ||
        item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.toolbar_search_hint))) {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.VISIBLE);
        }
        // This check sets the same view after the one above, so its result is what remains. For
        // example, a sports tile hidden above ends up visible here.
        if (item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_exit)) ||
                item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_my_watchlist)) ||
                item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.navigation_drawer_settings)) ||
                item.getTitle().equalsIgnoreCase(context.getResources().getString(R.string.toolbar_search_hint))) {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.VISIBLE);
        }

        itemViews.put(position, viewHolder.view);
        // The holder goes into the view's default tag, which is separate from the keyed tag that
        // holds the FocusAnimator.
        viewHolder.view.setTag(viewHolder);

        ((TextView) viewHolder.view.findViewById(R.id.item_text_selected)).setText(item.getTitle());

        ImageView imageView = viewHolder.view.findViewById(R.id.item_image);
        // A null or empty URL falls back to the bundled resource. Otherwise every "sb" in the path
        // becomes "sb/public", so "/sb/a.png" loads from BASE_URL + "/sb/public/a.png" at 400 by
        // 225.
        if (item.getImageUrl() == null || item.getImageUrl().isEmpty()) {
            imageView.setImageResource(item.getImageRes());
        } else {
            String url = AppConfig.BASE_URL + item.getImageUrl().replace("sb", "sb/public");
            ImageLoader.load(url, 400, 225).into(imageView);
        }

        // The selected-state image is given the same source as the normal image.
        ImageView imageViewSelected = viewHolder.view.findViewById(R.id.item_image_selected);
        if (item.getImageUrl() == null || item.getImageUrl().isEmpty()) {
            imageViewSelected.setImageResource(item.getImageRes());
        } else {
            String url = AppConfig.BASE_URL + item.getImageUrl().replace("sb", "sb/public");
            ImageLoader.load(url, 400, 225).into(imageViewSelected);
        }

        // The presenter's context must be a MainActivity for clicks, because it is cast here
        // without a check.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).selectNextMenuItem();
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Slides the highlight out of the current view and forgets that view, so the next focus snaps
     * in without a slide-out. selectedIndex is kept.
     */
    public void resetSelection() {
        if (selectedView == null) return;

        getFocusAnimator(selectedView).animateFocus(false, true);
        selectedView = null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Does nothing if the context is not a MainActivity or no view was ever bound at the reported
     * index.
     */
    public void restoreFocus() {
        if (context instanceof MainActivity) {
            int index = ((MainActivity)context).getFocusedMenuIndex();

            if (itemViews.get(index) != null) {
                itemViews.get(index).requestFocus();
            }
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Helper class for managing focus animations.
     */
    static class FocusAnimator implements TimeAnimator.TimeListener {
        private final ViewGroup target;
        /**
         * A TimeAnimator has no duration of its own, so onTimeUpdate ends it once durationMs has
         * passed.
         */
        private final TimeAnimator animator = new TimeAnimator();
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        private final int durationMs;
        /**
         * Together with focused, picks which margin of each child gets the positive offset in
         * applyMargins.
         */
        private boolean reversed = false;

        // Interpolation parameters.
        private float startOffset;
        /**
         * The offset moves from startOffset to startOffset plus offsetDelta. Focusing goes from
         * targetWidth down to 0, and unfocusing goes from 0 up to targetWidth.
         */
        private float offsetDelta;
        private float currentOffset = 0f;
        /**
         * 140 dp converted to pixels and truncated, for example 280 px at density 2.
         */
        private float targetWidth;
        private boolean focused = false;

        FocusAnimator(ViewGroup target, int duration) {
            this.target = target;
            this.durationMs = duration;
            this.animator.setTimeListener(this);
        }

        /**
         * Apply focus animation
         *
         * @param focused  true if the item receives focus
         * @param reversed true to shift the offsets in the opposite direction
         * @param animate  true to animate the offset
         */
        void setFocused(boolean focused, boolean reversed, boolean animate) {
            // Stops any slide in progress so its frames do not overwrite the new parameters.
            cancelAnimation();

            this.reversed = reversed;
            this.focused = focused;

            // Only RelativeLayout roots get margins; any other root just records the flags.
            if(!(target instanceof RelativeLayout)) {
                return;
            }

            targetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, target.getContext().getResources().getDisplayMetrics());
            float startOffset = focused ? targetWidth : 0.0f;

            currentOffset = startOffset;

            this.startOffset = startOffset;
            this.offsetDelta = focused ? -targetWidth : targetWidth;

            // When animated, the start frame is applied at once and the animator then walks the
            // offset. Otherwise the offset jumps straight to its end value, which is 0 when
            // focused and targetWidth when unfocused.
            if (animate) {
                applyMargins();

                animator.start();
            } else {
                currentOffset = startOffset + offsetDelta;
                applyMargins();
            }
        }

        private void applyMargins() {
            // Both selectedLayout and selectedContainer must exist under the target with
            // RelativeLayout params, or these lookups and casts fail.
            RelativeLayout.LayoutParams selectedLayoutParams = (RelativeLayout.LayoutParams) target.findViewById(R.id.selectedLayout).getLayoutParams();
            RelativeLayout.LayoutParams selectedLayoutContainer = (RelativeLayout.LayoutParams) target.findViewById(R.id.selectedContainer).getLayoutParams();

            // The offset always goes positive on one side and negative on the other, which shifts
            // the child sideways by the offset. Which side depends on focused and reversed.
            if (focused) {
                if (reversed) {
                    selectedLayoutParams.rightMargin = (int)currentOffset;
                    selectedLayoutParams.leftMargin = -(int)currentOffset;
                } else {
                    selectedLayoutParams.leftMargin = (int)currentOffset;
                    selectedLayoutParams.rightMargin = -(int)currentOffset;
                }
            } else {
                if (reversed) {
                    selectedLayoutParams.leftMargin = (int)currentOffset;
                    selectedLayoutParams.rightMargin = -(int)currentOffset;
                } else {
                    selectedLayoutParams.rightMargin = (int)currentOffset;
                    selectedLayoutParams.leftMargin = -(int)currentOffset;
                }

            }

            // The container always gets the opposite signs to selectedLayout for the same state,
            // in all four cases, so the two children move in opposite directions.
            if (focused) {
                if (reversed) {
                    selectedLayoutContainer.leftMargin = (int)currentOffset;
                    selectedLayoutContainer.rightMargin = -(int)currentOffset;
                } else {
                    selectedLayoutContainer.rightMargin = (int)currentOffset;
                    selectedLayoutContainer.leftMargin = -(int)currentOffset;
                }
            } else {
                if (!reversed) {
                    selectedLayoutContainer.leftMargin = (int)currentOffset;
                    selectedLayoutContainer.rightMargin = -(int)currentOffset;
                } else {
                    selectedLayoutContainer.rightMargin = (int)currentOffset;
                    selectedLayoutContainer.leftMargin = -(int)currentOffset;
                }

            }

            // Both widths are pinned to targetWidth on every update.
            selectedLayoutParams.width = (int)targetWidth;
            selectedLayoutContainer.width = (int)targetWidth;

            target.findViewById(R.id.selectedLayout).setLayoutParams(selectedLayoutParams);
            target.findViewById(R.id.selectedContainer).setLayoutParams(selectedLayoutContainer);

            target.requestLayout();
        }

        /**
         * Sets the focus state with animation.
         */
        void animateFocus(boolean focused, boolean reversed) {
            setFocused(focused, reversed, true);
        }

        /**
         * Cancels any ongoing animation.
         */
        void cancelAnimation() {
            animator.end();
        }

        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            float fraction;

            // Fraction is capped at 1, and the animator ends at or after durationMs. For example,
            // at 75 ms of 150 the raw 0.5 stays 0.5 after accelerate-decelerate, so focusing with
            // a 280 px width gives an offset of 280 - 140 = 140.
            if (totalTime >= durationMs) {
                fraction = 1f;
                animator.end();
            } else {
                fraction = (float) ((double) totalTime / durationMs);
            }

            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }

            currentOffset = startOffset + (offsetDelta * fraction);
            applyMargins();
        }
    }
}
