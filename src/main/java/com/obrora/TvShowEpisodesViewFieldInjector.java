/*
 * Writes an API client and a session straight into a TvShowEpisodesView's fields, one static
 * method per field, callable in any order.
 */
package com.obrora;

import api.ApiClient;
import app.player.support.AppSession;

public final class TvShowEpisodesViewFieldInjector {

    public static void injectApiClient(TvShowEpisodesView target, ApiClient apiClient) {
        target.apiService = apiClient;
    }

    public static void injectSession(TvShowEpisodesView target, AppSession session) {
        target.sessionManager = session;
    }
}
