/*
 * Static setter that assigns PagedContentViewModel's package-private apiManager field, which
 * fetchPage uses.
 */
package app.viewmodel;

import api.ApiClient;

public final class PagedContentViewModelInjector {

    public static void injectApiManager(final PagedContentViewModel instance, final ApiClient apiManager) {
        instance.apiManager = apiManager;
    }
}
