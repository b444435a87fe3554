/*
 * Static setters that write an EpgController and an ApiClient into the package-private fields of a
 * FavoritesViewModel, one dependency per call.
 */
package app.viewmodel;

import api.ApiClient;
import app.epg.EpgController;

public final class FavoritesFieldInjector {

    public static void injectEpgRepository(FavoritesViewModel favoritesViewModel, EpgController epgController) {
        favoritesViewModel.epgRepository = epgController;
    }

    public static void injectApiClient(FavoritesViewModel favoritesViewModel, ApiClient client) {
        favoritesViewModel.apiClient = client;
    }
}
