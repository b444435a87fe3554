/*
 * Static helpers that assign CarouselGridFragment's package-private session and apiClient fields
 * directly.
 */
package app.dashboard;

import api.ApiClient;
import app.player.support.AppSession;

public final class CarouselGridFragmentInjector {

  public static void injectSession(CarouselGridFragment target, AppSession session) {
    target.session = session;
  }

  public static void injectApiClient(CarouselGridFragment target, ApiClient apiClient) {
    target.apiClient = apiClient;
  }
}
