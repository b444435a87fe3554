/*
 * Assigns VodDetailViewModel's package-private preferences and api fields, one static setter each,
 * for dependency injection.
 */
package app.viewmodel;

import api.ApiClient;
import app.player.support.AppSession;

public final class VodDetailViewModel_MembersInjector {
  public static void injectPreferences(VodDetailViewModel instance, AppSession preferences) {
    instance.preferences = preferences;
  }

  public static void injectApi(VodDetailViewModel instance, ApiClient api) {
    instance.api = api;
  }
}
