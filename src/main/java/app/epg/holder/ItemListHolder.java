/*
 * Wraps a list of ContentDescription items, storing and returning the caller's list itself rather
 * than a copy.
 */
package app.epg.holder;

import com.model.ContentDescription;

import java.util.List;

public class ItemListHolder {

    private List<ContentDescription> items;

    public ItemListHolder(List<ContentDescription> items) {
        this.items = items;
    }

    public List<ContentDescription> getItems() {
        return items;
    }
}
