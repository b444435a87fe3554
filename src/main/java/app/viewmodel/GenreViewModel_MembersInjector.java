/*
 * Assigns GenreViewModel's package-private api field for dependency injection.
 */
package app.viewmodel;

import api.ApiClient;

public final class GenreViewModel_MembersInjector {
  public static void injectApi(GenreViewModel instance, ApiClient api) {
    instance.api = api;
  }
}
