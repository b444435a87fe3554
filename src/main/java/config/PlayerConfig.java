package config;

import android.os.Bundle;

import app.player.support.AppSession;

/**
 * What the player is started with: the launch extras and the session.
 */
public class PlayerConfig {

    private final Bundle extras;

    private final AppSession session;

    public PlayerConfig(Bundle extras, AppSession session) {
        this.extras = extras;
        this.session = session;
    }

    public Bundle getExtras() {
        return extras;
    }

    public AppSession getSession() {
        return session;
    }
}
