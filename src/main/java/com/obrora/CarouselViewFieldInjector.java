/*
 * Static setters that assign a CarouselView's apiClient and session fields directly, one
 * dependency per method.
 */
package com.obrora;

import api.ApiClient;
import app.player.support.AppSession;

public final class CarouselViewFieldInjector {

    public static void injectApiClient(CarouselView target, ApiClient apiClient) {
        target.apiClient = apiClient;
    }

    public static void injectSession(CarouselView target, AppSession session) {
        target.session = session;
    }
}
