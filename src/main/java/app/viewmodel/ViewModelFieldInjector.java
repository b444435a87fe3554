/*
 * Static setters for ProgramListViewModel's package-private fields; injectUserPrefs writes
 * preferences and injectApiManager writes api, so the method names differ from the fields they
 * set.
 */
package app.viewmodel;

import api.ApiClient;

import app.player.support.AppSession;

import com.room.AppDatabase;

public final class ViewModelFieldInjector {
    public static void injectDatabase(final ProgramListViewModel instance, final AppDatabase database) {
        instance.database = database;
    }

    public static void injectUserPrefs(final ProgramListViewModel instance, final AppSession preferences) {
        instance.preferences = preferences;
    }

    public static void injectApiManager(final ProgramListViewModel instance, final ApiClient api) {
        instance.api = api;
    }
}
