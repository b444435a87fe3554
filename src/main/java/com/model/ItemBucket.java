/*
 * Holds a bucket id and items; each getItems call passes the stored list to
 * ContentAsset.addSeeMoreItem first.
 */
package com.model;

import java.util.List;

public class ItemBucket {
    private int bucketId;
    private List<ContentAsset> items;

    public List<ContentAsset> getItems() {
        ContentAsset.addSeeMoreItem(this.items);
        return this.items;
    }

    public int getBucketId() {
        return this.bucketId;
    }
}
