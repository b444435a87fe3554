/*
 * Lets code outside AddUpdateFavoriteChannelsBrowseFragment set that fragment's package-private
 * contentFilter field to a given EpgController.
 */
package app.dashboard;

import app.epg.EpgController;

public final class SessionSetter
{
    public static void setSession(final AddUpdateFavoriteChannelsBrowseFragment addUpdateFavoriteChannelsBrowseFragment, final EpgController contentFilter) {
        addUpdateFavoriteChannelsBrowseFragment.contentFilter = contentFilter;
    }
}
