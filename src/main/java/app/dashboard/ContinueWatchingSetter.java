/*
 * Lets code outside ContinueWatchingFragment set that fragment's package-private dataAdapter field
 * to a given ApiClient.
 */
package app.dashboard;

import api.ApiClient;

public final class ContinueWatchingSetter
{
    public static void setAdapter(final ContinueWatchingFragment continueWatchingFragment, final ApiClient dataAdapter) {
        continueWatchingFragment.dataAdapter = dataAdapter;
    }
}
