/*
 * Assigns collaborators straight into CustomVideoView's fields, which must be visible within this
 * package.
 */
package com.player;

import api.ApiClient;

import app.player.support.AppSession;

/**
 * Static setters that inject dependencies into CustomVideoView fields.
 */
public final class CustomVideoViewSetters {

    /**
     * Stores the session object in view.sessionInfo; nothing else on the view changes.
     */
    public static void setPlaybackListener(CustomVideoView view, AppSession sessionInfo) {
        view.sessionInfo = sessionInfo;
    }

    /**
     * Stores the ApiClient in view.retrofit.
     */
    public static void setAdController(CustomVideoView view, ApiClient apiClient) {
        view.retrofit = apiClient;

    }
}
