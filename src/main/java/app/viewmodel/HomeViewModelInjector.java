/*
 * Static setters that assign HomeViewModel's package-private database, userPrefs and apiManager
 * fields; its constructor reads userPrefs right after its inject call.
 */
package app.viewmodel;

import api.ApiClient;

import app.player.support.AppSession;

import com.room.AppDatabase;

public final class HomeViewModelInjector {

       public static void injectDatabase(final HomeViewModel instance, final AppDatabase database) {
        instance.database = database;
    }

    public static void injectUserPrefs(final HomeViewModel instance, final AppSession userPrefs) {
        instance.userPrefs = userPrefs;
    }

    public static void injectApiManager(final HomeViewModel instance, final ApiClient apiManager) {
        instance.apiManager = apiManager;
    }
}
