package com.view.fragments;

import app.player.support.AppSession;
import api.ApiClient;

public final class MovieListFragmentInjector {
    /**
     * Sets session directly. It must be called before the fragment reads the session.
     */
    public static void injectDisplayPresenter(MovieListFragment target, AppSession presenter) {
        target.session = presenter;
    }
    public static void injectListPresenter(MovieListFragment target, ApiClient presenter) {
        target.retrofit = presenter;
    }
}
