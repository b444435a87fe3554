/*
 * Assigns SplashScreenViewModel's package-private preferences, repository and api fields, one
 * static setter per dependency, for dependency injection.
 */
package app.viewmodel;

import auth.AuthRepository;
import app.player.support.AppSession;
import api.ApiClient;

public final class SplashScreenViewModel_MembersInjector {
  public static void injectPreferences(SplashScreenViewModel instance, AppSession preferences) {
    instance.preferences = preferences;
  }

  public static void injectRepository(SplashScreenViewModel instance, AuthRepository repository) {
    instance.repository = repository;
  }

  public static void injectApi(SplashScreenViewModel instance, ApiClient api) {
    instance.api = api;
  }
}
