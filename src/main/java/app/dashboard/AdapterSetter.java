package app.dashboard;

import app.api.ApiClient;

public final class AdapterSetter
{
    public static void setAdapter(final MyWatchlistFragment myWatchlistFragment, final ApiClient dataAdapter) {
        // Sets the package-private dataAdapter field directly, with no checks.
        myWatchlistFragment.dataAdapter = dataAdapter;
    }
}
