/*
 * Assigns MediaItemDetailsFragment's package-private callbacks field from code outside that class.
 */
package app.dashboard;

import api.ApiClient;

public final class MediaItemDetailsAccessor {

    public static void setCallbacks(MediaItemDetailsFragment fragment, ApiClient callbacks) {

        fragment.callbacks = callbacks;
    }
}
