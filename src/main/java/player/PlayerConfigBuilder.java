/*
 * Holds an intent and a session, then build() wraps the intent's extras and that session in a
 * PlayerConfig. The session stays null unless setAppConfig is called before build.
 */
package player;

import android.content.Context;
import android.content.Intent;

import app.player.support.AppSession;
import config.PlayerConfig;

public class PlayerConfigBuilder {

    private final Intent intent;

    private AppSession session;

    public PlayerConfigBuilder(Intent intent, Context context) {
        this.intent = intent;
    }

    public PlayerConfigBuilder setAppConfig(AppSession session) {
        this.session = session;
        return this;
    }

    public PlayerConfig build() {
        return new PlayerConfig(intent.getExtras(), session);
    }
}
