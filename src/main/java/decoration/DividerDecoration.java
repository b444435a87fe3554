/*
 * Only Builder creates this decoration, turning colour and dimension resource ids into a colour
 * int and pixel sizes. getItemOffsets reserves the gap before each item, and onDraw paints the bar
 * into that gap. Both therefore test the same adapter position and orientation, and changing one
 * without the other leaves bars drawn over items or gaps left empty.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid divider between the items of a linear list: a bar of the given size and colour before
 * every item but the first, beside it in a horizontal list and above it in a vertical one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int margin;

    private DividerDecoration(int color, int size, int margin) {
        paint.setColor(color);
        this.size = size;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item has position 0, and a view being removed has NO_POSITION (-1). Neither
        // gets a gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            if (isHorizontal(parent)) {
                outRect.left = size;
            } else {
                outRect.top = size;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        // Only attached children are visited, so bars are drawn just for the items now laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) > 0) {
                if (horizontal) {
                    // The bar fills the gap to the child's left, inset by margin at top and
                    // bottom. For example, size 2 and margin 8 on a child at left 100, top 0,
                    // bottom 60 paints x 98 to 100, y 8 to 52.
                    canvas.drawRect(child.getLeft() - size, child.getTop() + margin, child.getLeft(), child.getBottom() - margin, paint);
                } else {
                    // The vertical case mirrors this: the bar lies in the gap above the child,
                    // inset by margin at the left and right.
                    canvas.drawRect(child.getLeft() + margin, child.getTop() - size, child.getRight() - margin, child.getTop(), paint);
                }
            }
        }
    }

    /**
     * A missing layout manager, or one that is not a LinearLayoutManager, counts as vertical.
     */
    private static boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        return layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL;
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int size;
        private int margin;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder colorRes(int colorRes) {
            // Resolves the colour now, against the builder's context and theme.
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder sizeRes(int sizeRes) {
            // getDimensionPixelSize rounds the dimension to whole pixels. Left unset, size stays 0
            // and no gap appears.
            size = context.getResources().getDimensionPixelSize(sizeRes);
            return this;
        }

        /** Inset of the bar at both of its ends. */
        public Builder marginRes(int marginRes) {
            margin = context.getResources().getDimensionPixelSize(marginRes);
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(color, size, margin);
        }
    }
}
