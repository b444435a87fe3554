/*
 * Supplies defaults that subclasses override, not full screen and no bottom navigation, plus a
 * helper that applies window insets to a root view through ViewUtils.
 */
package com.view.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.player.support.ViewUtils;

public class BaseFragment extends Fragment {

	/**
	 * A simple marker interface
	 */
	public interface BaseFragmentMarker {
	}

	public boolean isFullScreen() {
		return false;
	}

	public boolean isBottomNavigationVisible() {
		return false;
	}

	protected void applyWindowInsets(View rootView) {
		ViewUtils.applyInsets(this.getActivity(), rootView);
	}
}
