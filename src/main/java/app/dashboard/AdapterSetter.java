/*
 * Lets code outside MyWatchlistFragment set that fragment's package-private dataAdapter field to a
 * given ApiClient.
 */
package app.dashboard;

import api.ApiClient;

public final class AdapterSetter
{
    public static void setAdapter(final MyWatchlistFragment myWatchlistFragment, final ApiClient dataAdapter) {
        myWatchlistFragment.dataAdapter = dataAdapter;
    }
}
