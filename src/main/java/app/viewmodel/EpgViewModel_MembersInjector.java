/*
 * Assigns EpgViewModel's package-private api field for dependency injection.
 */
package app.viewmodel;

import api.ApiClient;

public final class EpgViewModel_MembersInjector {
  public static void injectApi(EpgViewModel instance, ApiClient api) {
    instance.api = api;
  }
}
