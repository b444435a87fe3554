/*
 * Assigns AccountViewModel's package-private session and API client fields; each setter stores its
 * argument on the given instance.
 */
package app.viewmodel;

import api.ApiClient;

import app.player.support.AppSession;

public final class AccountViewModelInjector {

    public static void setDatabase(AccountViewModel instance, AppSession appSession) {
        instance.database = appSession;
    }

    public static void setApi(AccountViewModel instance, ApiClient apiClient) {
        instance.api = apiClient;
    }
}
