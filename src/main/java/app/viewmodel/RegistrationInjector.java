/*
 * Assigns RegistrationViewModel's two injectable fields directly, so a caller can supply session
 * and api itself.
 */
package app.viewmodel;

import api.ApiClient;
import app.player.support.AppSession;

public final class RegistrationInjector {

  public static void injectSession(RegistrationViewModel instance, AppSession session) {
    instance.session = session;
  }
  public static void injectApi(RegistrationViewModel instance, ApiClient api) {
    instance.api = api;
  }

}
