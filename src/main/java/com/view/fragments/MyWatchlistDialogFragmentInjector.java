/*
 * Assigns an ApiClient directly into a MyWatchlistDialogFragment's apiClient field.
 */
package com.view.fragments;

import api.ApiClient;

public final class MyWatchlistDialogFragmentInjector {
    public static void injectPresenter(MyWatchlistDialogFragment target, ApiClient presenter) {
        target.apiClient = presenter;
    }
}
