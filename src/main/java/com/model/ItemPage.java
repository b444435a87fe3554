/*
 * Pairs a page index with its item list; the list is stored as given, not copied, so outside
 * changes show through.
 */
package com.model;

import java.util.List;

public class ItemPage {
    private int index;
    private List<ContentAsset> items;

    public ItemPage(int index, List<ContentAsset> items) {
        this.items = items;
        this.index = index;
    }

    public List<ContentAsset> getItems() {
        return this.items;
    }

    public int getIndex() {
        return this.index;
    }
}
