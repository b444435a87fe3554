/*
 * Static entry that forwards to AppModule.provideAppDatabase, so every caller gets the module's
 * one cached database.
 */
package modules;

import com.TVPlayApplication;
import com.room.AppDatabase;

public final class DatabaseModule_ProvideAppDatabaseFactory {
    public static AppDatabase provideAppDatabase(AppModule module, TVPlayApplication application) {
        return module.provideAppDatabase(application);
    }
}
