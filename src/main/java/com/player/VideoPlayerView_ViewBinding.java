/*
 * Binds VideoPlayerView's layout to its fields in the ButterKnife manner. The constructor looks up
 * every view by id inside source, assigns it to the target and hooks eight click handlers to
 * target methods, and unbind reverses all of that. The instance keeps the target and each clicked
 * view so that unbind can detach the listeners later. Construct it once the layout is inflated,
 * and call unbind at most once, before the target is dropped, so the views no longer reference it.
 */
package com.player;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class VideoPlayerView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private VideoPlayerView target;

  /**
   * Each of these eight fields keeps a clicked view so unbind can remove its listener; the share
   * view is kept only here, with no target field.
   */
  private View playButtonRef;
  private View backwardButtonRef;
  private View forwardButtonRef;
  private View jumpButtonRef;
  private View nextEpisodeRef;
  private View fullScreenRef;
  private View moreSettingsRef;
  private View shareRef;

  /**
   * source is the root to search, and every lookup is required, so a layout lacking any of these
   * ids makes Utils throw IllegalStateException naming the binding in the quoted description.
   */
  public VideoPlayerView_ViewBinding(final VideoPlayerView target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and casts, and it fails if the view's class differs from
    // the one given.
    target.videoParent = Utils.findRequiredViewAsType(source, R.id.video_parent, "field 'videoParent'", FrameLayout.class);
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.midButtonsLayout = Utils.findRequiredViewAsType(source, R.id.mid_buttons, "field 'midButtonsLayout'", RelativeLayout.class);
    // No class argument is given here, so the plain View is assigned without a cast.
    target.allControlsBackground = Utils.findRequiredView(source, R.id.allControlsBackground, "field 'allControlsBackground'");
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoPlayer'", CustomVideoView.class);
    target.videoOptionsContainer = Utils.findRequiredViewAsType(source, R.id.video_options_container, "field 'videoOptionsContainer'", RelativeLayout.class);
    // Views with a click handler are found into this local first and then cast, so the same
    // reference can be stored and given a listener.
    View view;
    // The description names both the field and the handler, so a missing id reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.play_button, "field 'playButtonView' and method 'onPlayButtonClicked'");
    target.playButtonView = Utils.castView(view, R.id.play_button, "field 'playButtonView'", AppCompatImageView.class);
    playButtonRef = view;
    // DebouncingOnClickListener drops clicks that come in rapid succession, so a fast double tap
    // calls onPlayButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayButtonClicked();
      }
    });
    // The catch-up button and watchlist views are bound as fields only; no click handler is
    // attached to them here.
    target.catchupButtonView = Utils.findRequiredViewAsType(source, R.id.catchup_button, "field 'catchupButtonView'", AppCompatImageView.class);
    target.addToWatchlistVideoButton = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_video, "field 'addToWatchlistVideoButton'", ImageView.class);
    target.addToWatchlistVideoText = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_video_text, "field 'addToWatchlistVideoText'", TextView.class);
    target.videoAssetTitle = Utils.findRequiredViewAsType(source, R.id.video_asset_title, "field 'videoAssetTitle'", TextView.class);
    // Backward, forward and jump follow the same find, cast, store and listen steps as the play
    // button.
    view = Utils.findRequiredView(source, R.id.backward_button, "field 'backwardButton' and method 'onBackwardButtonClicked'");
    target.backwardButton = Utils.castView(view, R.id.backward_button, "field 'backwardButton'", AppCompatImageView.class);
    backwardButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackwardButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forward_button, "field 'forwardButton' and method 'onForwardButtonClicked'");
    target.forwardButton = Utils.castView(view, R.id.forward_button, "field 'forwardButton'", AppCompatImageView.class);
    forwardButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onForwardButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.jump_button, "field 'jumpButton' and method 'onJumpButtonClicked'");
    target.jumpButton = Utils.castView(view, R.id.jump_button, "field 'jumpButton'", AppCompatImageView.class);
    jumpButtonRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onJumpButtonClicked();
      }
    });
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.progress_text_view, "field 'videoProgress'", TextView.class);
    target.videoDurationView = Utils.findRequiredViewAsType(source, R.id.video_duration, "field 'videoDurationView'", TextView.class);
    // nextEpisode is cast to TextView rather than an image view, yet it gets a click handler the
    // same way.
    view = Utils.findRequiredView(source, R.id.next_episode, "field 'nextEpisode' and method 'onNextEpisodeClicked'");
    target.nextEpisode = Utils.castView(view, R.id.next_episode, "field 'nextEpisode'", TextView.class);
    nextEpisodeRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextEpisodeClicked();
      }
    });
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.video_seekbar, "field 'videoSeekBar'", AppCompatSeekBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The fullscreen menu view must be an ImageView; a click on it calls onVideoFullscreenClicked.
    view = Utils.findRequiredView(source, R.id.video_fullscreen_menu, "field 'videoFullScreen' and method 'onVideoFullscreenClicked'");
    target.videoFullScreen = Utils.castView(view, R.id.video_fullscreen_menu, "field 'videoFullScreen'", ImageView.class);
    fullScreenRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVideoFullscreenClicked();
      }
    });
    target.videoSkipAds = Utils.findRequiredViewAsType(source, R.id.video_skip_ads, "field 'videoSkipAds'", TextView.class);
    target.liveStartsInTextView = Utils.findRequiredViewAsType(source, R.id.live_starts_in_text_view, "field 'liveStartsInTextView'", AppCompatTextView.class);
    target.blackBackground = Utils.findRequiredView(source, R.id.blackBackground, "field 'blackBackground'");
    target.enterPinFrameLayout = Utils.findRequiredViewAsType(source, R.id.enter_pin_view, "field 'enterPinFrameLayout'", FrameLayout.class);
    // The cast to Button fails if the layout declares player_more_settings as another view class.
    view = Utils.findRequiredView(source, R.id.player_more_settings, "field 'playerMoreSettingsButton' and method 'onPlayerMoreSettings'");
    target.playerMoreSettingsButton = Utils.castView(view, R.id.player_more_settings, "field 'playerMoreSettingsButton'", Button.class);
    moreSettingsRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayerMoreSettings();
      }
    });
    // The share menu is bound for its click only: there is no cast and no target field, just
    // shareRef for later cleanup.
    view = Utils.findRequiredView(source, R.id.video_share_menu, "method 'onVideoShareClicked'");
    shareRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVideoShareClicked();
      }
    });
  }

  /**
   * Clears every field set by the constructor and removes the eight click listeners; no target
   * method is called here.
   */
  @Override
  public void unbind() {
    // The local copy lets the method keep working on the target after the field is nulled.
    VideoPlayerView target = this.target;
    // A second call finds target null and throws, so unbind is valid exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field first marks the binding as cleared before any of the later steps run.
    this.target = null;

    // Dropping these references lets the views be collected with their layout instead of staying
    // reachable from the target.
    target.videoParent = null;
    target.videoContainer = null;
    target.bottomLayout = null;
    target.midButtonsLayout = null;
    target.allControlsBackground = null;
    target.videoPlayer = null;
    target.videoOptionsContainer = null;
    target.playButtonView = null;
    target.catchupButtonView = null;
    target.addToWatchlistVideoButton = null;
    target.addToWatchlistVideoText = null;
    target.videoAssetTitle = null;
    target.backwardButton = null;
    target.forwardButton = null;
    target.jumpButton = null;
    target.videoProgress = null;
    target.videoDurationView = null;
    target.nextEpisode = null;
    target.videoSeekBar = null;
    target.progressBar = null;
    target.videoFullScreen = null;
    target.videoSkipAds = null;
    target.liveStartsInTextView = null;
    target.blackBackground = null;
    target.enterPinFrameLayout = null;
    target.playerMoreSettingsButton = null;

    // Removing each listener breaks the view-to-target link held by the anonymous listener
    // classes; without this, a retained view would keep the target alive.
    playButtonRef.setOnClickListener(null);
    playButtonRef = null;
    backwardButtonRef.setOnClickListener(null);
    backwardButtonRef = null;
    forwardButtonRef.setOnClickListener(null);
    forwardButtonRef = null;
    jumpButtonRef.setOnClickListener(null);
    jumpButtonRef = null;
    nextEpisodeRef.setOnClickListener(null);
    nextEpisodeRef = null;
    fullScreenRef.setOnClickListener(null);
    fullScreenRef = null;
    moreSettingsRef.setOnClickListener(null);
    moreSettingsRef = null;
    // shareRef is cleared like the others, although no target field corresponds to it.
    shareRef.setOnClickListener(null);
    shareRef = null;
  }
}
