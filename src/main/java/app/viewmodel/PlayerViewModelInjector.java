/*
 * Static setters that assign PlayerViewModel's three package-private dependency fields. The class
 * must stay in PlayerViewModel's package for these direct field assignments to compile.
 */
package app.viewmodel;

import api.ApiClient;
import app.player.support.AppSession;

import com.room.AppDatabase;

public final class PlayerViewModelInjector {

    public static void injectDatabase(PlayerViewModel activity, AppDatabase appDatabase) {
        activity.database = appDatabase;
    }

    public static void injectUserSession(PlayerViewModel activity, AppSession userSession) {
        activity.userSession = userSession;
    }

    public static void injectRetrofit(PlayerViewModel activity, ApiClient retrofit) {
        activity.retrofit = retrofit;
    }
}
