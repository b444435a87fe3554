/*
 * Static setters that assign LoginViewModel's package-private userPrefs, loginRepository and
 * apiManager fields; login and loadTranslations read these fields, so they must be set before
 * either runs.
 */
package app.viewmodel;

import api.ApiClient;

import app.player.support.AppSession;

import auth.AuthRepository;

public final class LoginViewModelInjector {

      public static void injectUserPrefs(final LoginViewModel instance, final AppSession userPrefs) {
        instance.userPrefs = userPrefs;
    }

    public static void injectLoginRepository(final LoginViewModel instance, final AuthRepository loginRepository) {
        instance.loginRepository = loginRepository;
    }

    public static void injectApiManager(final LoginViewModel instance, final ApiClient apiManager) {
        instance.apiManager = apiManager;
    }
}
