package com.obrora;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * ListRow with the settings PaddedRowPresenter applies to its grid (one row of items, focusable),
 * a header that can be hidden and a row type chosen by the screen.
 */
public class RowItem extends ListRow {

    private int numRows = 1;
    private boolean focusable = true;
    private int rowType;
    private HeaderItem hiddenHeader;

    public RowItem(ObjectAdapter adapter) {
        super(adapter);
    }

    public RowItem(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }

    public int getNumRows() {
        return numRows;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    /**
     * Hiding keeps the header item aside and showing puts it back.
     */
    public void setHeaderVisible(boolean visible) {
        if (!visible && getHeaderItem() != null) {
            hiddenHeader = getHeaderItem();
            setHeaderItem(null);
        } else if (visible && hiddenHeader != null) {
            setHeaderItem(hiddenHeader);
            hiddenHeader = null;
        }
    }
}
