/*
 * Serializable user settings. Streaming preferences are created lazily, so the getter never
 * returns null; notification preferences have no accessor.
 */
package com.model;

import java.io.Serializable;

public class UserPreferences implements Serializable {
    private NotificationPreferences notificationPreferences;
    private MediaPreferences streamingPreferences;

    public MediaPreferences getStreamingPreferences() {
        // The first call on a null field stores a new MediaPreferences, so later calls return that
        // same instance.
        if (this.streamingPreferences == null) {
            this.streamingPreferences = new MediaPreferences();
        }
        return this.streamingPreferences;
    }
}
