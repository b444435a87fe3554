/*
 * Static entry that forwards to AppModule.provideAppSession, so every caller gets the module's one
 * cached session.
 */
package modules;

import com.TVPlayApplication;
import app.player.support.AppSession;

public final class AppSessionModule_ProvideAppSessionFactory {
    public static AppSession provideAppSession(AppModule module, TVPlayApplication application) {
        return module.provideAppSession(application);
    }
}
