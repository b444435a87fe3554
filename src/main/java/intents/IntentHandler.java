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

    public IntentHandler(Intent intent, Context context) {
    }

    public void setSession(AppSession session) {
    }

    public void handle() {
    }
}
