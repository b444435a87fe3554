package modules;

import com.TVPlayApplication;
import com.room.AppDatabase;

import api.ApiClient;
import app.epg.EpgController;
import app.player.support.AppSession;
import auth.AuthRepository;

/**
 * Makes each shared object once and hands the same instance to every target: one client (its
 * error count must see every call), one session, one EPG controller, one database and one
 * repository.
 */
public final class AppModule {
    private ApiClient apiClient;

    private AppSession appSession;

    private EpgController epgController;

    private AppDatabase appDatabase;

    private AuthRepository authRepository;

    public ApiClient provideApiClient(TVPlayApplication application) {
        if (apiClient == null) {
            apiClient = new ApiClient(application, provideAppSession(application));
        }
        return apiClient;
    }

    public AppSession provideAppSession(TVPlayApplication application) {
        if (appSession == null) {
            appSession = new AppSession();
        }
        return appSession;
    }

    public EpgController provideEpgController(TVPlayApplication application) {
        if (epgController == null) {
            epgController = new EpgController();
        }
        return epgController;
    }

    public AppDatabase provideAppDatabase(TVPlayApplication application) {
        if (appDatabase == null) {
            appDatabase = new AppDatabase(application);
        }
        return appDatabase;
    }

    public AuthRepository provideAuthRepository(TVPlayApplication application) {
        if (authRepository == null) {
            authRepository = new AuthRepository();
        }
        return authRepository;
    }
}
