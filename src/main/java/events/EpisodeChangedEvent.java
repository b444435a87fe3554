/*
 * Carries one ContentAsset, stored as passed at construction and returned by getAsset.
 */
package events;

import com.model.ContentAsset;

public class EpisodeChangedEvent {

    private final ContentAsset asset;

    public EpisodeChangedEvent(ContentAsset asset) {
        this.asset = asset;
    }

    public ContentAsset getAsset() {
        return asset;
    }
}
