package app.dashboard;

import app.player.support.AppSession;

public final class SettingsFragmentInjector {

  /**
   * Writes the package-private tenantProvider field, so that field must not become private.
   */
  public static void injectSession(SettingsFragment target, AppSession session) {
    target.tenantProvider = session;
  }

}
