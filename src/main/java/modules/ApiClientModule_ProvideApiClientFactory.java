/*
 * Static entry that forwards to AppModule.provideApiClient, so callers share the module's one
 * cached client.
 */
package modules;

import com.TVPlayApplication;
import api.ApiClient;

public final class ApiClientModule_ProvideApiClientFactory {
    public static ApiClient provideApiClient(AppModule module, TVPlayApplication application) {
        return module.provideApiClient(application);
    }
}
