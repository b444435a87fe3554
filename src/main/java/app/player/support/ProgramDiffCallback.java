/*
 * Tells RecyclerView's DiffUtil how two lists of ContentAsset differ, so an adapter can dispatch
 * minimal updates. Two items are the same when both are non-null with equal ids. Their contents
 * are the same only when, in addition, both carry a bookmark with the same seconds value, so a
 * changed playback position redraws the row. A null new list counts as empty.
 */
package app.player.support;

import androidx.recyclerview.widget.DiffUtil;

import com.model.ContentAsset;

import java.util.List;

public class ProgramDiffCallback extends DiffUtil.Callback {

    private List<ContentAsset> oldItems;
    private List<ContentAsset> newItems;

    public ProgramDiffCallback(List<ContentAsset> oldItems, List<ContentAsset> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only after areItemsTheSame returned true, so the new item is
        // non-null here. An item that lacks a bookmark on either side is always reported as
        // changed and rebinds.
        return oldItems.get(oldItemPosition) != null && oldItems.get(oldItemPosition).getId() == newItems.get(newItemPosition).getId() && oldItems.get(oldItemPosition).getBookmark() != null && newItems.get(newItemPosition).getBookmark() != null && oldItems.get(oldItemPosition).getBookmark().getSeconds() == newItems.get(newItemPosition).getBookmark().getSeconds();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition) != null && newItems.get(newItemPosition) != null && oldItems.get(oldItemPosition).getId() == newItems.get(newItemPosition).getId();
    }

    @Override
    public int getNewListSize() {
        // A null new list gives size 0, so every old item is reported as removed.
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public int getOldListSize() {
        // Unlike the new list, the old list is not null-checked and must be present.
        return oldItems.size();
    }
}
