/*
 * Binds TvShowFragment's six view fields and attaches click listeners to three views that call its
 * read-more, play and back handlers. References to the clickable views are kept so unbind can
 * detach their listeners as well as null the fields.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TvShowFragment_ViewBinding implements Unbinder {
	private TvShowFragment target;
	/**
	 * Held only so unbind can remove the listener from this view.
	 */
	private View readMoreButton;
	private View playMovieContainer;
	private View navigationHomeButton;

	public TvShowFragment_ViewBinding(TvShowFragment target, View source) {
		this.target = target;

		// Each lookup requires its id in the inflated layout; a missing view fails at bind time.
		target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
		target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
		target.movieImage = Utils.findRequiredViewAsType(source, R.id.movie_image, "field 'movieImage'", ImageView.class);
		target.movieTitle = Utils.findRequiredViewAsType(source, R.id.movie_title, "field 'movieTitle'", TextView.class);
		target.summaryText = Utils.findRequiredViewAsType(source, R.id.summary_text, "field 'summaryText'", TextView.class);
		target.movieSubtitle = Utils.findRequiredViewAsType(source, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);

		View view;
		view = Utils.findRequiredView(source, R.id.read_more_button, "method 'onReadMoreClicked'");
		readMoreButton = view;
		// ButterKnife's debouncing listener ignores a click that arrives too soon after another,
		// so a double tap does not run the handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onReadMoreClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.main_movie_container, "method 'onPlayMovieClicked'");
		playMovieContainer = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onPlayMovieClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.navigation_home, "method 'onNavigationClicked'");
		navigationHomeButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavigationClicked();
			}
		});
	}

	@Override
	public void unbind() {
		TvShowFragment target = this.target;
		// Clearing target first means a second call to unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mainLayout = null;
		target.loadingView = null;
		target.movieImage = null;
		target.movieTitle = null;
		target.summaryText = null;
		target.movieSubtitle = null;

		// Removing the listeners stops the clickable views from calling into the fragment after
		// its fields are cleared.
		readMoreButton.setOnClickListener(null);
		readMoreButton = null;
		playMovieContainer.setOnClickListener(null);
		playMovieContainer = null;
		navigationHomeButton.setOnClickListener(null);
		navigationHomeButton = null;
	}
}
