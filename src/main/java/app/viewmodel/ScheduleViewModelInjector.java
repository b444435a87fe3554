/*
 * Assigns ScheduleViewModel's package-private API client field on the given instance.
 */
package app.viewmodel;

import api.ApiClient;

public final class ScheduleViewModelInjector {

    public static void setApi(ScheduleViewModel instance, ApiClient apiClient) {
        instance.api = apiClient;
    }
}
