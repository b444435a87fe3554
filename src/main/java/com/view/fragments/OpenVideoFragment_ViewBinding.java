/*
 * Wires an OpenVideoFragment to its layout: required views are looked up and cast into the
 * fragment's fields, two optional containers may end up null, and three views get click listeners
 * that call the fragment's handlers. The three clickable views are also kept in this class,
 * because unbind has to remove their listeners after the fragment's fields are cleared. A second
 * unbind throws since the target is dropped on the first.
 */
package com.view.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.player.VideoPlayerView;
import com.rocstar.tv.es.R;

public class OpenVideoFragment_ViewBinding implements Unbinder {
  private OpenVideoFragment target;

  /**
   * Kept only so unbind can detach its click listener; the same holds for the two fields below.
   */
  private View moreEpisodesView;

  private View shareContainerView;

  private View descriptionView;

  public OpenVideoFragment_ViewBinding(OpenVideoFragment target, View view) {
    this.target = target;
    // Required lookups throw if the id is absent from the layout or the view is not of the field's
    // type.
    target.nestedScrollView = Utils.findRequiredViewAsType(view, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.videoPlayerView = Utils.findRequiredViewAsType(view, R.id.video_player_view, "field 'videoPlayerView'", VideoPlayerView.class);
    // One lookup serves both the field and the click target, and the message names both so a
    // missing id reports each.
    View view1 = Utils.findRequiredView(view, R.id.video_more_episodes, "field 'showMoreEpisodes' and method 'onMoreEpisodesClicked'");
    target.showMoreEpisodes = Utils.castView(view1, R.id.video_more_episodes, "field 'showMoreEpisodes'", ImageView.class);
    moreEpisodesView = view1;
    // The debouncing listener ignores further clicks until a runnable it posts to the view has
    // run, so a rapid double press calls the handler once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreEpisodesClicked();
      }
    });
    // Optional lookup: the field is null when the layout has no video_layout.
    target.videoLayout = Utils.findOptionalViewAsType(view, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
    target.addToWatchlistDescriptionContainer = Utils.findRequiredViewAsType(view, R.id.add_to_watchlist_description_container, "field 'addToWatchlistDescriptionContainer'", LinearLayout.class);
    // Also optional; null when the layout has no seasons_container.
    target.seasonContainer = Utils.findOptionalViewAsType(view, R.id.seasons_container, "field 'seasonContainer'", LinearLayout.class);
    target.bottomVideoContainer = Utils.findRequiredViewAsType(view, R.id.bottom_video_container, "field 'bottomVideoContainer'", LinearLayout.class);
    target.addToWatchlistDescriptionImage = Utils.findRequiredViewAsType(view, R.id.add_to_watchlist_description, "field 'addToWatchlistDescriptionImage'", ImageView.class);
    target.addToWatchlistVideoButton = Utils.findRequiredViewAsType(view, R.id.add_to_watchlist_video, "field 'addToWatchlistVideoButton'", ImageView.class);
    target.movieTitle = Utils.findRequiredViewAsType(view, R.id.movie_title, "field 'movieTitle'", TextView.class);
    target.movieSubtitle = Utils.findRequiredViewAsType(view, R.id.movie_subtitle, "field 'movieSubtitle'", TextView.class);
    target.movieDuration = Utils.findRequiredViewAsType(view, R.id.movie_duration, "field 'movieDuration'", TextView.class);
    target.movieShortDescription = Utils.findRequiredViewAsType(view, R.id.movie_short_description, "field 'movieShortDescription'", TextView.class);
    target.watchNextTitle = Utils.findRequiredViewAsType(view, R.id.watch_next_title, "field 'watchNextTitle'", TextView.class);
    target.watchNextRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view_watch_next, "field 'watchNextRecyclerView'", RecyclerView.class);
    target.watchNextContainer = Utils.findRequiredViewAsType(view, R.id.watch_next_container, "field 'watchNextContainer'", LinearLayout.class);
    // view1 is reused; the share container is bound only for its click handler, not to a fragment
    // field.
    view1 = Utils.findRequiredView(view, R.id.share_container, "method 'onVideoShareBottomClicked'");
    shareContainerView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoShareBottomClicked();
      }
    });
    // The description view likewise has only a click binding.
    view1 = Utils.findRequiredView(view, R.id.movie_description, "method 'onDescriptionClicked'");
    descriptionView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDescriptionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OpenVideoFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a repeated unbind throw above instead of running the field
    // clearing twice.
    this.target = null;

    target.nestedScrollView = null;
    target.videoPlayerView = null;
    target.showMoreEpisodes = null;
    target.videoLayout = null;
    target.addToWatchlistDescriptionContainer = null;
    target.seasonContainer = null;
    target.bottomVideoContainer = null;
    target.addToWatchlistDescriptionImage = null;
    target.addToWatchlistVideoButton = null;
    target.movieTitle = null;
    target.movieSubtitle = null;
    target.movieDuration = null;
    target.movieShortDescription = null;
    target.watchNextTitle = null;
    target.watchNextRecyclerView = null;
    target.watchNextContainer = null;

    // Listeners are removed so the kept views no longer call back into a fragment whose views are
    // gone.
    moreEpisodesView.setOnClickListener(null);
    moreEpisodesView = null;
    shareContainerView.setOnClickListener(null);
    shareContainerView = null;
    descriptionView.setOnClickListener(null);
    descriptionView = null;
  }
}
