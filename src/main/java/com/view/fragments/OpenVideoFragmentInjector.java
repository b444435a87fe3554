/*
 * Static setters write a given session and database straight into an OpenVideoFragment's fields,
 * and each call overwrites what the fragment held.
 */
package com.view.fragments;

import app.player.support.AppSession;

import com.room.AppDatabase;

public final class OpenVideoFragmentInjector {

    public static void setSession(OpenVideoFragment fragment, AppSession userSession) {
        fragment.userSession = userSession;
    }

    public static void setDatabase(OpenVideoFragment fragment, AppDatabase database) {
        fragment.database = database;
    }

}
