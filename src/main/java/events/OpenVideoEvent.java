/*
 * Carries one ContentAsset, stored as passed and read with getAsset.
 */
package events;

import com.model.ContentAsset;

public class OpenVideoEvent {

    private final ContentAsset asset;

    public OpenVideoEvent(ContentAsset asset) {
        this.asset = asset;
    }

    public ContentAsset getAsset() {
        return asset;
    }
}
