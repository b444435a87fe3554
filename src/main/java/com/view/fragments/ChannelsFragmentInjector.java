/*
 * Static setters that assign an ApiClient and an EpgController straight into a ChannelsFragment's
 * fields, with no constructor or lifecycle call.
 */
package com.view.fragments;

import app.epg.EpgController;
import api.ApiClient;

public final class ChannelsFragmentInjector {
    public static void injectPresenter(ChannelsFragment target, ApiClient presenter) {
        target.apiClient = presenter;
    }

    public static void injectNavigator(ChannelsFragment target, EpgController navigator) {
        target.epgController = navigator;
    }
}
