package intents;

import android.content.Context;
import android.content.Intent;

import app.player.support.AppSession;

/**
 * Hands the player screen's launch intent to the session. None of the extras MainActivity is
 * started with (dashboard lists, asset, carousel element) is a player setting, so handle() has
 * nothing to copy.
 */
public class IntentHandler {

    private final Intent intent;

    private AppSession session;

    public IntentHandler(Intent intent, Context context) {
        this.intent = intent;
    }

    public void setSession(AppSession session) {
        this.session = session;
    }

    public void handle() {
    }
}
