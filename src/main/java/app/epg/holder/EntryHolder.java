/*
 * Wraps one PagedResult given at construction and returns it unchanged from getEntry.
 */
package app.epg.holder;

import com.model.PagedResult;

public class EntryHolder {

    private PagedResult entry;

    public EntryHolder(PagedResult entry) {
        this.entry = entry;
    }

    public PagedResult getEntry() {
        return entry;
    }
}
