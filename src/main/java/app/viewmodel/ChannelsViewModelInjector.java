/*
 * Assigns ChannelsViewModel's package-private API client and Room database fields on the given
 * instance.
 */
package app.viewmodel;

import api.ApiClient;

import com.room.AppDatabase;

public final class ChannelsViewModelInjector {

    public static void setDatabase(ChannelsViewModel instance, AppDatabase appDatabase) {
        instance.database = appDatabase;
    }

    public static void setApi(ChannelsViewModel instance, ApiClient apiClient) {
        instance.api = apiClient;
    }
}
