/*
 * Writes each collaborator straight into a package-visible VideoPlayerView field, one field per
 * method, with no null check or other side effect.
 */
package com.player;

import api.ApiClient;

import app.epg.EpgController;
import app.player.support.AppSession;

import com.room.AppDatabase;

/**
 * Static setters that inject dependencies into VideoPlayerView fields.
 */
public final class VideoPlayerViewSetters {

    /**
     * Stores the database as view.database.
     */
    public static void setDatabase(VideoPlayerView view, AppDatabase database) {
        view.database = database;
    }

    /**
     * Assigns the session to view.session; no listener is attached here.
     */
    public static void setPlaybackStateListener(VideoPlayerView view, AppSession session) {
        view.session = session;
    }

    /**
     * Stores the EpgController as view.playerController.
     */
    public static void setPlayerAnalytics(VideoPlayerView view, EpgController playerController) {
        view.playerController = playerController;
    }

    /**
     * Stores the ApiClient as view.apiClient.
     */
    public static void setAdControllerView(VideoPlayerView view, ApiClient apiClient) {
        view.apiClient = apiClient;
    }
}
