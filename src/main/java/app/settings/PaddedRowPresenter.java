/*
 * Extends the Leanback list row presenter so that each bound row takes its row count and
 * focusability from a RowItem. When they are configured, the row also gets custom vertical padding
 * and a shared click listener. The setters only store values, which take effect on the next bind.
 */
package app.settings;

import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;

import com.obrora.RowItem;

public class PaddedRowPresenter extends ListRowPresenter {
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private OnItemViewClickedListener itemBridge;

    public void setPaddingBottom(int paddingBottom) {
        // Zero and negative values are ignored, so once set, the padding can be changed to another
        // positive value but never set back to 0 through this setter.
        if (paddingBottom > 0) {
            this.paddingBottom = paddingBottom;
        }
    }

    public void setPaddingTop(int paddingTop) {
        if (paddingTop > 0) {
            this.paddingTop = paddingTop;
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener bridge) {
        this.itemBridge = bridge;
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder viewHolder) {
        super.initializeRowViewHolder(viewHolder);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder viewHolder, Object item) {
        super.onBindRowViewHolder(viewHolder, item);

        RowItem row = (RowItem) item;
        int numRows = row.getNumRows();
        boolean enable = row.isFocusable();

        ListRowPresenter.ViewHolder itemViewHolder = (ListRowPresenter.ViewHolder) viewHolder;
        itemViewHolder.getGridView().setNumRows(numRows);
        itemViewHolder.getGridView().setFocusable(enable);
        itemViewHolder.getGridView().setFocusableInTouchMode(enable);
        itemViewHolder.view.setFocusable(enable);
        itemViewHolder.view.setFocusableInTouchMode(enable);

        // Keeps the grid's existing left and right padding and replaces only the top and bottom.
        // For example, a top of 20 with the bottom left at 0 also sets the bottom padding to 0.
        if ((paddingTop > 0) || (paddingBottom > 0)) {
            int left = itemViewHolder.getGridView().getPaddingLeft();
            int right = itemViewHolder.getGridView().getPaddingRight();
            itemViewHolder.getGridView().setPadding(left, paddingTop, right, paddingBottom);
        }

        if (itemBridge != null) {
            viewHolder.setOnItemViewClickedListener(itemBridge);
        }

        super.onBindRowViewHolder(viewHolder, item);
    }
}
