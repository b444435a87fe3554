/*
 * Runs a TV live-channel screen that shows a fullscreen video player with a program guide overlay
 * on top, and drives both from remote-control keys. The guide view, its data and its focus state
 * live in an injected EpgController that outlives this fragment, so each new view re-parents the
 * controller's guide view and registers epgListener on it. onActivityCreated connects view-model
 * LiveData to the controller, and EventBus delivers key events between onStart and onStop. Keys
 * are routed first by the static playerFocusable flag (true while the guide overlay is shown) and
 * then by the controller's channel offset (MODE_PLAYER, MODE_CHANNELS or MODE_EPG). Tuning goes
 * through tuneToEvent or setPlaybackIfChanged into setupPlayback, after applyChannelLock has
 * checked parental locks.
 */
package com.view.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syvitra.epg.EPG;
import com.syvitra.epg.EPGEventPreview;
import com.model.CarouselElement;
import com.model.ChannelGroup;
import com.model.ContentAsset;
import com.model.ContentAsset.PlayStatus;
import com.model.epg.ChannelSchedule;
import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;
import com.model.epg.TimedItemListener;
import com.network.requests.PlaybackEventRequest;
import com.player.CustomVideoView;
import com.player.VideoPlayerView;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;
import com.obrora.ChannelSearchView;
import com.obrora.PinPromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.adapters.ChannelListAdapter;
import app.epg.EpgController;
import app.epg.EpgListener;
import app.player.support.AppLog;
import app.player.support.DialogHelper;
import app.player.support.EpgCacheUtil;
import app.player.support.TokenUtil;
import app.player.support.ViewUtils;
import app.viewmodel.ChangePinViewModel;
import app.viewmodel.EpgViewModel;
import app.viewmodel.PlayerViewModel;
import app.viewmodel.ScheduleViewModel;

import api.ApiClient;

import app.inject.AppComponent;

import events.CarouselLoadedEvent;
import events.CloseVideoEvent;
import events.RemoteControlEvent;
import events.ShouldOpenEpgEvent;
import events.ShowToolbarEvent;
import events.ShowPlayerControlsEvent;
import events.ShowSmallEpgEvent;
import events.TuneChannelEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.inject.Inject;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class ChannelsFragment extends BaseFragment {

  /**
   * The host activity, cast in onAttach and cleared in onDetach; onScrollToTime forwards the
   * selected time to it.
   */
  private TimedItemListener<EpgContent> interactionListener;
  @BindView(R.id.video_player_view)
  RelativeLayout videoPlayerViewLayout;
  @BindView(R.id.eventData)
  EPGEventPreview eventData;
  @BindView(R.id.layoutChannelNumbers)
  RelativeLayout layoutChannelNumbers;
  @BindView(R.id.left_player_view)
  View leftPlayerViewLayout;
  /**
   * Not bound by ButterKnife: onCreateView creates it and adds it to videoPlayerViewLayout, so it
   * exists before any lifecycle callback that uses it.
   */
  VideoPlayerView videoPlayerView;
  @BindView(R.id.epgAndData)
  LinearLayout epgAndData;
  @BindView(R.id.progress_bar_channels)
  ProgressBar progressBar;
  @BindView(R.id.choosersHolder)
  LinearLayout choosersHolder;
  @BindView(R.id.channelListChooser)
  RecyclerView channelListChooser;
  @BindView(R.id.carouselElementLoadingBlackOverlay)
  View carouselElementLoadingBlackOverlay;
  @BindView(R.id.channel_search_view)
  ChannelSearchView channelSearchView;
  @BindView(R.id.txtChannelNumbers)
  TextView txtChannelNumbers;
  private ScheduleViewModel channelsViewModel;
  private PlayerViewModel playerViewModel;
  private ChangePinViewModel parentalControl;
  /**
   * Recomputed on each remote key event from whether the controller has a focused event.
   */
  private boolean hasCurrentChannel;
  /**
   * The asset last handed to the player. setPlaybackIfChanged compares ids against it to skip a
   * repeated setup, onProgramSelected does nothing while it is set, and onRefresh nulls it to
   * force the playing event to be set up again.
   */
  private ContentAsset currentPlayback;
  private Unbinder unbinder;
  /**
   * Counts channel-down presses in channels mode. At 0 the press does not move the selection; from
   * 1 on each press selects the next channel. Back and center reset it to 0.
   */
  private int channelDownCount;
  /**
   * Auto-close timer for the player controls in fullscreen, replaced on every ShowSmallEpgEvent
   * and cancelled in onPause.
   */
  private CountDownTimer smallEpgTimer = null;
  /**
   * Digits typed on the remote, at most four, and cleared when a channel-number timer finishes.
   */
  private String channelNumberInput = "";
  /**
   * Set through setCatchupInfo before the view is created. When present, onCreateView shows the
   * black overlay and the spinner, and onActivityCreated moves the guide to the element's time.
   */
  private CarouselElement catchupInfo = null;
  private ChannelListAdapter channelChooserAdapter = null;
  /**
   * The three caches below hold the unfiltered grid. They are filled on the first group filter
   * once the grid has channels, and onPause writes them back so the shared controller does not
   * stay filtered.
   */
  private List<ChannelSchedule> allChannels = null;
  private List<List<EpgEvent>> allChannelEvents = null;
  /**
   * Maps a channel id to its schedule so filterChannelsByGroup can build a group's channel list in
   * the group's id order.
   */
  private Hashtable<Integer, ChannelSchedule> channelsById = null;

  @Inject
  ApiClient apiClient;

  /**
   * Static, so it is shared by every instance. True means the guide overlay is shown and keys act
   * on the guide; false means the fullscreen player handles keys through the channel offset modes.
   */
  public static boolean playerFocusable = true;

  @Inject
  EpgController epgController;

  /**
   * Creates a new instance of this fragment.
   *
   * @return A new instance of fragment ChannelsFragment.
   */
  public static ChannelsFragment newInstance() {
    return new ChannelsFragment();
  }

  /**
   * Replays the controller's focused event through the registered listener's onProgramChanged with
   * positions 0 and 0, so selection and tuning follow one path. It does nothing before
   * onActivityCreated has set a data loader, and it returns true in both cases.
   */
  private boolean tuneToCurrentChannel() {
    if (epgController.getDataLoader() == null) return true;

    epgController.getListener().onProgramChanged(0, 0, epgController.getFocusedEvent());
    return true;
  }

  /**
   * The controller's guide view survives across fragment instances, and Android throws
   * IllegalStateException when addView is given a view that already has a parent, so it must be
   * removed from its old parent first.
   */
  private void detachFromParent(View view) {
    ViewGroup parent = (ViewGroup) view.getParent();

    if (parent != null) {
      parent.removeView(view);
    }
  }

  public VideoPlayerView getVideoPlayer() {
    return videoPlayerView;
  }

  public boolean hasCatchupInfo() {
    return catchupInfo != null;
  }

  public int getInitialState() {
    return initialState;
  }

  private int initialState = 2;

  /**
   * Registered both as the guide view's click listener and as the controller's listener, so guide
   * clicks, tuneToCurrentChannel and number entry all arrive here.
   */
  EpgListener epgListener = new EpgListener() {
    @Override
    public void onProgramSelected(final EpgContent item) {
      // Copies the matching channel's logo onto the item, then, while the overlay is shown, fills
      // the preview and the channel search. Playback starts here only when nothing has been set up
      // yet, for example on the first selection after the guide loads or after onRefresh cleared
      // currentPlayback.
      if (item == null) {
        return;
      }
      for(ChannelSchedule cc: epgController.getChannels()) {
        if (cc.getId() == item.getChannelId()) {
          item.setLogoUrl(cc.getLogoUrl());
        }
      }
      if (item instanceof EpgEvent) {

        if (playerFocusable) {
          eventData.setVisibility(View.VISIBLE);
          channelSearchView.setVisibility(View.VISIBLE);
          channelSearchView.setChannelList(epgController.getChannels());
          channelSearchView.setSearchChannelClickListener(new ChannelSearchView.SearchChannelClickListener() {
            @Override
            public void onChannelSelected(ChannelSchedule c) {
              epgController.getEpgView().focusChannelById(c.getId());
            }
          });
        }

        eventData.setData((EpgEvent) item);
      }
      boolean playbackSet = false;
      if (currentPlayback != null) {
        return;
      }
      ContentAsset playback = new ContentAsset(item);

      if (currentPlayback != null) {
        if (currentPlayback.getId() != playback.getId()) {
          return;
        }
      }
      DateTime now = new DateTime();
      final EpgEvent event = (EpgEvent) item;

      // If the channel is not locked, a live or future event tunes the channel stream, and a past
      // event plays its catch-up URL. A past event with an empty URL re-enters this method with
      // the channel's on-air event. For example, a show that ended an hour ago without catch-up
      // makes the channel's current show play live instead.
      if (!applyChannelLock(event.getChannelId())) {
        if (event.isOnAir() || now.isBefore(playback.getStartDate())) {
          playback.setVideoType(PlaybackEventRequest.VideoType.CHANNEL);
          playback.setChannelId(item.getChannelId());
          playbackSet = setPlaybackIfChanged(playback);
        } else {
          if (!event.getCatchupUrl().isEmpty()) {
            playback.setVideoType(PlaybackEventRequest.VideoType.CATCHUP);
            playback.getMovie().setContentUrl(event.getCatchupUrl());
            playbackSet = setPlaybackIfChanged(playback);
          } else {
            for (ChannelSchedule cs: epgController.getChannels()) {
              if (cs.getId() == item.getChannelId()) {
                for (EpgEvent event1: cs.getChannelSchedules()) {
                  if (event1.isOnAir()) {
                    onProgramSelected(event1);
                  }
                }
              }
            }
          }
        }
        if (playbackSet && item instanceof EpgEvent) {
          epgController.setPlayingEvent(event);
        }
      } else {
        // The channel is locked, so the playing event is moved to the first unlocked channel's
        // live event.
        selectFirstUnlockedEvent(event);
      }
    }

    @Override
    public void onProgramChanged(int channelPosition, int programPosition, EpgEvent event) {
      // Pauses the player first so the old stream stops while the decision is made. The channel is
      // looked up in the grid's current, possibly filtered, list and falls back to the
      // controller's last channel.
      videoPlayerView.getVideoPlayer().pause();

      List<ChannelSchedule> currentChannels = epgController.getEpgGrid().getChannels();
      EpgContent channel = epgController.getLastChannel();

      for (ChannelSchedule cs: currentChannels) {
        if (cs.getId() == event.getChannelId()) {
          channel = cs;
          break;
        }
      }

      String mode;

      // The event's own visibility rights win over the channel's. The value "preview" in any
      // letter case shows the premium layout and tunes nothing.
      if (event.getVisibilityRights() == null) {
        mode = channel.getVisibilityRights();
      } else {
        mode = event.getVisibilityRights();
      }

      if (mode != null && mode.equalsIgnoreCase("preview")) {
        videoPlayerView.showPremiumLayout();
        return;
      }

      DateTime now = new DateTime();

      for(ChannelSchedule cc: epgController.getChannels()) {
        if (cc.getId() == event.getChannelId()) {
          event.setLogoUrl(cc.getLogoUrl());
        }
      }

      // A locked channel marks the selection with the event id as a string and, if nothing is
      // playing yet, falls back to the first unlocked channel, without tuning the locked one.
      if (applyChannelLock(channel.getId())) {
        epgController.getEpgView().setSelectedChannelId("" + event.getId());

        if(epgController.getPlayingEvent() == null){
          selectFirstUnlockedEvent(event);
        }

        return;
      }

      ContentAsset playback = new ContentAsset(event);

      // A future event opens a live countdown instead of tuning, and clicking the countdown item
      // tunes it. playerFocusable follows whether the preview toast is showing, so keys keep going
      // to the player while the toast is up.
      if (now.isBefore(playback.getStartDate())) {
        if (epgController.getPreviewToast() != null && epgController.getPreviewToast().isShown()) {
          playerFocusable = false;
        } else {
          playerFocusable = true;
        }
        epgController.showLiveCountdown(((Activity)getContext()), now, event, playback, new TimedItemListener<EpgContent>() {
          @Override
          public void onItemClick(EpgContent epgContent, int i) {
            if (epgContent instanceof EpgEvent) {
              tuneToEvent((EpgEvent) epgContent, now, playback);
            }
          }

          @Override
          public void onTimeChanged(long l) {

          }
        });
      } else {
        // Selecting the asset that is already playing does not retune; it hides the overlay and
        // goes fullscreen. This is how center on the current show opens the player.
        if (currentPlayback != null) {
          if (currentPlayback.getId() == playback.getId()) {
            hideEpgOverlay();
            return;
          }
        }

        tuneToEvent(event, now, playback);
      }
    }

    @Override
    public void onTimeRangeChanged(long startTime, long endTime) {
      epgController.setSelectedTime(startTime);
    }

    @Override
    public void onTimeSelected(long time) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onRefresh() {
      AppLog.log(getClass(), "play");
      if(epgController.getPlayingEvent() != null) {
        currentPlayback = null;
        EpgEvent event = epgController.getPlayingEvent();
        ContentAsset playback = new ContentAsset(event);
        DateTime now = new DateTime();

        if (event.isOnAir() || now.isBefore(playback.getStartDate())) {
          playback.setVideoType(PlaybackEventRequest.VideoType.CHANNEL);
          playback.setChannelId(event.getChannelId());
          setPlaybackIfChanged(playback);
        } else {
          if (!event.getCatchupUrl().isEmpty()) {
            playback.setVideoType(PlaybackEventRequest.VideoType.CATCHUP);
            playback.getMovie().setContentUrl(event.getCatchupUrl());
            setPlaybackIfChanged(playback);
          }
        }
      }
    }

    @Override
    public void onScrollToTime(long time) {
      // The time is stored before ensureVisibleLoaded reads it back. interactionListener is null
      // after onDetach.
      epgController.setSelectedTime(time);
      epgController.ensureVisibleLoaded(epgController.getSelectedTime());
      interactionListener.onTimeChanged(epgController.getSelectedTime());
    }

    @Override
    public void onChannelSelected(EpgContent channel) {
      if (channel == null) return;

      if (channel instanceof EpgEvent) {
        eventData.setData((EpgEvent) channel);
      }
    }

    @Override
    public void onProgramClicked(EpgEvent event, ChannelSchedule channel) {
      final DateTime now = new DateTime();

      for (EpgEvent ev: channel.getChannelSchedules()) {
        if (ev.isOnAir()) {
          final ContentAsset playback = new ContentAsset(event);

          playerFocusable = true;
          epgController.showLiveCountdown(((Activity) getContext()), now, event, playback, new TimedItemListener<EpgContent>() {
            @Override
            public void onItemClick(EpgContent item, int position) {
              if (item instanceof EpgEvent) {
                tuneToEvent((EpgEvent) item, now, playback);
              }
            }

            @Override
            public void onTimeChanged(long time) {

            }
          });
          onProgramSelected(ev);
          break;
        }
      }
    }
  };

  boolean pendingRefresh = false;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    EpgViewModel epgViewModel = ViewModelProviders.of(this).get(EpgViewModel.class);
    parentalControl = ViewModelProviders.of(this).get(ChangePinViewModel.class);

    epgViewModel.refreshChannels(epgController.getSelectedTime());
    epgViewModel.getChannelsLiveData().observe(getViewLifecycleOwner(), epgController.getChannelsCallback());

    if (epgController.getDataLoader() == null) {
      epgViewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), isLoading -> updateProgressVisibility(isLoading));
    }

    epgViewModel.getEpgMapLiveData().observe(getViewLifecycleOwner(), epgController.getEventsCallback());

    if(epgController.getDataLoader() == null) {
      epgViewModel.loadEvents(epgController.getSelectedTime());
    }

    epgController.setDataLoader(epgViewModel);

    if (catchupInfo == null) {
      progressBar.setVisibility(View.GONE);
    }
    playerViewModel = new ViewModelProvider(this).get(PlayerViewModel.class);
    channelsViewModel = new ViewModelProvider(this).get(ScheduleViewModel.class);
    channelsViewModel.getOrders().observe(getViewLifecycleOwner(), channelGroups -> setChannelChooserList(channelGroups));
    setupChannelChooser(new ArrayList<>());
    channelsViewModel.loadOrders();
    videoPlayerView.onAttach();

    playerFocusable = true;
    eventData.setVisibility(View.VISIBLE);
    channelSearchView.setVisibility(View.VISIBLE);
    if(epgController.getFocusedEvent() != null) {
      eventData.setData(epgController.getFocusedEvent());
    }
    epgController.getEpgView().requestFocus();
    hideMainNavigation();

    // Catch-up entry: the pending seek is stored, then the guide time is set to the event start
    // for detail URLs containing "/epg" and to now otherwise. The offset date pattern is chosen by
    // SDK level. A ParseException is only printed, after the pending seek has already been stored.
    if (catchupInfo != null) {
      SimpleDateFormat dateFormat;
      if (Build.VERSION.SDK_INT > 23) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX",
                Locale.getDefault());
      } else {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                Locale.getDefault());
      }
      try {
        epgController.setPendingSeek(catchupInfo);
        long programTime = new Date().getTime();
        if (catchupInfo.getDetailsUrl().contains("/epg")) {
          programTime = dateFormat.parse(catchupInfo.getEventStartTime()).getTime();
        }
        epgController.setSelectedTime(programTime);
        epgController.processPendingTarget();
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    // Injection must happen here because onCreateView already uses epgController. A host that does
    // not implement TimedItemListener makes attaching fail with a RuntimeException.
    super.onAttach(context);

    AppComponent.getInstance().inject(this);

    if (context instanceof TimedItemListener) {
      interactionListener = (TimedItemListener) context;
    } else {
      throw new RuntimeException(
          context.toString() + " must implement OnChannelItemInteraction, OnDateSetListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_channel_list, container, false);
    // The player is created before binding so onCreateView can add it into the bound layout.
    videoPlayerView = new VideoPlayerView(getContext());

    unbinder = ButterKnife.bind(this, view);

    if(catchupInfo != null){
      carouselElementLoadingBlackOverlay.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
      progressBar.bringToFront();
    }

    // Re-parents the controller's guide view into this layout and points both the guide's click
    // listener and the controller's listener at epgListener.
    setUpEpgView(view);
    epgController.getEpgView().setFocusable(true);
    epgController.getEpgView().setEPGClickListener(epgListener);
    epgController.setListener(epgListener);

    videoPlayerViewLayout.addView(videoPlayerView);
    videoPlayerView.getAddToWatchlistVideoButton().setVisibility(View.INVISIBLE);
    videoPlayerView.getAddToWatchlistVideoText().setVisibility(View.INVISIBLE);
    // The player's own open-guide action resets the controller to MODE_EPG, hides the controls and
    // reopens the overlay through refreshEpg.
    videoPlayerView.getVideoPlayer().setOpenEpgListener(new CustomVideoView.OpenEpgListener() {
      @Override
      public void open() {
          Log.d("AZDIO", "openEpg");

          epgController.setChannelOffset(MODE_EPG);
          epgController.setTransitioning(false);
          videoPlayerView.hideControls();
          refreshEpg();
      }
    });
    return view;
  }

  // Small EPG visibility states
  private int MODE_CHANNELS = 0;
  /**
   * Stored in the controller as its channel offset and compared against it by every key handler;
   * onStart resets it to MODE_EPG.
   */
  private int MODE_PLAYER = 1;
  private int MODE_EPG = 2;

  /**
   * The first instance adopts this layout's guide view and sets the selected time to now. Later
   * instances keep the controller's existing view and drop the layout's own copy. Both calls to
   * detachFromParent are needed because the adopted view may still sit in an older layout.
   */
  private void setUpEpgView(View view) {
    if (epgController.getEpgView() == null) {
      epgController.setSelectedTime(System.currentTimeMillis());

      epgController.setEpgView((EPG) view.findViewById(R.id.epg));
    }

    detachFromParent(view.findViewById(R.id.epg));
    detachFromParent(epgController.getEpgView());

    epgAndData.addView(epgController.getEpgView());
  }

  /**
   * cancelRequests relies on onActivityCreated having set an EpgViewModel on the controller. The
   * windows loaded for this view's guide go with it: the next view rebuilds the guide and loads
   * them again.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // The player is released before unbinding because its layout is one of the bound views.
    videoPlayerView.releasePlayer();
    unbinder.unbind();
    epgController.getDataLoader().cancelPendingCalls();
    EpgCacheUtil.clear();
  }

  @Override
  public void onDetach() {
    super.onDetach();

    interactionListener = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    if(epgController.getFocusedChannel() != null && isChannelLocked(epgController.getFocusedChannel().getId())) {
      epgController.setPlayingEvent(null);
      epgController.setFocusedChannel(null);
    }
    if (smallEpgTimer != null) {
      smallEpgTimer.cancel();
      smallEpgTimer = null;
    }

    videoPlayerView.onDetach();

    epgController.getEpgView().stopAutoRefresh();

    // If a group filter replaced the grid's lists, the cached full lists are written back to the
    // grid, the controller and the guide view.
    if (allChannels != null && allChannelEvents != null) {
      epgController.getEpgGrid().setChannels(allChannels);
      epgController.getEpgGrid().setProgramLists(allChannelEvents);
      epgController.setChannels((ArrayList<ChannelSchedule>)allChannels);
      epgController.getEpgView().setEPGData(epgController.getEpgGrid());
    }

    // When a live event is still playing the current HLS URL, onResume is asked to refocus and the
    // pause time is recorded for its four-hour check.
    boolean playerSettingsDialogCreated = videoPlayerView != null && videoPlayerView.getVideoPlayer() != null && videoPlayerView.getVideoPlayer().getUri() != null;
    boolean isCurrentPlayback = epgController != null && epgController.getPlayingEvent() != null;

    if (isCurrentPlayback && epgController.getPlayingEvent().isOnAir() && playerSettingsDialogCreated &&
          videoPlayerView.getVideoPlayer().getUri().toString().equals(currentPlayback.getMovie().getHlsUrl())) {
      epgController.setPendingFocusRequest(true);
      epgController.setReloadTime(System.currentTimeMillis());
    }
  }

  public void setCatchupInfo(CarouselElement catchupInfo) {
    this.catchupInfo = catchupInfo;
  }

  @Override
  public void onResume() {
    // The session is refreshed before super.onResume.
    TokenUtil.refreshSession(getContext());
    super.onResume();

    videoPlayerView.onAttach();

    ((MainActivity) requireActivity()).onFragmentChanged("ChannelsFragment");
    epgController.getEpgView().startAutoRefresh();

    // Clearing PIN attempts makes locked channels ask for the PIN again after every resume,
    // because isChannelLocked only skips the lock for a recorded attempt.
    parentalControl.clearAttempts();

    boolean isPlayerNotNull = epgController.getPlayingEvent() != null;

    // Runs only when both a playing event and a current asset exist. If a refocus was requested
    // and the playing show ended while paused, it selects the current channel's event, shows
    // loading and scrolls to now. After more than 4 * 60 * 60 * 1000 = 14,400,000 ms since
    // onPause, the activity is recreated. Otherwise the guide is refocused on the playing event.
    if (isPlayerNotNull && currentPlayback != null) {
      setupPlayback();
      if (epgController.isPendingFocusRequest() && !epgController.getPlayingEvent().isOnAir()) {
        ChannelSchedule channel = epgController.getEpgGrid().getChannel(epgController.getCurrentChannelIndex());
        epgController.selectChannelEvent(channel, epgController.getCurrentChannelIndex());
        epgController.setPlayingEvent(epgController.getFocusedEvent());
        epgController.getDataLoader().getLoadingLiveData().setValue(true);
        epgController.getEpgView().scrollToTime(System.currentTimeMillis());
        if(System.currentTimeMillis() - epgController.getReloadTime() > 4 * 60 * 60 * 1000L) {
          getActivity().recreate();
        }
      }else if (epgController.getPlayingEvent() != null) {
        epgController.setFocusedEvent(epgController.getPlayingEvent());
        epgController.getEpgView().refresh();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Open dialogs are hidden unless the player is still loading.
    if (!videoPlayerView.getVideoPlayer().isLoading) {
      ((MainActivity) getContext()).hideAllDialogs();
    }

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    videoPlayerView.setLayoutParams(params);
    videoPlayerView.setFullscreen(true);
    videoPlayerView.onAttach();
    videoPlayerView.startPlayer();
    epgController.setChannelOffset(MODE_EPG);
    epgController.setTransitioning(false);

    // EventBus throws when the same subscriber is registered twice, hence the check; onStop
    // unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    videoPlayerView.onDestroy();

    EventBus.getDefault()
        .unregister(this);
  }

  private void closeSmallEpg(){
    // Syncs the current index to the focused channel by identity. Player mode closes only when the
    // preview toast is shown. Channels mode always returns to MODE_EPG and closes only when the
    // toast is shown. Any other mode closes when the options container is not INVISIBLE. Each
    // close posts CloseVideoEvent.
    for (ChannelSchedule channel : epgController.getChannels()) {
      if (channel == epgController.getFocusedChannel()) {
        epgController.setCurrentChannelIndex(epgController.getChannels().indexOf(channel));
      }
    }
      int channel = epgController.getChannelOffset();
      boolean playerMode = channel == MODE_PLAYER;
      boolean channelsMode =epgController.getChannelOffset() == MODE_CHANNELS;
      boolean epgMode = epgController.getChannelOffset() == MODE_EPG;
      if(playerMode){
        if(epgController.getPreviewToast().isShown()) {
          epgController.getPreviewToast().hidePopup();
          videoPlayerView.hideControls();
          epgController.setChannelOffset(MODE_EPG);
          EventBus.getDefault().post(new CloseVideoEvent());
        }
      }else if(channelsMode){
        epgController.setChannelOffset(MODE_EPG);
        if (epgController.getPreviewToast().isShown()) {
          epgController.getPreviewToast().hidePopup();
          videoPlayerView.hideControls();
          EventBus.getDefault().post(new CloseVideoEvent());
        }
      }else if(videoPlayerView.getVideoOptionsContainer().getVisibility() != View.INVISIBLE || !epgMode) {
          videoPlayerView.hideControls();
          if (epgController.getPreviewToast() != null && epgController.getPreviewToast().isShown()) {
            epgController.getPreviewToast().hidePopup();
          }
          EventBus.getDefault().post(new CloseVideoEvent());
      }
  }

  /**
   * eventData is null after unbind, so nothing happens once the view is gone. The playing state is
   * copied back into the controller's focused and current fields unless the focused channel is
   * locked; in that case the method stops before onRefresh and the nudge.
   */
  public void refreshEpg() {
    if (eventData == null) return;
    showEpgOverlay();
    if (epgController.getPlayingEvent() != null) {
      if (epgController.getFocusedChannel() != null) {
        if (applyChannelLock(epgController.getFocusedChannel().getId())) {
          return;
        }
      }
      epgController.setCurrentChannelIndex(epgController.getFocusedChannelIndex());
      epgController.setFocusedEvent(epgController.getPlayingEvent());
      epgController.setCurrentChannelName(epgController.getFocusedChannel().getIdText());
      epgController.setLastChannel(epgController.getFocusedChannel());
      epgController.getEpgView().refresh();
    }

    epgListener.onRefresh();

    // The nudge depends on where the current index sits. With 10 channels, index 8 or 9 (>= 10 -
    // 2) gets nudgeEpgUp after 5 ms, and index 7 gets nudgeEpgDown after 10 ms. Both post
    // synthetic RemoteControlEvents that re-enter onRemoteControlEventEvent once the guide has
    // laid out.
    if (epgController.getCurrentChannelIndex() >= epgController.getChannels().size() - 2) {
      epgController.getEpgView().postDelayed(() -> nudgeEpgUp(), 5);
    } else {
      epgController.getEpgView().postDelayed(() -> nudgeEpgDown(), 10);
    }
  }


  private static void nudgeEpgUp() {
    EventBus.getDefault().post(new RemoteControlEvent(19));
    EventBus.getDefault().post(new RemoteControlEvent(20));
  }


  private static void nudgeEpgDown() {
    EventBus.getDefault().post(new RemoteControlEvent(20));
    EventBus.getDefault().post(new RemoteControlEvent(19));
    EventBus.getDefault().post(new RemoteControlEvent(20));
    EventBus.getDefault().post(new RemoteControlEvent(19));
  }

  /**
   * Enters fullscreen: the guide, chooser and left panel go transparent and the player loses its
   * margins. Showing the controls in MODE_PLAYER posts ShowPlayerControlsEvent, which restarts the
   * controls auto-close timer.
   */
  private void hideEpgOverlay() {
    playerFocusable = false;

    ViewUtils.setAlpha(choosersHolder, 0f);
    ViewUtils.setAlpha(epgController.getEpgView(), 0f);
    ViewUtils.setAlpha(leftPlayerViewLayout, 0f);
    ViewUtils.setMargins(videoPlayerViewLayout, 0, 0, 0, 0);

    eventData.setVisibility(View.INVISIBLE);
    channelSearchView.setVisibility(View.INVISIBLE);

    if (!videoPlayerView.areControlsVisible()) {
      videoPlayerView.showControls();
      epgController.setChannelOffset(MODE_PLAYER);
      EventBus.getDefault().post(new ShowPlayerControlsEvent());
    }
  }

  /**
   * Reverses hideEpgOverlay. The chooser stays faintly visible at alpha 0.1, and any preview toast
   * is hidden with the mode reset to MODE_EPG.
   */
  private void showEpgOverlay() {
    if (eventData == null) return;

    if(((MainActivity) getActivity()).navigationDrawer != null) {
      ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.INVISIBLE);
      ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.INVISIBLE);
    }
    this.playerFocusable = true;

    eventData.setVisibility(View.VISIBLE);
    channelSearchView.setVisibility(View.VISIBLE);

    ViewUtils.setAlpha(choosersHolder, 0.1f);
    ViewUtils.setAlpha(epgController.getEpgView(), 1f);
    ViewUtils.setAlpha(leftPlayerViewLayout, 1f);

    // 16 dp converted to pixels for this screen, for example 32 px at density 2.0.
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

    ViewUtils.setMargins(videoPlayerViewLayout, margin, margin, margin, margin);

    if(epgController.getPreviewToast() != null) {
      epgController.getPreviewToast().hidePopup();
      epgController.setChannelOffset(MODE_EPG);
    }

    epgController.setTransitioning(false);
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  @TargetApi(Build.VERSION_CODES.M)
  public void onRemoteControlEventEvent(RemoteControlEvent event) {
    // Number keys are handled first, on their own. ShowSmallEpgEvent is then posted for every key.
    // Menu and play keys are handled in any mode and return. All remaining keys go to the overlay
    // branch when playerFocusable is true, or to the fullscreen branch chosen by the channel
    // offset.
    int keyCode = event.getKeyCode();

    hasCurrentChannel = epgController.getFocusedEvent() != null;

    final boolean isDpadCenter = keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    final boolean isDpadLeft = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    final boolean isDpadRight = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    final boolean isDpadBack = keyCode == KeyEvent.KEYCODE_BACK;
    // isUp also counts PAGE_DOWN and isDown counts PAGE_UP, exactly as written.
    final boolean isLeft = keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD
        || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    final boolean isRight = keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD
        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    final boolean isUp = keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN;
    final boolean isDown =
        keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_PAGE_UP;
    final boolean isChannelUp = keyCode == KeyEvent.KEYCODE_CHANNEL_UP;
    final boolean isChannelDown = keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN;
    final boolean isDpadPlayerMode = epgController.getChannelOffset() == MODE_PLAYER;
    final boolean isDpadChannelsMode =epgController.getChannelOffset() == MODE_CHANNELS;
    final boolean isDpadEpgMode = epgController.getChannelOffset() == MODE_EPG;
    // The drawer counts as visible at status 0 or 2. hideMainNavigation sets 1, showMainNavigation
    // sets 0, and back from the chooser sets 2.
    final boolean isMenuVisible = ((MainActivity) getActivity()).getDrawerLayout() != null && (((MainActivity) getActivity()).getDrawerLayout().getVisibilityStatus() == 0 || ((MainActivity) getActivity()).getDrawerLayout().getVisibilityStatus() == 2);
    final boolean isDpadMenu = keyCode == KeyEvent.KEYCODE_MENU;
    final boolean isDpadPlay = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
        keyCode == KeyEvent.KEYCODE_BREAK;
    final boolean isDpadPlayPauseSingular = keyCode == KeyEvent.KEYCODE_MEDIA_PLAY;
    final boolean isDpadRefreshEventData = keyCode == KeyEvent.KEYCODE_PROG_GREEN;
    final boolean isDpadRefreshEPG = keyCode == KeyEvent.KEYCODE_PROG_YELLOW;
    final boolean isNumber = keyCode == KeyEvent.KEYCODE_0 ||
            keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 ||
        keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4 ||
            keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 ||
        keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 ||
        keyCode == KeyEvent.KEYCODE_9;
    // Each digit key starts a new 3-second one-shot timer, and digits after the fourth are
    // dropped. All pending timers read the shared input: pressing 1, then 2 two seconds later,
    // makes the first timer fire at 3 s, tune channel 12 and clear the input, so the second timer
    // finds it empty.
    if(isNumber) {
      layoutChannelNumbers.setVisibility(View.VISIBLE);
      if(channelNumberInput.length() < 4) {
        int keyToDigit = keyCodeToDigit(keyCode);
        channelNumberInput += keyToDigit;
      }
      txtChannelNumbers.setText(formatChannelNumber());
      CountDownTimer channelNumberTimer = new CountDownTimer(3000, 3000) {
        private ChannelSchedule selectedChannel;
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          layoutChannelNumbers.setVisibility(View.INVISIBLE);
          // Tunes the first channel whose number matches, for example "0042" parsed as 42, using
          // that channel's first on-air event. The search stops at the first number match even
          // when that channel has nothing on air. Without a data loader it stops before
          // onProgramChanged.
          if(channelNumberInput.length() > 0) {
            int channelNumber = Integer.parseInt(channelNumberInput);
            int ci = 0;
            for (ChannelSchedule channel : epgController.getChannels()) {
              if(channel.getNumber() == channelNumber && epgController.getCurrentChannelName() != channel.getIdText()) {
                for (EpgEvent e : channel.getChannelSchedules()) {
                  if (e.isOnAir()) {
                    epgController.setFocusedEvent(e);
                    if(epgController.getDataLoader() == null) break;
                    epgController.getListener().onProgramChanged(ci, epgController.getFocusedEvent().getPosition(), epgController.getFocusedEvent());
                    epgController.setPlayingEvent(e);
                    epgController.setFocusedChannel(channel);
                    selectedChannel = channel;
                    epgController.setCurrentChannelIndex(ci);
                    epgController.setLastChannel(channel);
                    if(isPlayerFocusable()) {
                      refreshEpg();
                      refreshEpg();
                    }else if(epgController.getPreviewToast() != null) {
                      epgController.getPreviewToast().updateContent();
                    }
                    break;
                  }
                }
                break;
              }
              ci++;
            }
          }
          channelNumberInput = "";
        }
      };
      epgController.setChannelNumberTimer(channelNumberTimer);
      channelNumberTimer.start();
    }

    // The timer subscriber ignores this while the overlay is shown.
    EventBus.getDefault().post(new ShowSmallEpgEvent());
    // Status 1 means this fragment hid the drawer, so menu opens it; otherwise the activity
    // restores its layout.
    if (isDpadMenu) {
      if (getContext() instanceof MainActivity) {
        MainActivity m = (MainActivity) getContext();
         if (m.drawerLayout.getVisibilityStatus() == 1) {
          m.openNavigationDrawer();
        } else {
          m.restoreLayoutState();
        }
      }
      return;
    } else if (isDpadPlay) {
      videoPlayerView.pausePlaybackIfPlaying();

      if(!playerFocusable) {
        videoPlayerView.showControls();
        epgController.setChannelOffset(MODE_PLAYER);
        EventBus.getDefault().post(new ShowPlayerControlsEvent());
      }
      return;
    } else if (isDpadPlayPauseSingular) {
      videoPlayerView.onPlayButtonClicked();

      if(!playerFocusable) {
        videoPlayerView.showControls();
        epgController.setChannelOffset(MODE_PLAYER);
        EventBus.getDefault().post(new ShowPlayerControlsEvent());
      }
      return;
    }
    // Overlay branch. While the menu is visible the guide cannot take focus and every key is
    // swallowed. Back closes the video and refocuses the guide on the playing event.
    if(playerFocusable) {
      setChannelChooserFocusable(true);
      if(isMenuVisible) {
        epgController.getEpgView().setFocusable(false);
        if (isDpadBack) {
            EventBus.getDefault().post(new CloseVideoEvent());
          epgController.getEpgView().setFocusable(true);
          epgController.setFocusedEvent(epgController.getPlayingEvent());
        }

        return;
      }
      // With the guide focused, the mode is forced to MODE_EPG. Left and right move between
      // programs. Up and down move between channels and re-check the lock of the newly focused
      // event, which shows or hides the PIN overlay and sets the PIN flag that center reads.
      if (epgController.getEpgView().isFocused()) {
        epgController.setChannelOffset(MODE_EPG);
        epgController.setTransitioning(false);

        if (epgController.getPreviewToast() != null && epgController.getPreviewToast().isShown()) {
          epgController.getPreviewToast().hidePopup();
        }

        if (isDpadRight) {
          epgController.getEpgView().selectNextProgram();
        }

        if (isDpadLeft) {
          epgController.getEpgView().selectPreviousProgram();
        }

        if (isUp) {
          // At the top channel, up leaves the guide for the group chooser and shows the navigation
          // drawer.
          if (epgController.getEpgView().hasPreviousChannel() || !epgController.getEpgView().isFocused()) {
            epgController.getEpgView().selectPreviousChannel();
            epgController.getEpgView().requestFocus();
            if (epgController.getFocusedEvent() != null) {
              applyChannelLock(epgController.getFocusedEvent().getChannelId());
            }
          } else {
            epgController.getEpgView().clearFocus();

            if (((MainActivity) getActivity()).navigationDrawer != null) {
              ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.VISIBLE);
              ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.VISIBLE);
            }
            channelListChooser.requestFocus();
            return;
          }
        }

        if (isDown) {
          epgController.getEpgView().selectNextChannel();
          if (epgController.getFocusedEvent() != null) {
            applyChannelLock(epgController.getFocusedEvent().getChannelId());
          }
        }

        // Green goes fullscreen on the current stream without tuning anything.
        if (isDpadRefreshEventData) {
          playerFocusable = false;
          ((MainActivity) getActivity()).isEpgOpen = false;


          epgController.setChannelOffset(MODE_EPG);
          epgController.setTransitioning(false);

          hideEpgOverlay();

          if (((MainActivity) getActivity()).navigationDrawer != null) {
            ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.INVISIBLE);
          }
        }
        // applyChannelLock enables the PIN for a locked focused channel, so center asks for it and
        // onPinUnlockedPlay tunes after success. Otherwise center either goes fullscreen, when the
        // focused event is the playing one, or tunes it.
        if (isDpadCenter) {
          if (parentalControl.isPinEnabled()) {
            new PinPromptDialog(((MainActivity)requireActivity()).drawerLayout.getContainer(), parentalControl,requireContext()).show(this::onPinUnlockedPlay);
          } else if (isMenuVisible) {
            epgController.setChannelOffset(MODE_EPG);
            epgController.setTransitioning(false);
            videoPlayerView.hideControls();
            videoPlayerView.pausePlaybackIfPlaying();
          } else {
            //if current channel, open player
            if( epgController.getPlayingEvent().getId() == epgController.getFocusedEvent().getId()) {
              playerFocusable = false;
              ((MainActivity) getActivity()).isEpgOpen = false;


              epgController.setChannelOffset(MODE_EPG);
              epgController.setTransitioning(false);
              
              hideEpgOverlay();

              if (((MainActivity) getActivity()).navigationDrawer != null) {
                ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.INVISIBLE);
                ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.INVISIBLE);
              }
            }
            else {
              tuneToCurrentChannel();
              if (((MainActivity) getActivity()).navigationDrawer != null) {
                ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.VISIBLE);
              }
            }
          }
        }
      }
      // For a live focused event, back steps outward: from the guide to the chooser, then from the
      // chooser to the main navigation with drawer status 2. For any other focused event, back
      // returns the guide to now.
      if (isDpadBack) {
        if (epgController.getFocusedEvent() != null && epgController.getFocusedEvent().isOnAir()) {
          if (epgController.getEpgView().isFocused()) {
            epgController.getEpgView().clearFocus();
            if (((MainActivity) getActivity()).navigationDrawer != null) {
              ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.VISIBLE);
              ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.VISIBLE);
            }
            channelListChooser.requestFocus();
          } else {
            epgController.getEpgView().clearFocus();

            channelListChooser.clearFocus();
            EventBus.getDefault().post(new ShowToolbarEvent());
            ((MainActivity) getActivity()).getDrawerLayout().setVisibilityStatus(2);
            showMainNavigation();
          }
        } else {
          epgController.resetToNow();
        }
        MainActivity.returnedFromEpg = true;
      }
      if (isDpadRefreshEPG) {
        refreshEpg();
      }
    } else {
      // Fullscreen branch. The chooser loses focusability so keys stay with the player.
      // ShowSmallEpgEvent is posted again because this branch acts on controls the timer may
      // close.
      setChannelChooserFocusable(false);
      EventBus.getDefault().post(new ShowSmallEpgEvent());
      if (isDpadPlayerMode) {
        // With the seek bar focusable, left and right only switch the mode to MODE_EPG and stop.
        if ((isDpadLeft || isDpadRight) && videoPlayerView.getVideoSeekBar().isFocusable() && videoPlayerView.getVideoSeekBar().isFocusable()) {
          //Next step move focus into epg small
          epgController.setChannelOffset(MODE_EPG);
          return;
        }
        if (isChannelUp || isUp) {
          AppLog.log(getClass(), "isDpadChannelUp || isDpadUp");
          if (epgController.getPreviewToast().isActive()) {
            epgController.getEpgView().selectPreviousChannel();
          }
        }

        // Down from the seek bar hides the drawer and returns to MODE_EPG. Down from the play
        // button activates the preview toast and enters MODE_CHANNELS. Only an active toast moves
        // to the next channel.
        if (isChannelDown || isDown) {
          AppLog.log(getClass(), "isDpadChannelDown || isDpadDown");
          if(videoPlayerView.getVideoSeekBar().isFocusable()) {
            ((MainActivity) getActivity()).getDrawerLayout().setVisibilityStatus(1);
            epgController.getPreviewToast().setActive(false);
            epgController.setChannelOffset(MODE_EPG);
            ((MainActivity) getActivity()).getDrawerLayout().setEnabled(false);
            return;
          }else if(videoPlayerView.getPlayButtonView().isFocusable()){
            epgController.getPreviewToast().setActive(true);
            ((MainActivity) getActivity()).getDrawerLayout().setEnabled(false);
            epgController.setChannelOffset(MODE_CHANNELS);
            EventBus.getDefault().post(new ShowPlayerControlsEvent());
          }
          if (epgController.getPreviewToast().isActive()) {
            AppLog.log(getClass(), "epgDataManager.getEpgView().selectNextChannel()");
            epgController.getEpgView().selectNextChannel();
          }
        }

        // Back closes the preview toast if it is shown, otherwise moves focus to a focusable play
        // button, otherwise reopens the guide overlay with the navigation drawer.
        if (isDpadBack) {
          if(epgController.getPreviewToast().isShown()) {
            epgController.getPreviewToast().hidePopup();
            videoPlayerView.hideControls();
            epgController.setChannelOffset(MODE_EPG);
            Log.d("AZDIO","isDpadBack epgDataManager.getChannelChangePreviewToastView().isShown() ");
          }else if(videoPlayerView.getPlayButtonView().isFocusable()){
            ViewUtils.focus(videoPlayerView.getPlayButtonView());
            Log.d("AZDIO","isDpadBack videoPlayerView.getPlayButtonView().isFocusable()");
          }
          else {
            epgController.setChannelOffset(MODE_EPG);
            refreshEpg();
            Log.d("AZDIO","isDpadBack  epgDataManager.setSmallEpgVisibilityStatus(SMALL_EPG_CLOSED)");
            if (((MainActivity) getActivity()).navigationDrawer != null) {
              ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.VISIBLE);
              ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.VISIBLE);
            }
          }
        }
      } else if (isDpadChannelsMode) {
        // Center asks for the PIN when it is enabled. Without a PIN it tunes only when the focused
        // event differs from the playing one.
        if (isDpadCenter) {
            if (parentalControl.isPinEnabled()) {
                new PinPromptDialog(((MainActivity)requireActivity()).drawerLayout.getContainer(), parentalControl, requireContext()).show(this::onPinUnlockedChannelUp);
            } else {
                if(epgController.getPlayingEvent().getId() != epgController.getFocusedEvent().getId()) {
                    tuneToCurrentChannel();
                }
            }
        }
        if (isDpadLeft) {
          epgController.getEpgView().selectPreviousProgram();

          EventBus.getDefault().post(new ShowPlayerControlsEvent());
        }
        // Up selects the previous channel and scrolls the preview toast to the new index. When the
        // preview is not active it cancels the preview and tunes at once.
        if (isChannelUp || isUp) {
          epgController.getEpgView().selectPreviousChannel();
          if (epgController.getPreviewToast() != null) {
            int channelPosition = epgController.getCurrentChannelIndex();
            epgController.getPreviewToast().scrollToChannel(channelPosition);
          }

          if(!epgController.isPreviewActive()){
            epgController.cancelPreview();
            tuneToCurrentChannel();
          }

          EventBus.getDefault().post(new ShowPlayerControlsEvent());
        }

        // While the overlay is shown, down only switches to MODE_EPG. Otherwise the first press
        // after entering the list, with the count at 0, keeps the selection and later presses
        // pause and move down one channel. For example, two presses move one channel.
        if (isChannelDown || isDown) {
          videoPlayerView.setControlsFocusable(false);
          epgController.getPreviewToast().setFocusHidden(false);
          if(this.playerFocusable) {
            epgController.setChannelOffset(MODE_EPG);
            return;
          }
          epgController.cancelPreview();

          if (channelDownCount != 0) {
            videoPlayerView.getVideoPlayer().pause();
            epgController.getEpgView().selectNextChannel();

            if (epgController.getPreviewToast() != null) {
              int channelPosition = epgController.getCurrentChannelIndex();
              epgController.getPreviewToast().scrollToChannel(channelPosition);
            }
          }
          if(!epgController.isPreviewActive()){
            epgController.cancelPreview();
            tuneToCurrentChannel();
          }
          EventBus.getDefault().post(new ShowPlayerControlsEvent());
            channelDownCount++;
        }

        if (isDpadRight) {
          epgController.getEpgView().selectNextProgram();
          EventBus.getDefault().post(new ShowPlayerControlsEvent());
        }

        // Back restores focus to the controls and resets the count. It returns to player mode if
        // the options are visible; otherwise it closes the toast or, without one, reopens the
        // guide.
        if (isDpadBack) {
          videoPlayerView.setControlsFocusable(true);
          epgController.getPreviewToast().setFocusHidden(true);
          if (channelDownCount != 0) {
            channelDownCount = 0;
          }

          if (videoPlayerView.getVideoOptionsContainer().getVisibility() == View.VISIBLE) {
            ViewUtils.focus(videoPlayerView.getPlayButtonView());
            epgController.setChannelOffset(MODE_PLAYER);
            EventBus.getDefault().post(new ShowPlayerControlsEvent());
            return;
          } else {
            epgController.setChannelOffset(MODE_EPG);
            if (epgController.getPreviewToast().isShown()) {
              epgController.getPreviewToast().hidePopup();
              videoPlayerView.hideControls();
            } else {
              refreshEpg();
            }
          }
        }
      } else {
        // Any other mode, normally MODE_EPG. Back first syncs the index to the focused channel,
        // then reopens the guide if the options are hidden in MODE_EPG; otherwise it hides the
        // controls and the toast.
        if (isDpadBack) {
          for (ChannelSchedule channel : epgController.getChannels()) {
            if (channel == epgController.getFocusedChannel()) {
              epgController.setCurrentChannelIndex(epgController.getChannels().indexOf(channel));
            }
          }
          if(videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && isDpadEpgMode) {
              epgController.getEpgView().setLastWatchedChannelPosition(epgController.getEpgView().getLastWatchedChannelPosition());
              epgController.setChannelOffset(MODE_EPG);
              refreshEpg();
            if (((MainActivity) getActivity()).navigationDrawer != null) {
              ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.VISIBLE);
              ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.VISIBLE);
            }
          }else {
            videoPlayerView.hideControls();
            if (epgController != null && epgController.getPreviewToast() != null && epgController.getPreviewToast().isShown()) {
              epgController.getPreviewToast().hidePopup();
            }
          }
        }

        if (isLeft || isDpadLeft) {
          if (videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && isDpadEpgMode) {
            videoPlayerView.showControls();
          }
        }

        if (isRight || isDpadRight) {
          if(videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && isDpadEpgMode) {
            videoPlayerView.showControls();
          }
        }

        // These up blocks both run on one press. The first sets MODE_CHANNELS, and the second then
        // selects the previous channel and tunes it at once.
        if (isUp) {
          AppLog.log(getClass(), "isDpadUp 1684");
          if(videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE) {
            epgController.setChannelOffset(MODE_CHANNELS);
            EventBus.getDefault().post(new ShowPlayerControlsEvent());
          }

        }

        if (isChannelUp || isUp) {
          epgController.getEpgView().setLastWatchedChannelPosition(epgController.getEpgView().getLastWatchedChannelPosition());
          if(videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE) {
            epgController.setChannelOffset(MODE_CHANNELS);
            epgController.getEpgView().selectPreviousChannel();

            epgController.cancelPreview();
            tuneToCurrentChannel();
            epgController.getPreviewToast().setFocusHidden(false);
          }
        }

        // isDpadChannelsMode was captured at the start, so after this switch to MODE_CHANNELS the
        // block below still sees false. Unless the options container became visible in between,
        // the same down press also moves one channel and tunes.
        if (isDown && videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && !isDpadChannelsMode) {
          epgController.setChannelOffset(MODE_CHANNELS);
          EventBus.getDefault().post(new ShowPlayerControlsEvent());
          videoPlayerView.getVideoOptionsContainer().setFocusable(false);
        }

        if (isChannelDown || isDown) {
          epgController.getEpgView().setLastWatchedChannelPosition(epgController.getEpgView().getLastWatchedChannelPosition());
          if (videoPlayerView.getVideoOptionsContainer().getVisibility() == View.INVISIBLE && !isDpadChannelsMode) {
            videoPlayerView.getVideoPlayer().pause();
            epgController.setChannelOffset(MODE_CHANNELS);

            epgController.getEpgView().selectNextChannel();

            epgController.cancelPreview();
            tuneToCurrentChannel();
            if(epgController.getPreviewToast() != null) {
              epgController.getPreviewToast().setFocusHidden(false);
            }

          }
        }

        // Without a PIN, center leaves channel browsing: the count resets, the controls return in
        // MODE_PLAYER, and the focused event and last channel go back to what is playing.
        if (isDpadCenter) {
          if (parentalControl.isPinEnabled()) {
            new PinPromptDialog(((MainActivity)requireActivity()).drawerLayout.getContainer(), parentalControl,requireContext()).show(this::onPinUnlockedChannelDown);
          } else {
            channelDownCount = 0;
            videoPlayerView.showControls();
            epgController.setChannelOffset(MODE_PLAYER);
            EventBus.getDefault().post(new ShowPlayerControlsEvent());

            epgController.setFocusedEvent(epgController.getPlayingEvent());
            epgController.setLastChannel(epgController.getFocusedChannel());

            if(epgController.getPreviewToast() != null) {
              epgController.getPreviewToast().setFocusHidden(true);
            }

            for (ChannelSchedule channel : epgController.getChannels()) {
              if (channel == epgController.getFocusedChannel()) {
                epgController.setCurrentChannelIndex(epgController.getChannels().indexOf(channel));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Takes the first unlocked channel in list order and uses its first on-air event. If that
   * channel has nothing on air, or every channel is locked, the passed event becomes the playing
   * event unchanged.
   */
  private void selectFirstUnlockedEvent(EpgEvent event) {
      for (ChannelSchedule channel : epgController.getChannels()) {
          if (!isChannelLocked(channel.getId())) {
              for (EpgEvent ev : channel.getChannelSchedules()) {
                  if (ev.isOnAir()) {
                      event = ev;
                      break;
                  }
              }
              break;
          }
      }
      epgController.setPlayingEvent(event);
  }

  /**
   * KEYCODE_0 and any non-digit key both give 0.
   */
  private int keyCodeToDigit(int keyCode) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_1:
        return 1;
      case KeyEvent.KEYCODE_2:
        return 2;
      case KeyEvent.KEYCODE_3:
        return 3;
      case KeyEvent.KEYCODE_4:
        return 4;
      case KeyEvent.KEYCODE_5:
        return 5;
      case KeyEvent.KEYCODE_6:
        return 6;
      case KeyEvent.KEYCODE_7:
        return 7;
      case KeyEvent.KEYCODE_8:
        return 8;
      case KeyEvent.KEYCODE_9:
        return 9;
      case KeyEvent.KEYCODE_0:
      default:
        return 0;
    }
  }

  /**
   * Pads the input on the left to width 4 and shows the padding as underscores, for example "12"
   * becomes "__12".
   */
  private String formatChannelNumber() {
    int maxSize = 4;
    String formattedChannelNumber = String.format("%" + maxSize + "s", channelNumberInput).replaceAll(" ", "_");
    return formattedChannelNumber;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShouldOpenEpgEvent(ShouldOpenEpgEvent event) {
    ((MainActivity) getActivity()).isEpgOpen = false;
    epgController.setChannelOffset(MODE_PLAYER);
    hideEpgOverlay();
    videoPlayerView.showControls();
    EventBus.getDefault().post(new ShowPlayerControlsEvent());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShowSmallEpgEvent(ShowPlayerControlsEvent event) {
    EventBus.getDefault().post(new ShowSmallEpgEvent());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void startSmallEPGTimer(ShowSmallEpgEvent event) {
    // Only the fullscreen player uses the timer. Any earlier timer is cancelled so only the latest
    // press counts. After 5000 ms the controls are closed only if they are still visible, and the
    // current index is synced to the focused channel.
    if(isPlayerFocusable()) return;
    if (smallEpgTimer != null) {
      smallEpgTimer.cancel();
      smallEpgTimer = null;
    }
    smallEpgTimer = new CountDownTimer(5000, 1000) {

      @Override
      public void onTick(long millisUntilFinished) {

      }

      @Override
      public void onFinish() {
        if(videoPlayerView.areControlsVisible()) {
          closeSmallEpg();
          for (ChannelSchedule channel : epgController.getChannels()) {
            if (channel == epgController.getFocusedChannel()) {
              epgController.setCurrentChannelIndex(epgController.getChannels().indexOf(channel));
            }
          }
        }
      }
    };

    smallEpgTimer.start();
  }


  @Subscribe
  public void onEvent(CarouselLoadedEvent event) {
    // Acts only while a catch-up entry is pending. If the controller is switching, it drops the
    // entry and pending seek, posts a synthetic key, and clears the overlay and spinner; otherwise
    // it retries the pending target.
    if (catchupInfo != null) {
      if (epgController.switching){
        catchupInfo = null;
        epgController.setPendingSeek(null);
        EventBus.getDefault().post(new RemoteControlEvent(184));
        carouselElementLoadingBlackOverlay.setVisibility(View.GONE);
        closeSmallEpg();
        progressBar.setVisibility(View.GONE);
      } else {
        epgController.processPendingTarget();
      }
    }
  }

  @Subscribe
  public void onEvent(TuneChannelEvent event) {
    // Moves the guide to the focused channel's next program and plays it from the start.
    epgController.getEpgView().selectNextProgram();
    tuneToEvent(epgController.getFocusedEvent(), new DateTime(), new ContentAsset(epgController.getFocusedEvent()));
    videoPlayerView.seekToSeconds(0);
  }

  private boolean isChannelLocked(Integer channelId) {
    // A recorded PIN attempt for the channel skips the lock. Ids are compared with equals because
    // boxed Integers above 127 are separate objects, so for example id 1000 would not match by
    // reference.
    if (parentalControl.hasAttempt(channelId)) return false;

    boolean locked = false;
    Context ctx = requireContext();
    if (ctx != null) {
      ChannelGroup adult = parentalControl.loadLockedChannels(ctx);
      if (adult != null) {
        ArrayList<Integer> ids = adult.getChannelIds();
        if (ids != null) {
          for (Integer id : ids) {
            if (id != null && id.equals(channelId)) {
              locked = true;
              break;
            }
          }
        }
      }
    }
    return locked;
  }

  private void updateProgressVisibility(Boolean b){
    // A null value counts as not loading.
    progressBar.setVisibility(b != null && b ? View.VISIBLE : View.GONE);
  }

  private void setChannelChooserList(final ArrayList channelGroups){ setupChannelChooser(channelGroups); }

  /**
   * Records an attempt expiring TIMEOUT_MILLIS from now for the focused channel, so
   * isChannelLocked reports it unlocked, then hides the PIN overlay and tunes. The two handlers
   * below do the same.
   */
  private void onPinUnlockedPlay() {
    parentalControl.recordAttempt(epgController.getFocusedEvent().getChannelId(),new Date(new Date().getTime() + ChangePinViewModel.TIMEOUT_MILLIS));
    videoPlayerView.setEnterPinVisible(false);
    parentalControl.setPinEnabled(false);
    tuneToCurrentChannel();
  }

  private void onPinUnlockedChannelUp() {
    parentalControl.recordAttempt(epgController.getFocusedEvent().getChannelId(),new Date(new Date().getTime() + ChangePinViewModel.TIMEOUT_MILLIS));
    videoPlayerView.setEnterPinVisible(false);
    parentalControl.setPinEnabled(false);
    tuneToCurrentChannel();
  }

  private void onPinUnlockedChannelDown() {
      parentalControl.recordAttempt(epgController.getFocusedEvent().getChannelId(),new Date(new Date().getTime() + ChangePinViewModel.TIMEOUT_MILLIS));
    videoPlayerView.setEnterPinVisible(false);
    parentalControl.setPinEnabled(false);
    tuneToCurrentChannel();
  }

  /**
   * Checks the lock and updates the player to match. Locked pauses, blocks playback and hides the
   * controls; unlocked lifts the block and restarts playback. The PIN flag it sets is what the
   * center key reads.
   */
  private boolean applyChannelLock(Integer channelId) {
    boolean locked = isChannelLocked(channelId);
    if (videoPlayerView != null) {
      videoPlayerView.setEnterPinVisible(locked);
      if (locked) {
        videoPlayerView.pausePlaybackIfPlaying();
        videoPlayerView.setShouldStopPlayback(true);
        videoPlayerView.hideControls();
      } else {
        videoPlayerView.setShouldStopPlayback(false);
        videoPlayerView.restartPlayback();
      }
    }
    parentalControl.setPinEnabled(locked);
    return locked;
  }

  private void refreshChannelGroup(ChannelGroup group) {
    // Re-applies only the group whose name matches the selected group, ignoring case, so a
    // reloaded group list refreshes the active filter with fresh ids.
    if (group.getName().equalsIgnoreCase(epgController.getPlaybackInfo().getName())) {
      epgController.setPlaybackInfo(group);
      filterChannelsByGroup(group);
      channelChooserAdapter.notifyDataSetChanged();
    }
  }
  private void applyChannelGroups(final ArrayList channelGroups){
    // forEach needs API 24 (N); on older devices the selected group is not re-applied.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      channelGroups.forEach((Consumer<ChannelGroup>) group -> refreshChannelGroup(group));
    }
  }

  private void filterChannelsByGroup(ChannelGroup group) {
    if (epgController.getPreviewToast() != null) {
      epgController.getPreviewToast().scrollToTop();
    }
    // The full grid is cached on the first filter. An empty grid returns early, which also skips
    // refreshEpg.
    if (allChannels == null && allChannelEvents == null && channelsById == null) {
      if (epgController.getEpgGrid().getChannels() == null || epgController.getEpgGrid().getChannels().size() == 0) {
        return;
      }
      allChannels = epgController.getEpgGrid().getChannels();
      allChannelEvents = epgController.getEpgGrid().getProgramLists();
      channelsById = new Hashtable<Integer, ChannelSchedule>();
      for (ChannelSchedule cs: allChannels) {
        channelsById.put(cs.getId(), cs);
      }
    }
    // Channels are listed in the group's id order and unknown ids are skipped, so ids [7, 3, 99]
    // with 99 not loaded give channels 7 then 3. A null or empty id list, as in "All channels",
    // restores the full grid.
    if (group.getChannelIds() != null && group.getChannelIds().size() > 0) {
      ArrayList<ChannelSchedule> channels = new ArrayList<ChannelSchedule>();
      List<List<EpgEvent>> events = new ArrayList<List<EpgEvent>>();
      for (int id: group.getChannelIds()) {
        ChannelSchedule channel = channelsById.get(id);
        if (channel != null) {
          channels.add(channel);
          events.add(channel.getChannelSchedules());
        }
      }
      epgController.getEpgGrid().setChannels(channels);
      epgController.getEpgGrid().setProgramLists(events);
      epgController.setChannels(channels);
    } else {
      epgController.getEpgGrid().setChannels(allChannels);
      epgController.getEpgGrid().setProgramLists(allChannelEvents);
      epgController.setChannels((ArrayList<ChannelSchedule>) allChannels);
    }

    // Runs only when the selected event's channel is outside the group and the group has loaded
    // channels. It tunes the first channel's live event unless that is already selected, then
    // resets the grid to row 0.
    if (group.getChannelIds() != null && !group.getChannelIds().contains(epgController.getFocusedEvent().getChannelId())
        && !epgController.getEpgGrid().getChannels().isEmpty()) {
      for (EpgEvent e : epgController.getEpgGrid().getChannels().get(0).getChannelSchedules()) {
        if (e.isOnAir()) {
          if(epgController.getFocusedEvent().getId() != e.getId()){
            epgController.setFocusedEvent(e);
            tuneToCurrentChannel();
            break;
          }
        }
      }
      epgController.setCurrentChannelIndex(0);
      epgController.getEpgView().setEPGData(epgController.getEpgGrid());
      epgController.getEpgView().refresh();
      epgController.getEpgView().restoreSelection();
      epgController.getEpgView().requestFocus();
    }
    // Reopens the guide overlay on the new list.
    refreshEpg();
  }

  /**
   * Prepends an "All channels" entry with id "-1" and no channel ids, which filterChannelsByGroup
   * treats as no filter. Each call creates a new adapter. Choosing a group stores it as the
   * controller's playback info and filters the grid.
   */
  private void setupChannelChooser(final ArrayList channelGroups) {
    final ArrayList<ChannelGroup> groups = new ArrayList<ChannelGroup>();

    groups.add(new ChannelGroup("-1", getResources().getString(R.string.all_channels), null));
    groups.addAll(channelGroups);
    channelListChooser.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    channelChooserAdapter = new ChannelListAdapter(getContext(), epgController, groups, new ChannelListAdapter.ChannelSelectedListener() {
      @Override
      public void onChannelSelected(ChannelGroup channel) {
        epgController.setPlaybackInfo(channel);
        filterChannelsByGroup(channel);
      }
    });
    channelListChooser.setAdapter(channelChooserAdapter);

    // Whenever the guide gains focus, the navigation drawer and top shadow are hidden.
    epgController.getEpgView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          if (getActivity() != null) {
            if (((MainActivity) getActivity()).navigationDrawer != null) {
                ((MainActivity) getActivity()).navigationDrawer.setVisibility(View.INVISIBLE);
                ((MainActivity) getActivity()).getTopBarShadow().setVisibility(View.INVISIBLE);
            }
          }
        }
      }
    });
    epgController.getEpgView().requestFocus();
      // If the controller already holds a selected group, it is re-applied 500 ms later with the
      // fresh group objects.
      if(epgController.getPlaybackInfo() != null) {
      new Handler().postDelayed(() -> applyChannelGroups(groups), 500);
    }
  }

  /**
   * Status 0 makes the menu key restore the layout instead of opening the drawer.
   */
  private void showMainNavigation() {
    ((MainActivity) getActivity()).showNavigationDrawer();
    ((MainActivity) getActivity()).getDrawerLayout().setVisibilityStatus(0);
  }
  /**
   * Sets the adapter's flag for future rows and updates the rows already laid out.
   */
  private void setChannelChooserFocusable(boolean showOverlay) {
    if (channelChooserAdapter == null) return;
    channelChooserAdapter.setFocusable(showOverlay);
    for (int i = 0; i < channelListChooser.getChildCount(); i++) {
      channelListChooser.getChildAt(i).setFocusable(showOverlay);
      channelListChooser.getChildAt(i).setFocusableInTouchMode(showOverlay);
    }

  }

  /**
   * Status 1 is what the menu key checks before opening the drawer.
   */
  private void hideMainNavigation() {
    ((MainActivity) getActivity()).getDrawerLayout().setFocusable(false);
    ((MainActivity) getActivity()).getDrawerLayout().setSelected(false);
    ((MainActivity) getActivity()).getDrawerLayout().clearFocus();
    ((MainActivity) getActivity()).getDrawerLayout().setVisibilityStatus(1);
  }

  public boolean isPlayerFocusable() {
    return playerFocusable;
  }

  /**
   * Hands the asset to the player and the view model. Without an HLS URL, a stream URL is
   * requested only for MISSING_SUBSCRIPTION or NEW_CUSTOMER; with one, the status becomes OK.
   */
  private void setupPlayback() {
    videoPlayerView.setUp(currentPlayback);
    playerViewModel.setCurrentAsset(currentPlayback);

    if (currentPlayback.getMovie().getHlsUrl() == null) {
      if (currentPlayback.getPlayStatus() != PlayStatus.OK && currentPlayback.getPlayStatus() != PlayStatus.NOT_AUTHENTICATED
          && (currentPlayback.getPlayStatus() == PlayStatus.MISSING_SUBSCRIPTION || currentPlayback.getPlayStatus() == PlayStatus.NEW_CUSTOMER)) {
        playerViewModel.loadStreamUrl();
      }
    } else {
      currentPlayback.setPlayStatus(PlayStatus.OK);
    }
  }

  public boolean setPlaybackIfChanged(ContentAsset playback) {
    // Returns false and keeps the current setup when the ids match, so retuning the same asset
    // does not restart it.
    if (currentPlayback != null && currentPlayback.getId() == playback.getId()) {
      return false;
    }
    currentPlayback = playback;
    setupPlayback();
    return true;
  }

  /**
   * The player is paused first. A past event without a catch-up URL shows a non-cancelable dialog
   * and returns without setting anything. Dismissing the dialog restores playerFocusable from the
   * preview toast's state. The playing event changes only when a new asset was actually set.
   */
  public void tuneToEvent(final EpgEvent event, final DateTime now, final ContentAsset playback) {
    videoPlayerView.getVideoPlayer().pause();

    boolean playbackSet = false;
    if (event.isOnAir() || now.isBefore(playback.getStartDate())) {
      playback.setVideoType(PlaybackEventRequest.VideoType.CHANNEL);
      playback.setChannelId(event.getChannelId());
      playbackSet = setPlaybackIfChanged(playback);
    } else {
      if (event.getCatchupUrl().isEmpty()) {
        DialogHelper.showNonCancelableDialog((Activity) getContext(), R.string.channel_fragment_old_event_message, R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (epgController.getPreviewToast() != null && epgController.getPreviewToast().isShown()) {
              playerFocusable = false;
            } else {
              playerFocusable = true;
            }
            dialog.dismiss();
          }
        });
        return;
      } else {
        playback.setVideoType(PlaybackEventRequest.VideoType.CATCHUP);
        playback.getMovie().setContentUrl(event.getCatchupUrl());
        playbackSet = setPlaybackIfChanged(playback);
      }
    }
    if (playbackSet) {
      epgController.setPlayingEvent(event);
    }
  }
}
