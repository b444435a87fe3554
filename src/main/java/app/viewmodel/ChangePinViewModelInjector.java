/*
 * Assigns ChangePinViewModel's package-private API client field on the given instance.
 */
package app.viewmodel;

import api.ApiClient;

public final class ChangePinViewModelInjector {

    public static void setApi(ChangePinViewModel instance, ApiClient apiClient) {
        instance.api = apiClient;
    }
}
