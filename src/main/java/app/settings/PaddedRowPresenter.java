package app.settings;

import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.s0_2;

import com.obrora.RowItem;

/**
 * Row presenter that applies each row's count, focusability and optional vertical padding.
 */
public class PaddedRowPresenter extends k0_2 {
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private s0_2 itemBridge;

    /**
     * Only positive values are kept, so once set, padding cannot be set back to 0.
     */
    public void setPaddingBottom(int paddingBottom) {
        if (paddingBottom > 0) {
            this.paddingBottom = paddingBottom;
        }
    }

    public void setPaddingTop(int paddingTop) {
        if (paddingTop > 0) {
            this.paddingTop = paddingTop;
        }
    }

    public void setItemBridge(s0_2 bridge) {
        this.itemBridge = bridge;
    }

    @Override
    protected void r(g1_2.b_2 viewHolder) {
        super.r(viewHolder);
    }

    @Override
    protected void w(g1_2.b_2 viewHolder, Object item) {
        // The base call runs both before and after the row settings below.
        super.w(viewHolder, item);

        // Every item must be a RowItem, or the cast throws ClassCastException.
        RowItem row = (RowItem) item;
        int numRows = row.getNumRows();
        boolean enable = row.isFocusable();

        k0_2.d_2 itemViewHolder = (k0_2.d_2) viewHolder;
        itemViewHolder.o().setNumRows(numRows);
        itemViewHolder.o().setFocusable(enable);
        itemViewHolder.o().setFocusableInTouchMode(enable);
        itemViewHolder.a.setFocusable(enable);
        itemViewHolder.a.setFocusableInTouchMode(enable);

        // Left and right padding are kept; only top and bottom are replaced.
        if ((paddingTop > 0) || (paddingBottom > 0)) {
            int left = itemViewHolder.o().getPaddingLeft();
            int right = itemViewHolder.o().getPaddingRight();
            itemViewHolder.o().setPadding(left, paddingTop, right, paddingBottom);
        }

        if (itemBridge != null) {
            viewHolder.k(itemBridge);
        }

        // Runs again after the settings above are applied.
        super.w(viewHolder, item);
    }
}
