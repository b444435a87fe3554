/*
 * Static setters that assign ContentViewModel's package-private database, userPrefs and apiManager
 * fields; its constructor reads userPrefs right after its inject call.
 */
package app.viewmodel;

import api.ApiClient;

import app.player.support.AppSession;

import com.room.AppDatabase;

public final class ContentViewModelInjector {
    public static void injectDatabase(final ContentViewModel instance, final AppDatabase database) {
        instance.database = database;
    }

    public static void injectUserPrefs(final ContentViewModel instance, final AppSession userPrefs) {
        instance.userPrefs = userPrefs;
    }

    public static void injectApiManager(final ContentViewModel instance, final ApiClient apiManager) {
        instance.apiManager = apiManager;
    }
}
