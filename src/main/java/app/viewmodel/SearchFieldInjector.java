/*
 * Static setters that fill a SearchViewModel's package-private database, sessionManager and
 * apiClient fields, one per call; sharing its package is what lets them reach those non-public
 * fields.
 */
package app.viewmodel;

import api.ApiClient;
import app.player.support.AppSession;

import com.room.AppDatabase;

public final class SearchFieldInjector {

    public static void injectDatabase(SearchViewModel searchViewModel, AppDatabase appDatabase) {
        searchViewModel.database = appDatabase;
    }

    public static void injectSessionManager(SearchViewModel searchViewModel, AppSession appSession) {
        searchViewModel.sessionManager = appSession;
    }

    public static void injectApiClient(SearchViewModel searchViewModel, ApiClient client) {
        searchViewModel.apiClient = client;
    }
}
