/*
 * Static setters that write injected dependencies straight into MainActivity's fields, one field
 * per type. The method names do not match the fields: setHostState stores the AppSession in
 * appConfig, and setMenuState stores the AuthRepository in remoteConfigService.
 */
package com.view.activities;

import app.epg.EpgController;
import app.player.support.AppSession;

import api.ApiClient;
import auth.AuthRepository;

// Setters for the dependencies injected into MainActivity.
public final class MainActivityFieldSetter {

  public static void setHostState(MainActivity target, AppSession value) {
    target.appConfig = value;
  }

  public static void setMenuState(MainActivity target, AuthRepository value) {
    target.remoteConfigService = value;
  }

  public static void setPlayerState(MainActivity target, EpgController value) {
    target.channelOverlayController = value;
  }

  public static void setContentState(MainActivity target, ApiClient value) {
    target.apiClient = value;
  }
}
