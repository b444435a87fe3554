/*
 * Static entry that forwards to AppModule.provideAuthRepository, so every caller gets the module's
 * one cached repository.
 */
package modules;

import com.TVPlayApplication;
import auth.AuthRepository;

public final class RepositoryModule_ProvideAuthRepositoryFactory {
    public static AuthRepository provideAuthRepository(AppModule module, TVPlayApplication application) {
        return module.provideAuthRepository(application);
    }
}
