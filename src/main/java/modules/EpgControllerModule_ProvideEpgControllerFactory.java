/*
 * Static entry that forwards to AppModule.provideEpgController, so every caller gets the module's
 * one cached controller.
 */
package modules;

import com.TVPlayApplication;
import app.epg.EpgController;

public final class EpgControllerModule_ProvideEpgControllerFactory {
    public static EpgController provideEpgController(AppModule module, TVPlayApplication application) {
        return module.provideEpgController(application);
    }
}
