/*
 * Static setters for TopBlockView's dependencies: the ApiClient goes into a field named
 * apiService, and the AppSession goes into sessionManager.
 */
package com.obrora;

import api.ApiClient;
import app.player.support.AppSession;

public final class TopBlockViewFieldInjector {

    public static void injectApiClient(TopBlockView target, ApiClient apiClient) {
        target.apiService = apiClient;
    }

    public static void injectSession(TopBlockView target, AppSession session) {
        target.sessionManager = session;
    }
}
