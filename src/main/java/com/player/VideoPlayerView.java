/*
 * Displays and controls video playback for on-demand titles, catch-up recordings and live EPG
 * events. It binds its child views with ButterKnife, drives a CustomVideoView, and listens on
 * EventBus for player readiness, errors, end of playback and requests to open or close.
 * setUp(asset) is the entry point: it either starts a countdown to a future start or loads a
 * stream, then derives the live and seek flags that the control and key handlers read. After
 * startPlayer, the progressUpdater runnable reposts itself on mainHandler every 100 ms; it tracks
 * watched time and moves to the next EPG event when a live event ends. The host calls onAttach and
 * onDetach around the view's visible life, which register and unregister it with EventBus, and
 * calls releasePlayer to stop the timers and save a continue-watching row for logged-out users.
 */
package com.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.model.CarouselElement;
import com.model.ContentAsset;
import com.model.Metadata;
import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;
import com.network.requests.PlaybackEventRequest;
import com.rocstar.tv.es.R;
import com.room.AppDatabase;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;
import com.obrora.AdSeekBar;

import app.player.support.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.Settings;
import utils.TimeUtils;
import app.player.support.TokenUtil;
import app.player.support.VideoAnalytics;
import app.player.support.ViewUtils;

import app.viewmodel.RegistrationViewModel;

import api.ApiService;
import api.ApiClient;
import app.epg.EpgController;
import entity.FavoriteEntity;
import app.inject.AppComponent;
import focus.FocusHighlighter;
import android.text.TextUtils;
import events.ClosePlayerControlEvent;
import events.HttpErrorEvent;
import events.EpisodeChangedEvent;
import events.OpenVideoEvent;
import events.FullscreenEvent;
import events.PauseEvent;
import events.PlaybackTickEvent;
import events.PlaybackReadyEvent;
import events.PlaybackEndedEvent;

import java.util.Calendar;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Instant;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayerView
        extends LinearLayout
        implements View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag passed to AppLog by the time formatters and by releasePlayer.
     */
    private static final String TAG = VideoPlayerView.class.getSimpleName();

    protected RegistrationViewModel viewModel;
    @BindView(R.id.add_to_watchlist_video)
    ImageView addToWatchlistVideoButton;
    @BindView(R.id.all_controls_background)
    View allControlsBackground;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.mid_buttons_layout)
    RelativeLayout midButtonsLayout;
    @BindView(R.id.enter_pin_video_fragment)
    FrameLayout enterPinFrameLayout;
    @BindView(R.id.video_options_container)
    RelativeLayout videoOptionsContainer;
    @BindView(R.id.video_parent)
    FrameLayout videoParent;
    @BindView(R.id.video_player)
    CustomVideoView videoPlayer;
    @BindView(R.id.play_button)
    AppCompatImageView playButtonView;
    @BindView(R.id.black_background)
    View blackBackground;
    @BindView(R.id.video_asset_title)
    TextView videoAssetTitle;
    @BindView(R.id.video_container)
    RelativeLayout videoContainer;
    @BindView(R.id.video_progress)
    TextView videoProgress;
    @BindView(R.id.video_duration)
    TextView videoDurationView;
    @BindView(R.id.catchup_button)
    AppCompatImageView catchupButtonView;
    @BindView(R.id.add_to_watchlist_video_text)
    TextView addToWatchlistVideoText;
    @BindView(R.id.video_next_episode)
    TextView nextEpisode;
    @BindView(R.id.jump_button)
    AppCompatImageView jumpButton;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.video_fullscreen)
    ImageView videoFullScreen;
    @BindView(R.id.video_skip_ad_text)
    TextView videoSkipAds;
    @BindView(R.id.video_seekbar)
    AppCompatSeekBar videoSeekBar;
    @BindView(R.id.forward_button)
    AppCompatImageView forwardButton;
    @BindView(R.id.backward_button)
    AppCompatImageView backwardButton;
    @BindView(R.id.live_starts_in_text)
    AppCompatTextView liveStartsInTextView;
    @BindView(R.id.setting_button)
    Button playerMoreSettingsButton;
    /**
     * Local watchlist store, written by releasePlayer and cleared by requestNextEpisode and the
     * playback-ended handler, with no null check.
     */
    AppDatabase database;
    /**
     * Login state that decides between the authenticated and public asset requests and picks who
     * gets local watchlist writes or deletes.
     */
    AppSession session;
    // To call ContentAsset request
    ApiClient apiClient;
    /**
     * Shared EPG state: the playing event, the focused event and channel, the popup and the
     * preview toast. setUp, showControls, hideControls, onKey and progressUpdater all dereference
     * it without a check, so it must be set before any of them runs.
     */
    EpgController playerController;
    /**
     * The asset on screen. setUp and setupActualPlayEvent replace it, and progressUpdater builds
     * it from the playing EPG event when it is null. Most control methods read it without a null
     * check.
     */
    private ContentAsset currentAsset;
    private CarouselElement carousel;
    private boolean hasStarted;
    private Timer saveTimer;
    /**
     * Position in ms captured by onDetach while playing. onAttach seeks back to it when it is
     * positive, and the playback-ended handler resets it to 0 so a finished video does not resume.
     */
    private int savedPosition;
    /**
     * Set by the first PlaybackReadyEvent that passes the mobile-data check. requestNextEpisode
     * clears it so the next stream is checked again.
     */
    private boolean playerStarted;
    /**
     * Set by the fullscreen button and by enterFullscreen. applyFullscreenLayout changes it only
     * on phones, or to false when explicit layout params are given.
     */
    private boolean isFullscreen;
    /**
     * True while the start countdown is ticking. onDetach turns it into resumePending.
     */
    private boolean liveCountdownActive;
    private boolean forceFullscreen;
    /**
     * Set by onDetach when a countdown was running. onAttach then reruns setUp unless the
     * countdown is still active.
     */
    private boolean resumePending;
    /**
     * Period of progressUpdater, and also the amount added to watchedMs on each playing tick, so
     * watchedMs counts playing time in 100 ms steps.
     */
    private final long UPDATE_INTERVAL_MS = 100;
    private final int defaultSkipSeconds = 15;
    /**
     * Both handlers use the no-argument Handler constructor, so they bind to the looper of the
     * thread that builds the view. mainHandler schedules progressUpdater; backgroundHandler is
     * only cleared in releasePlayer.
     */
    private Handler mainHandler = new Handler();
    private Handler backgroundHandler = new Handler();
    public boolean keepControlsVisible = false;
    /**
     * Non-null while a countdown exists. startPlayer, restartPlayback and both pause paths treat
     * non-null as not yet playable. onFinish does not clear it; the setUp call it makes cancels
     * and nulls it once the asset is no longer upcoming.
     */
    private CountDownTimer liveCountdownTimer;
    /**
     * True when the asset has a non-empty catch-up URL. setUp combines it with isLiveNow to derive
     * seekLocked and canSeekLive.
     */
    private boolean hasEpisodes = false;
    /**
     * True when the host's current fragment is the channels screen. It stops onAttach from
     * resuming and turns off the watchlist writes and deletes.
     */
    private boolean inChannelsFragment;
    private boolean isChannelLive = false;
    private boolean hasPreviewUrl = false;
    /**
     * Seek-bar value in seconds last reported by the bar or the live helpers. onKey compares it
     * with seekProgressMs to decide whether Right returns to the live stream.
     */
    private int focusedProgress;
    /**
     * Live now with no catch-up. rewind and fastForward return at once, and showControls disables
     * the bar and dims the skip buttons.
     */
    private boolean seekLocked;
    /**
     * Live now with catch-up, which lets Right past the live start point reload the live stream.
     */
    private boolean canSeekLive;
    private ContentAsset nextEpisodeAsset;
    /**
     * D-pad seek step in seconds. It starts at 10, grows by 10 on each tick of seekStepTimer, and
     * returns to 10 when the timer finishes.
     */
    private CountDownTimer seekStepTimer;
    private int seekStepSeconds = 10;
    /**
     * Seek target in ms parked until the new stream reports ready; -1 means none. Only the
     * PlaybackReadyEvent handler applies it and resets it.
     */
    private int pendingSeekMs = -1;
    /**
     * When set through setShouldStopPlayback, the next PlaybackReadyEvent pauses once and shows
     * the controls, then clears the flag.
     */
    private boolean shouldStopPlayback = false;

    // Tracks playback progress and moves on to the next EPG event once the playing live event has ended
    Runnable progressUpdater = new Runnable() {

        // Last whole percent seen. It starts at 0, so reaching 0% is not reported; the first
        // report comes at 5%.
        private int lastPercent;

        // Computes the integer percent watched as position divided by duration times 100, and
        // sends analytics only when the percent changes to a multiple of 5. For example, 61 000 of
        // 600 000 ms gives 10.16, truncated to 10, which is sent once; the following ticks at 11%
        // are skipped.
        private void reportProgress() {
            if (currentAsset != null) {
                // Waits for a known positive duration before dividing.
                if (videoPlayer != null && videoPlayer.getDuration() > 0) {
                    long duration = videoPlayer.getDuration();
                    int percent = (int) ((float) videoPlayer.getCurrentPosition() / duration * 100);

                    if (lastPercent != percent) {
                        lastPercent = percent;

                        if (lastPercent % 5 == 0) {
                            VideoAnalytics.sendVideoProgressEvent(currentAsset, lastPercent);
                        }
                    }
                }
            }
        }

        // The last line always reposts, so once scheduled this keeps running every 100 ms. Only
        // removeCallbacks, in the pause helper, onDetach, releasePlayer and startPlayer, stops it.
        @Override
        public void run() {
            if (videoPlayer.isPlaying()) {
                // For guide playback with no asset yet, wraps the controller's playing event so
                // the live-end check below can match it by id.
                if (currentAsset == null && playerController.getPlayingEvent() != null) {
                    currentAsset = new ContentAsset(playerController.getPlayingEvent());
                }
                // Advances only when the asset is the controller's playing event (same id), its
                // content type is LIVE, and the wall clock is past that event's end time.
                if (currentAsset != null && playerController.getPlayingEvent() != null
                        && playerController.getPlayingEvent().getId() == currentAsset.getId()
                        && currentAsset.getMetadata().getContentType() == Metadata.ContentType.LIVE &&
                        System.currentTimeMillis() > playerController.getPlayingEvent().getEndTime()) {
                    int counter = 0;
                    // Takes the playing event's schedule index and plays the next entry when there
                    // is one. For example, index 3 of 10 moves to index 4, while index 9, the
                    // last, falls through.
                    int nextPosition = playerController.getFocusedChannel().getChannelSchedules().indexOf(playerController.getPlayingEvent());
                    if (nextPosition >= 0 && nextPosition
                                               < playerController.getFocusedChannel().getChannelSchedules().size()
                                                 - 1) {
                        EpgEvent battleNextEvent = playerController.getFocusedChannel().getChannelSchedules().get(++nextPosition);
                        setupActualPlayEvent(battleNextEvent);
                    } else {
                        // Reached when indexOf finds no match or the event is last. The scan
                        // matches by id and plays the following entry if it exists, so the last
                        // event of the schedule leaves playback unchanged.
                        for (EpgEvent battleNextEvent : playerController.getFocusedChannel().getChannelSchedules()) {
                            if (battleNextEvent.getId() == playerController.getPlayingEvent().getId()) {
                                if (playerController.getFocusedChannel().getChannelSchedules().size() > counter + 1) {
                                    battleNextEvent = (playerController.getFocusedChannel().getChannelSchedules().get(counter + 1));
                                    setupActualPlayEvent(battleNextEvent);
                                    break;
                                }
                            }
                            counter += 1;
                        }
                    }
                }
                // Outside a live-now window, keeps progress analytics, watched time, position and
                // duration current; releasePlayer stores the last three for continue watching.
                if (!isLiveNow) {
                    reportProgress();
                    watchedMs += UPDATE_INTERVAL_MS;
                    playbackPositionMs = videoPlayer == null ? 0 : videoPlayer.getCurrentPosition();
                    durationMs = videoPlayer == null ? 0 : videoPlayer.getDuration();
                }
            }

            mainHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };
    /**
     * Seek-bar maximum for live events, as the event's end minus its start in the seconds returned
     * by TimeUtils.parseSeconds.
     */
    private int seekMax;
    /**
     * Live seek-bar start point: TimeUtils.parseMillis of the event start when live now, otherwise
     * 0. showControls and onKey read it back.
     */
    private long seekProgressMs;
    private boolean controlsEnabled = true;
    private long watchedMs;
    private long durationMs;
    private long playbackPositionMs;
    /**
     * Computed only in setUp: true when the asset is live or an EPG event and now lies inside its
     * licensing window.
     */
    private boolean isLiveNow;
    /**
     * Backgrounds that controls had before the focus highlight, keyed by view, so that losing
     * focus can restore them. Hashtable rejects null values, which is why a null background is not
     * stored.
     */
    private Dictionary<View, Drawable> savedBackgrounds = new Hashtable<>();

    /**
     * Constructor for code. Both constructors inflate and bind through initView, which casts the
     * Context to MainActivity.
     */
    public VideoPlayerView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Pauses only when the player is playing and no countdown exists, then swaps the icon to play,
     * shows the progress controls and sends a pause event. The updater is removed in every case,
     * so calling this on a paused player still stops progress tracking.
     */
    private void pausePlaybackAndShowControls() {
        if (videoPlayer.isPlaying() && liveCountdownTimer == null) {
            videoPlayer.pause();
            playButtonView.setImageResource(R.drawable.play_button);

            videoOptionsContainer.setVisibility(View.VISIBLE);
            midButtonsLayout.setVisibility(View.VISIBLE);

            videoProgress.setVisibility(View.VISIBLE);
            videoDurationView.setVisibility(View.VISIBLE);
            videoSeekBar.setVisibility(VISIBLE);
            if (currentAsset != null) {
                VideoAnalytics.sendPauseEvent(currentAsset);
            }
        }
        mainHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Does nothing while nextEpisodeAsset is null. Otherwise it cancels saveTimer, deletes the
     * current asset's local watchlist row for logged-out users, and clears playerStarted so the
     * next stream is checked against mobile data again. It then posts EpisodeChangedEvent for
     * listeners to load the next episode.
     */
    private void requestNextEpisode() {
        if (nextEpisodeAsset != null) {
            if (saveTimer != null) {
                saveTimer.cancel();
                saveTimer = null;
            }
            if (!session.isLoggedIn()) {
                database.getWatchlistDao().delete(currentAsset.getId());
            }
            playerStarted = false;
            EventBus.getDefault().post(new EpisodeChangedEvent(nextEpisodeAsset));
        }
    }

    /**
     * Runs the dismissal on the main looper, so the view changes happen on the UI thread whichever
     * thread delivered PlaybackEndedEvent.
     */
    private void postDismissNextEpisode() {
        new Handler(getContext().getMainLooper()).post(this::dismissNextEpisode);
    }

    /**
     * Maps a language label to a code, ignoring case: either English label gives en, either
     * Spanish label gives es, and the off label gives the localized no string. Anything else comes
     * back unchanged, so a code passes through. language must not be null, because it is the
     * receiver of equalsIgnoreCase.
     */
    private String normalizeLanguage(String language) {
        boolean isEnglish = language.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_english)
                .toString())
                            || language.equalsIgnoreCase(getContext().getText(R.string.language_short_english)
                                        .toString());
        boolean isSpanish = language.equalsIgnoreCase(getContext().getText(R.string.dialog_video_settings_es)
                .toString())
                            || language.equalsIgnoreCase(getContext().getText(R.string.language_short_es)
                                        .toString());

        if (isEnglish) {
            return "en";
        }
        if (isSpanish) {
            return "es";
        }

        if (language.equalsIgnoreCase(getContext().getText(R.string.language_off).toString())) {
            return String.valueOf(getContext().getText(R.string.dialog_video_settings_no));
        }

        return language;
    }

    /**
     * Uses the stored audio preference, or the country_code resource when none is stored, and
     * normalizes the value before passing it to selectAudio.
     */
    private void applyAudioLanguage() {
        String selectedAudioLanguage;
        if (AppConfig.getAudioLanguage() != null) {
            selectedAudioLanguage = AppConfig.getAudioLanguage();
        } else {
            selectedAudioLanguage = normalizeLanguage(getContext().getText(R.string.country_code)
                    .toString());
        }
        videoPlayer.selectAudio(normalizeLanguage(selectedAudioLanguage));
    }

    /**
     * Same rule as applyAudioLanguage, applied to subtitles through selectSubtitle.
     */
    private void applySubtitleLanguage() {
        String selectedSubtitleLanguage;
        if (AppConfig.getSubtitleLanguage() != null) {
            selectedSubtitleLanguage = AppConfig.getSubtitleLanguage();
        } else {
            selectedSubtitleLanguage = normalizeLanguage(getContext().getText(R.string.country_code)
                    .toString());
        }
        videoPlayer.selectSubtitle(normalizeLanguage(selectedSubtitleLanguage));
    }

    /**
     * Called after each start, seek and ready event, so the player's track choice follows the
     * stored preferences every time.
     */
    private void applyTrackPreferences() {
        applyAudioLanguage();
        applySubtitleLanguage();
        resetTrackSelection();
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Makes the seek bar D-pad focusable and routes its keys, clicks, focus and progress changes
     * here. The cast requires the layout's seek bar to be an AdSeekBar.
     */
    private void setupSeekBarListeners() {
        findViewById(R.id.video_seekbar).setFocusable(true);
        findViewById(R.id.video_seekbar).setOnKeyListener(this);
        findViewById(R.id.video_seekbar).setOnClickListener(this);
        ((AdSeekBar) findViewById(R.id.video_seekbar)).setOnSeekBarChangeListener(this);
        findViewById(R.id.video_seekbar).setOnFocusChangeListener(this);
    }

    /**
     * Shows the stored live window on the bar. showControls uses it when the player's URI differs
     * from the asset's content URL.
     */
    private void restoreSeekPosition() {
        videoSeekBar.setMax(seekMax);
        videoSeekBar.setProgress((int) seekProgressMs);
        setFocusedProgress((int) seekProgressMs);
    }

    /**
     * Sets the bar from the player's position in whole seconds; for example, 125 400 ms gives 125.
     */
    private void updateLiveSeekProgress() {
        videoSeekBar.setProgress(videoPlayer.getCurrentPosition() / 1000);
        videoSeekBar.setMax(seekMax);
        setFocusedProgress(videoPlayer.getCurrentPosition() / 1000);
    }

    /**
     * The button is active when a catch-up URL exists or the asset is VOD, and clicking it seeks
     * to 0. Otherwise its image alpha drops to 60 of 255 and both listeners are removed, so it
     * neither highlights nor responds.
     */
    private void updateCatchupButton() {
        // && binds tighter than ||, so this reads: a non-empty catch-up URL, or a VOD asset.
        boolean hasCatchup = currentAsset.getCatchupUrl() != null && !currentAsset.getCatchupUrl().isEmpty()
                             || currentAsset.getVideoType() == PlaybackEventRequest.VideoType.VOD;
        if (hasCatchup) {
            catchupButtonView.setAlpha(255);
            catchupButtonView.setOnFocusChangeListener(this);
            catchupButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekToSeconds(0);
                }
            });
        } else {
            catchupButtonView.setAlpha(60);
            catchupButtonView.setOnFocusChangeListener(null);
            catchupButtonView.setOnClickListener(null);
        }
    }

    /**
     * When the player's current URI string differs from the target's content URL, loads that
     * stream and parks the seek in pendingSeekMs for the ready handler. Otherwise it seeks in
     * place. The player must already hold a URI, because getUri() is dereferenced without a check.
     */
    private void playOrSeekTo(int milliseconds, ContentAsset battleNextEvent) {

        Uri newUri = Uri.parse(battleNextEvent.getMovie().getContentUrl());
        Uri currentParsedUri = videoPlayer.getUri();
        if (!battleNextEvent.getMovie().getContentUrl().equals(videoPlayer.getUri().toString())) {

            // A different URL means a new stream must load first. The seek target is kept in
            // pendingSeekMs and applied by the PlaybackReadyEvent handler once the player is ready.
            pendingSeekMs = milliseconds;
            videoPlayer.playAsset(Uri.parse(battleNextEvent.getMovie().getContentUrl()), battleNextEvent);

        } else {
            // While a load is still pending, a newer target replaces the parked one, so the latest
            // seek is applied once the stream is ready.
            if (pendingSeekMs != -1) {
                pendingSeekMs = milliseconds;
            }
            if (currentParsedUri.equals(newUri)) {
                videoPlayer.seekTo(milliseconds);
            }
        }
    }

    /**
     * Prefers the title in the preferred language and falls back to the default title when the
     * map, the entry or its text is missing. Unlike getAssetTitle, an empty localized title is
     * still used.
     */
    private void updateAssetTitle() {
        videoAssetTitle.setVisibility(View.VISIBLE);
        if (currentAsset.getTitles() != null && currentAsset.getTitles().get(Settings.getPreferredLanguage()) != null
            && currentAsset.getTitles()
                       .get(Settings.getPreferredLanguage())
                       .getTitle() != null) {

            videoAssetTitle.setText(currentAsset.getTitles().get(Settings.getPreferredLanguage()).getTitle());
        } else {
            videoAssetTitle.setText(currentAsset.getTitle().getTitle());
        }
    }

    /**
     * A hidden view is made unfocusable whatever the request, so D-pad navigation cannot land on
     * invisible controls.
     */
    private void setFocusableIfVisible(View view, boolean focusable) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setFocusable(focusable);
        } else {
            view.setFocusable(false);
        }
    }

    /**
     * True when the Wi-Fi-only setting is on and the device is on mobile data. startPlayer and the
     * ready handler then stop and show a snackbar.
     */
    private boolean isMobileDataBlocked() {
        return AppConfig.isWifiOnly() && TokenUtil.isMobileData(getContext());
    }

    /**
     * Resets the player hidden and shows the starts-in text and the options, then counts down in
     * one-second steps to the start time. The start comes from getStartDate, or from the licensing
     * window start when that is null. onFinish marks the asset LIVE and reruns setUp, which then
     * plays it.
     */
    private void startLiveCountdown(DateTime now) {
        long startsAt;
        long nowMillis;

        if (currentAsset.getStartDate() != null) {

            startsAt = currentAsset.getStartDate().getMillis();
            nowMillis = now.getMillis();
        } else {
            startsAt = Instant.parse(currentAsset.getTitle().getFormattedLicensingWindowStart()).getMillis();
            nowMillis = now.getMillis();
        }

        long diff = startsAt - nowMillis;
        liveStartsInTextView.setVisibility(View.VISIBLE);

        videoPlayer.release();
        videoPlayer.initPlayer(true);
        videoPlayer.setVisibility(View.INVISIBLE);

        liveStartsInTextView.bringToFront();
        videoOptionsContainer.setVisibility(View.VISIBLE);
        videoOptionsContainer.bringToFront();
        playButtonView.setVisibility(View.INVISIBLE);
        midButtonsLayout.setVisibility(View.INVISIBLE);

        // Cancels any earlier countdown so only one timer updates the text and fires onFinish.
        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
        }

        liveCountdownTimer = new CountDownTimer(diff, 1000) {

            @Override
            public void onFinish() {
                liveCountdownActive = false;
                liveStartsInTextView.setVisibility(View.GONE);


                currentAsset.getMetadata()
                        .setContentType(Metadata.ContentType.LIVE);
                setUp(currentAsset);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Formats the remaining time as hh:mm:ss. For example, 3 725 000 ms gives hours 1,
                // minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, shown as 01:02:05. Hours come
                // from the Calendar millis, which setTimeInMillis leaves unchanged.
                liveCountdownActive = true;

                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(Long.parseLong(String.valueOf(millisUntilFinished)));

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                long hours = TimeUnit.MILLISECONDS.toHours(calendar.getTimeInMillis());

                String time = String.format(
                        Locale.getDefault(),
                        "%02d:%02d:%02d",
                        hours,
                        minutes % 60,
                        seconds % 60
                );

                liveStartsInTextView.setText(getContext().getString(R.string.fragment_open_video_live_starts_in, time));
            }
        }.start();
    }

    /**
     * For a LIVE_REVERSED asset with a non-empty content URL that the player has not loaded yet,
     * switches the player to that URL. Both pause paths call it just before pausing.
     */
    private void playReverseLiveStream() {

        if (currentAsset != null && currentAsset.resolveAppVideoType() != null &&
            ((currentAsset.resolveAppVideoType()
                      == ContentAsset.AppVideoType.LIVE_REVERSED)) && currentAsset.getMovie() != null && currentAsset
                .getMovie()
                .getContentUrl() != null && !currentAsset.getMovie().getContentUrl().isEmpty()
            && !videoPlayer.getUri().toString().equals(currentAsset.getMovie().getContentUrl())) {
            videoPlayer.playAsset(Uri.parse(currentAsset.getMovie().getContentUrl()),
                    currentAsset
            );
        }
    }

    /**
     * Same order of preference as updateAssetTitle, except that an empty localized title also
     * falls back to the default title. The share action uses it.
     */
    private String getAssetTitle(ContentAsset contentAsset) {
        return contentAsset.getTitles() != null && contentAsset.getTitles()
                .get(Settings.getPreferredLanguage()) != null && contentAsset.getTitles()
                .get(Settings.getPreferredLanguage())
                .getTitle() != null
               && !contentAsset.getTitles()
                .get(Settings.getPreferredLanguage())
                .getTitle()
                .isEmpty()
               ? contentAsset.getTitles()
                .get(Settings.getPreferredLanguage())
                .getTitle()
               : contentAsset.getTitle().getTitle();
    }

    /**
     * showPremiumLayout adds the premium overlay inside the video view; while it is present,
     * startPlayer returns at once.
     */
    private boolean hasPremiumLayout() {
        return videoPlayer.findViewById(R.id.player_premium_layout) != null;
    }

    private void setFocusSettingsView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                new FocusHighlighter(getContext()).highlight(b, view);
            }
        });
    }

    /**
     * Makes a control focusable and routes its keys and focus changes to onKey and onFocusChange;
     * ButterKnife binds clicks separately.
     */
    private void setFocusedListeners(int id) {
        findViewById(id).setFocusable(true);
        findViewById(id).setOnKeyListener(this);
        findViewById(id).setOnFocusChangeListener(this);
    }

    /**
     * Reads the duration from the player rather than from millis, and shows h:mm:ss from one hour
     * up and mm:ss below. For example, 3 725 s gives 1:02:05 and 605 s gives 10:05.
     */
    private void setPlayerDuration(int millis) {
        int secondsDuration = videoPlayer.getDuration() / 1000;
        try {
            if (secondsDuration / 3600 > 0) {
                videoDurationView.setText(String.format(Locale.US,
                        "%d:%02d:%02d",
                        secondsDuration / 3600,
                        (secondsDuration % 3600) / 60,
                        secondsDuration % 60
                ));
            } else {
                videoDurationView.setText(String.format(Locale.US,
                        "%02d:%02d",
                        (secondsDuration % 3600) / 60,
                        secondsDuration % 60
                ));
            }
        } catch (Exception exception) {
            AppLog.error(TAG, "Error formatting duration.", exception);
        }
    }

    /**
     * Returns the selected audio track's list index plus 2, or 0 when nothing is selected or the
     * track is not in the list. For example, the third entry (index 2) gives 4.
     */
    public int getSelectedAudioTrackNumber() {
        if (videoPlayer.getSelectedAudio() != null && videoPlayer.getAudiosList() != null) {
            for (int i = 0; i < videoPlayer.getAudiosList().size(); i++) {
                if (videoPlayer.getSelectedAudio().equals(videoPlayer.getAudiosList().get(i))) {
                    return i + 2;
                }
            }
        }
        return 0;
    }

    /**
     * Numbers subtitles after all the audio tracks as audio count + index + 2, so with 3 audio
     * tracks the first subtitle is 5. Returns 0 when nothing matches; a match needs a non-null
     * audio list.
     */
    public int getSelectedSubtitleTrackNumber() {
        if (videoPlayer.getSelectedSubtitles() != null && videoPlayer.getSubtitlesList() != null) {
            for (int i = 0; i < videoPlayer.getSubtitlesList().size(); i++) {
                if (videoPlayer.getSelectedSubtitles().equals(videoPlayer.getSubtitlesList().get(i))) {
                    return videoPlayer.getAudiosList().size() + i + 2;
                }
            }
        }
        return 0;
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.video_player, this);
        ButterKnife.bind(view);
        AppComponent.getInstance().inject(this);
        viewModel = new ViewModelProvider(((MainActivity) getContext())).get(RegistrationViewModel.class);
        view.setSelected(true);
    }

    /**
     * Wires six controls and the seek bar. setUp calls this at the end of its playback branch.
     */
    private void setupFocusListeners() {
        setFocusedListeners(R.id.add_to_watchlist_video);
        setFocusedListeners(R.id.forward_button);
        setFocusedListeners(R.id.play_button);
        setFocusedListeners(R.id.backward_button);
        setFocusedListeners(R.id.catchup_button);
        setFocusedListeners(R.id.jump_button);
        setupSeekBarListeners();
    }

    /**
     * Shows the event's start and end as time text and sizes the bar to end minus start as
     * returned by TimeUtils.parseSeconds. While the event is live now, progress starts at
     * TimeUtils.parseMillis of the start text; otherwise it starts at 0.
     */
    private void setUpLiveEventProgressViews(ContentAsset epgEvent) {

        if (videoProgress != null && videoDurationView != null) {
            String startTime = TimeUtils.formatTime(epgEvent.getTitle().getFormattedLicensingWindowStart());
            videoProgress.setText(startTime);
            String endTime = TimeUtils.formatTime(epgEvent.getTitle().getFormattedLicensingWindowEnd());

            videoDurationView.setText(endTime);

            int startSeconds = TimeUtils.parseSeconds(startTime);
            int endSeconds = TimeUtils.parseSeconds(endTime);

            seekMax = endSeconds - startSeconds;
            seekProgressMs = TimeUtils.parseMillis(startTime);
            videoDurationView.setText(endTime);

            videoSeekBar.setMax(seekMax);
            if (!isLiveNow) {
                seekProgressMs = 0;
            }
            videoSeekBar.setProgress((int) seekProgressMs);
            setFocusedProgress((int) seekProgressMs);
        }
    }

    /**
     * Reloads the event's HLS URL. onKey uses this to jump from catch-up back to the live stream.
     */
    private void setUpCurrentLiveEvent(ContentAsset event) {
        videoPlayer.playAsset(Uri.parse(event.getMovie()
                .getHlsUrl()), event);
    }

    /**
     * Turns an EPG event into currentAsset. It copies the matching channel's name onto the event,
     * then chooses catch-up when the event is off air and has started, or channel playback
     * otherwise. It then refreshes the live progress views and records the event as playing in the
     * controller.
     */
    private void setupActualPlayEvent(EpgEvent battleNextEvent) {
        DateTime currentTime = new DateTime();
        for (ChannelSchedule channel : playerController.getChannels()) {
            if (channel.getChannelId() == battleNextEvent.getChannelId()) {
                battleNextEvent.setName(channel.getName());
            }
        }

        currentAsset = new ContentAsset(battleNextEvent);

        // Off air and not before its start means a past event. With an empty catch-up URL, the
        // type and URL stay as the ContentAsset constructor set them.
        if (!battleNextEvent.isOnAir() && !currentTime.isBefore(currentAsset.getStartDate())) {
            if (!battleNextEvent.getCatchupUrl()
                    .isEmpty()) {
                currentAsset.setVideoType(PlaybackEventRequest.VideoType.CATCHUP);
                currentAsset.getMovie()
                        .setContentUrl(battleNextEvent.getCatchupUrl());
            }
        } else {
            currentAsset.setVideoType(PlaybackEventRequest.VideoType.CHANNEL);
            currentAsset.setChannelId(battleNextEvent.getChannelId());
        }
        setUpLiveEventProgressViews(currentAsset);

        playerController.setPlayingEvent(battleNextEvent);

        // Only when the guide view has height 0, a preview toast and popup exist, the current
        // channel is the focused one, and a different on-air event is focused, does focus move to
        // the playing event and the toast refresh.
        if (playerController.getCurrentChannelName() != null && playerController.getFocusedChannel() != null
            && playerController.getCurrentChannelName() == playerController.getFocusedChannel().getIdText()
            && playerController.getPreviewToast() != null && playerController.getPopupWindow() != null
            && playerController.getEpgView().getHeight() == 0 && playerController.getPlayingEvent() != null
            && playerController.getPlayingEvent().isOnAir() && playerController.getFocusedEvent() != null
            && playerController.getPlayingEvent().getId() != playerController.getFocusedEvent().getId()) {
            playerController.focusEvent(playerController.getPlayingEvent());
            playerController.getPreviewToast()
                    .updateContent();
        }

        playerController.refreshToNow();
    }

    /**
     * Hides the next-episode label, then switches to the next episode if one was set.
     */
    private void dismissNextEpisode() {
        nextEpisode.setVisibility(GONE);
        requestNextEpisode();
    }

    private void resetTrackSelection() {

    }

    private void readDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        (((Activity) getContext())).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
    }

    /**
     * The host calls this when the view leaves the screen. It records a playing video's position
     * for onAttach, flags a running countdown for restart, unregisters from EventBus and stops the
     * updater.
     */
    public void onDetach() {
        if (videoPlayer.isPlaying()) {
            pausePlaybackAndShowControls();
            // Reads the position after pausing, so the saved value is where playback stopped.
            savedPosition = videoPlayer.getCurrentPosition();
            videoOptionsContainer.setVisibility(RelativeLayout.VISIBLE);

        }
        if (liveCountdownActive) {
            resumePending = true;
        }

        // unregister from event bus
        EventBus.getDefault()
                .unregister(this);

        mainHandler.removeCallbacks(progressUpdater);
    }

    public void onDestroy() {
    }

    /**
     * Counterpart of onDetach. It resumes from savedPosition outside the channels screen when
     * playback has not finished, then registers with EventBus only if not yet registered, since
     * registering twice throws. It reruns setUp after a countdown that was running on detach and
     * has since finished.
     */
    public void onAttach() {
        if (!inChannelsFragment && savedPosition > 0 && !videoPlayer.isFinished()) {
            videoPlayer.seekTo(savedPosition);
            startPlayer();
        }

        // register or re-register to event bus
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }


        if (resumePending) {
            resumePending = false;
            if (!liveCountdownActive) {
                setUp(currentAsset);
            }
        }
    }


    public void hideSeekBar() {
        videoSeekBar.setVisibility(INVISIBLE);
    }

    /*
        Playback controls
     */

    public void pausePlaybackIfPlaying() {
        // Acts only while playing with no countdown. It sends analytics, switches a reverse-live
        // asset to its content URL, and pauses through the shared helper.
        if (videoPlayer.isPlaying() && liveCountdownTimer == null) {
            if (currentAsset != null) {
                VideoAnalytics.sendTotalStartEvent(currentAsset);
            }
            playReverseLiveStream();
            pausePlaybackAndShowControls();
        }
    }

    public void setFullscreenLayout(boolean fullscreen) {
        applyFullscreenLayout(fullscreen, null);
    }

    /**
     * On phones, stores the requested fullscreen state; explicit targetLayoutParams force it to
     * false on any device. The container gets those params, or its current ones, always with a
     * bottom margin of 0.
     */
    public void applyFullscreenLayout(boolean fullscreen, LinearLayout.LayoutParams targetLayoutParams) {
        forceFullscreen = fullscreen;

        if (!getResources().getBoolean((R.bool.isTablet))) {
            isFullscreen = fullscreen;
        }
        if (targetLayoutParams != null) {
            isFullscreen = false;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        if (targetLayoutParams != null) {
            layoutParams = targetLayoutParams;
        }
        layoutParams.bottomMargin = 0;
        videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * Removes the overlay so hasPremiumLayout turns false, then tries to start playback.
     */
    public void removePremiumLayout() {
        //remove if exists
        if (videoPlayer.findViewById(R.id.player_premium_layout) != null) {
            videoPlayer.removeView(videoPlayer.findViewById(R.id.player_premium_layout));
        }
        startPlayer();
    }

    @OnClick(R.id.backward_button)
    public void onBackwardButtonClicked() {

        // Seeks 10 s back from the bar's position, subject to rewind's locks.
        rewind(10);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }
    }

    /**
     * Seeks to an absolute second. Reverse-live assets go through playOrSeekTo, which may first
     * load the content URL; other assets seek directly. The bar moves to the target at once and
     * tracks are reapplied. The target is not clamped here; rewind(10) at progress 4 asks for -4
     * s.
     */
    public void seekToSeconds(int seconds) {

        if (currentAsset.resolveAppVideoType() == ContentAsset.AppVideoType.LIVE_REVERSED) {

            playOrSeekTo(seconds * 1000, currentAsset);

        } else {
            videoPlayer.seekTo(seconds * 1000);

        }
        videoSeekBar.setProgress(seconds);
        applyTrackPreferences();
    }

    /**
     * Hides every part of the overlay and the skip-ad text, and tells the controller it is no
     * longer transitioning.
     */
    public void hideControls() {
        if (videoOptionsContainer.getVisibility() != View.VISIBLE) {
            videoOptionsContainer.setVisibility(View.VISIBLE);
        }
        allControlsBackground.setVisibility(INVISIBLE);
        midButtonsLayout.setVisibility(INVISIBLE);
        bottomLayout.setVisibility(INVISIBLE);
        videoAssetTitle.setVisibility(INVISIBLE);
        videoOptionsContainer.setVisibility(INVISIBLE);
        videoProgress.setVisibility(INVISIBLE);
        videoDurationView.setVisibility(INVISIBLE);
        videoSeekBar.setVisibility(INVISIBLE);
        videoSkipAds.setVisibility(GONE);
        playerController.setTransitioning(false);

    }

    /**
     * While the EPG popup is open, hides the controls instead. Otherwise it shows the overlay,
     * focuses play, and makes the visible controls focusable; the title appears only for content
     * that is not live.
     */
    public void showControls() {
        if (playerController.getPopupWindow() != null) {
            hideControls();
            return;
        }
        midButtonsLayout.setVisibility(VISIBLE);
        allControlsBackground.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        videoOptionsContainer.setVisibility(View.VISIBLE);

        if (currentAsset.getMetadata() != null && currentAsset.getMetadata()
                .getContentType() != Metadata.ContentType.LIVE) {
            updateAssetTitle();
        }

        videoSeekBar.setVisibility(View.VISIBLE);
        videoProgress.setVisibility(View.VISIBLE);
        videoDurationView.setVisibility(View.VISIBLE);
        ViewUtils.requestFocusIfVisible(playButtonView);
        videoSkipAds.setVisibility(GONE);
        playerController.setTransitioning(true);
        setControlsFocusable(true);

        isChannelLive = inChannelsFragment && playerController.getPlayingEvent() != null
                        && playerController.getPlayingEvent().isOnAir();

        // With seeking locked, disables the bar, dims both skip buttons and returns before the bar
        // is synced to the player.
        if (seekLocked) {
            videoSeekBar.setEnabled(false);
            ((AppCompatImageView) findViewById(R.id.forward_button)).setAlpha(60);
            ((AppCompatImageView) findViewById(R.id.backward_button)).setAlpha(60);

            return;
        } else {
            videoSeekBar.setEnabled(true);
            ((AppCompatImageView) findViewById(R.id.forward_button)).setAlpha(255);
            ((AppCompatImageView) findViewById(R.id.backward_button)).setAlpha(255);
        }
        // When the player holds a different URI than the asset's content URL, for example the live
        // HLS stream, the stored live window is shown. On the content URL, reverse-live uses the
        // player's position, and other assets use position and duration in seconds.
        if (!videoPlayer.getUri().toString().equals(currentAsset.getMovie().getContentUrl())) {
            restoreSeekPosition();
        } else {
            if (currentAsset.resolveAppVideoType() == ContentAsset.AppVideoType.LIVE_REVERSED) {
                updateLiveSeekProgress();
            } else {
                videoSeekBar.setProgress(videoPlayer.getCurrentPosition() / 1000);
                videoSeekBar.setMax(videoPlayer.getDuration() / 1000);
            }
        }
    }

    /**
     * On focus, shows the label, stores the current background and paints the highlight. On blur,
     * hides the label, restores the stored background (or transparent when none was stored) and
     * resets alpha to 1.
     */
    public void setFocusHighlight(boolean hasFocus, View view, TextView nextEpisodeText) {
        if (hasFocus) {
            nextEpisodeText.setVisibility(VISIBLE);

            Drawable highlight = new ColorDrawable(getResources().getColor(R.color.red_1));
            Drawable previousBackground = view.getBackground();

            if (previousBackground != null) {
                savedBackgrounds.put(view, previousBackground);
            }

            view.setBackground(highlight);
        } else {
            nextEpisodeText.setVisibility(INVISIBLE);

            Drawable previous = savedBackgrounds.get(view);
            if (previous != null) {
                view.setBackground(previous);
            } else {
                Drawable transparentBg =
                        new ColorDrawable(getResources().getColor(android.R.color.transparent));
                view.setBackground(transparentBg);
            }
            view.setAlpha(1f);
        }
    }

    public void restartPlayback() {
        // Also passes when a countdown exists, but startPlayer will not play during a countdown,
        // so in that case this only sends analytics and reschedules the updater.
        if (!videoPlayer.isPlaying() || liveCountdownTimer != null) {

            if (currentAsset != null) {
                VideoAnalytics.sendPlayEvent(currentAsset);
            }
            startPlayer();
        }
    }

    /*
      Player controls
     */
    public void startPlayer() {

        // Checks in order: a premium overlay present, then Wi-Fi-only on mobile data with a
        // snackbar. Playback starts only if the player is paused and no countdown exists. The
        // updater is removed before it is reposted, so repeated calls keep a single scheduled
        // instance.
        if (hasPremiumLayout()) {
            return;
        }
        if (isMobileDataBlocked()) {
            ((MainActivity) getContext()).showSnackbar(R.string.fragment_open_video_disabled_mobile_data);
            return;
        }


        if (!videoPlayer.isPlaying() && liveCountdownTimer == null) {
            if (currentAsset != null) {
                VideoAnalytics.sendStopEvent(currentAsset);
            }

            videoPlayer.play();

            applyTrackPreferences();

            playButtonView.setImageResource(R.drawable.ic_pause);
        }
        mainHandler.removeCallbacks(progressUpdater);
        mainHandler.postDelayed(progressUpdater, UPDATE_INTERVAL_MS);
    }

    /*
    Getters and Setters
     */
    public ImageView getAddToWatchlistVideoButton() {
        return addToWatchlistVideoButton;
    }

    public TextView getAddToWatchlistVideoText() {
        return addToWatchlistVideoText;
    }

    public View getAllControlsBackground() {
        return allControlsBackground;
    }

    public RelativeLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * Stored for callers; setUp reassigns it from this getter.
     */
    public CarouselElement getCarouselElement() {
        return carousel;
    }

    public void setCarouselElement(CarouselElement carousel) {
        this.carousel = carousel;
    }

    public int getFocusedProgress() {
        return focusedProgress;
    }

    public AppCompatImageView getPlayButtonView() {
        return playButtonView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }


    /**
     * The options container's visibility stands for the whole control overlay.
     */
    public boolean areControlsVisible() {
        return videoOptionsContainer.getVisibility() == View.VISIBLE;
    }

    public RelativeLayout getVideoOptionsContainer() {
        return videoOptionsContainer;
    }

    public CustomVideoView getVideoPlayer() {
        return videoPlayer;
    }

    public AppCompatSeekBar getVideoSeekBar() {
        return videoSeekBar;
    }

    /*
    Forward and Rewind logic
     */
    public void rewind(int rewindAmount) {
        // Moves back rewindAmount seconds from the bar's position. It does nothing while seeking
        // is locked, or when a live-now asset has no content URL to seek in.
        if (seekLocked) {
            return;
        }
        if (isLiveNow && currentAsset.getMovie().getContentUrl() == null) {
            return;
        }
        // Uses the bar's progress in seconds as the base, so repeated key or button seeks build on
        // what the bar shows.
        int progress = videoSeekBar.getProgress();

        seekToSeconds(progress - rewindAmount);

    }

    /**
     * Records the flags only; it changes neither the layout nor the orientation.
     */
    public void enterFullscreen(boolean keepControlsVisible) {
        this.keepControlsVisible = keepControlsVisible;
        isFullscreen = true;
    }

    /**
     * Pauses and adds the premium overlay inside the video view, which blocks startPlayer until
     * removePremiumLayout removes it.
     */
    public void showPremiumLayout() {
        videoPlayer.pause();
        View premiumPopView = LayoutInflater.from(getContext())
                .inflate(R.layout.player_premium_layout, null);
        videoPlayer.addView(premiumPopView);


    }

    @OnClick(R.id.forward_button)
    public void onForwardButtonClicked() {
        // Seeks 10 s forward from the bar's position, subject to fastForward's locks.
        fastForward(10);
    }

    @OnClick(R.id.jump_button)
    public void onJumpButtonClicked() {
        // Selects the focused channel in the guide, hides the controls, and opens the EPG through
        // the player's listener when one is set.
        playerController.getEpgView().selectChannel(playerController.getFocusedChannelIndex());
        hideControls();
        if (videoPlayer.getOpenEpgListener() != null) {
            videoPlayer.getOpenEpgListener().open();
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Every key first deactivates the preview toast and sets the channel offset to 2. Down on
        // a control button posts PauseEvent and resets the offset to 0.
        if (playerController.getPreviewToast() != null) {
            playerController.getPreviewToast()
                    .setActive(false);
        }
        playerController.setChannelOffset(2);

        int id = v.getId();
        boolean isLeft = keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
        boolean isRight = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
        boolean isDown = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;

        switch (id) {
            case R.id.play_button:
            case R.id.catchup_button:
            case R.id.add_to_watchlist_video:
            case R.id.backward_button:
            case R.id.forward_button:
                if (isDown) {
                    EventBus.getDefault()
                            .post(new PauseEvent());
                    playerController.setChannelOffset(0);
                }
                break;
        }

        switch (id) {
            case R.id.video_seekbar:
                // Seeks run only on key-down. On key-up, Left and Right are consumed so the bar
                // does not also move itself, and other keys pass through.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return isLeft || isRight;
                }
                // Each press restarts a 500 ms timer that ticks every 200 ms and adds 10 s to the
                // step per tick. Presses that keep arriving before it finishes build ever larger
                // steps; half a second without a press resets the step to 10.
                if (seekStepTimer != null) {
                    seekStepTimer.cancel();
                }
                // holding the key down grows the seek step until the keys pause
                seekStepTimer = new CountDownTimer(500, 200) {
                    @Override
                    public void onTick(long l) {
                        seekStepSeconds += 10;
                    }

                    @Override
                    public void onFinish() {
                        seekStepSeconds = 10;
                    }
                }.start();

                // With live catch-up, Right past the live start point (focusedProgress above
                // seekProgressMs) reloads the live stream; otherwise Right seeks forward.
                if (canSeekLive && (isRight)) {
                    if (getFocusedProgress() > (int) seekProgressMs) {
                        setUpCurrentLiveEvent(currentAsset);
                        return true;
                    } else {
                        fastForward(seekStepSeconds);
                        return true;
                    }
                } else if (isLeft) {
                    rewind(seekStepSeconds);
                    return true;
                } else if (isRight) {
                    fastForward(seekStepSeconds);
                    return true;
                }
                break;
        }

        return false;
    }

    @OnClick(R.id.video_next_episode)
    public void onNextEpisodeClicked() {
        requestNextEpisode();
    }

    @OnClick(R.id.play_button)
    public void onPlayButtonClicked() {
        // Posts a tick first, whichever way the toggle goes.
        EventBus.getDefault()
                .post(new PlaybackTickEvent());

        // Toggles on the player's real state: if playing, sends analytics, switches a reverse-live
        // asset and pauses; if not, sends analytics and starts. A second startPlayer call finds
        // the player playing and only reschedules the updater.
        if (videoPlayer.isPlaying()) {
            if (currentAsset != null) {
                VideoAnalytics.sendTotalStartEvent(currentAsset);
            }
            playReverseLiveStream();
            pausePlaybackAndShowControls();
        } else {
            if (currentAsset != null) {
                VideoAnalytics.sendPlayEvent(currentAsset);
            }
            startPlayer();
            startPlayer();
        }
    }

    /**
     * Fires for user and code changes alike. While the progress text is visible, non-live assets
     * get time text from the bar's seconds times 1000 and from the duration, while live assets
     * keep their clock text. focusedProgress follows the bar and a tick event is posted.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (videoProgress != null && videoProgress.getVisibility() == VISIBLE) {
            if (currentAsset.getMetadata()
                        .getContentType() != null
                && currentAsset.getMetadata()
                        .getContentType()
                   != Metadata.ContentType.LIVE) {
                setPlayerProgress(progress * 1000);
                setPlayerDuration(videoPlayer.getDuration());
            }
            setFocusedProgress(progress);

            EventBus.getDefault()
                    .post(new PlaybackTickEvent());
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Adds the fullscreen window flag after any configuration change; the Context must be an
        // Activity.
        super.onConfigurationChanged(newConfig);
        ((Activity) getContext()).getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Subscribe
    public void onErrorEvent(HttpErrorEvent event) {
        // Only 4xx statuses show the not-available toast and hide the spinner; other codes are
        // ignored here.
        if (event.getStatusCode() >= 400 && event.getStatusCode() < 500) {
            Toast.makeText(getContext(), R.string.msg_content_not_available, Toast.LENGTH_LONG)
                    .show();
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * The first ready event for a stream checks mobile data; when blocked, it returns before
     * hiding the loading views or applying a pending seek. After that it hides the black
     * background and spinner, pauses once if requested, applies and clears any parked seek, and
     * reapplies tracks.
     */
    @Subscribe
    public void onEvent(PlaybackReadyEvent event) {
        // check mobile data
        if (!playerStarted) {
            if (isMobileDataBlocked()) {
                ((MainActivity) getContext()).showSnackbar(R.string.fragment_open_video_disabled_mobile_data);
                return;
            }
            playerStarted = true;
        }

        blackBackground.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (shouldStopPlayback) {
            shouldStopPlayback = false;
            pausePlaybackAndShowControls();
        }
        if (pendingSeekMs >= 0) {
            videoPlayer.seekTo(pendingSeekMs);
            pendingSeekMs = -1;
        }
        applyTrackPreferences();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each control button highlights together with its own label; the seek bar uses
        // FocusHighlighter instead.
        int id = v.getId();
        switch (id) {
            case R.id.add_to_watchlist_video:
                setFocusHighlight(hasFocus, v, findViewById(R.id.add_to_watchlist_video_text));
                break;

            case R.id.forward_button:
                setFocusHighlight(hasFocus, v, findViewById(R.id.forward_button_text));
                break;
            case R.id.backward_button:
                setFocusHighlight(hasFocus, v, findViewById(R.id.backward_button_text));
                break;
            case R.id.play_button:
                setFocusHighlight(hasFocus, v, findViewById(R.id.play_button_text));
                break;
            case R.id.catchup_button:
                setFocusHighlight(hasFocus, v, findViewById(R.id.catchup_button_text));
                break;
            case R.id.jump_button:
                setFocusHighlight(hasFocus, v, findViewById(R.id.jump_button_text));
                break;
            case R.id.video_seekbar:
                new FocusHighlighter(getContext()).highlight(hasFocus, v);
                break;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Unwraps the Bundle built by onSaveInstanceState, so the two keys must match. Any other
        // Parcelable goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable("super_state");
            super.onRestoreInstanceState(superState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves only the superclass state; the player position is not part of it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_state", super.onSaveInstanceState());
        return bundle;
    }

    @Subscribe
    public void onShouldClosePlayerControlEvent(ClosePlayerControlEvent event) {
        hideControls();
    }


    @OnClick(R.id.video_fullscreen)
    public void onVideoFullscreenClicked() {
        isFullscreen = true;
        // Tablets also post a FullscreenEvent. Both paths request landscape.
        if (getResources().getBoolean((R.bool.isTablet))) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            EventBus.getDefault()
                    .post(new FullscreenEvent());
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
    }

    @OnClick(R.id.video_share_button)
    public void onVideoShareClicked() {
        if (currentAsset != null) {
            VideoAnalytics.sendShareEvent(currentAsset);
        }

        String shareText = String.format(
                getContext().getString(R.string.share_message),
                getAssetTitle(currentAsset)
        ) + "\n https://share.example/video/" + currentAsset.getId();
        Intent splitTextIntent = new Intent();
        splitTextIntent.setAction(Intent.ACTION_SEND);
        splitTextIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        splitTextIntent.setType("text/plain");
        ((MainActivity) getContext()).startActivityForResult(splitTextIntent, 1);
    }

    /**
     * Mirror of rewind: moves forward forwardAmount seconds from the bar's position under the same
     * locks.
     */
    public void fastForward(int forwardAmount) {

        if (seekLocked) {
            return;
        }
        if (isLiveNow && currentAsset.getMovie().getContentUrl() == null) {
            return;
        }
        int progress = videoSeekBar.getProgress();
        seekToSeconds(progress + forwardAmount);

    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(INVISIBLE);
    }

    /**
     * Applies the requested state to seven controls; a hidden control ends up unfocusable whatever
     * enabled is.
     */
    public void setControlsFocusable(boolean enabled) {

        setFocusableIfVisible(findViewById(R.id.add_to_watchlist_video), enabled);
        setFocusableIfVisible(findViewById(R.id.forward_button), enabled);
        setFocusableIfVisible(findViewById(R.id.play_button), enabled);
        setFocusableIfVisible(findViewById(R.id.backward_button), enabled);
        setFocusableIfVisible(findViewById(R.id.catchup_button), enabled);
        setFocusableIfVisible(findViewById(R.id.video_seekbar), enabled);
        setFocusableIfVisible(findViewById(R.id.jump_button), enabled);

    }

    /**
     * GONE rather than INVISIBLE, so a hidden PIN frame takes no layout space.
     */
    public void setEnterPinVisible(boolean visible) {
        if (visible) {
            enterPinFrameLayout.setVisibility(VISIBLE);
        } else {
            enterPinFrameLayout.setVisibility(GONE);
        }
    }

    public void setFocusedProgress(int curProgress) {
        this.focusedProgress = curProgress;
    }

    public void setFullscreen(boolean value) {
        this.isFullscreen = value;
    }

    /**
     * Only stores the asset; requestNextEpisode performs the switch.
     */
    public void setNextEpisode(ContentAsset asset) {
        this.nextEpisodeAsset = asset;
    }

    /**
     * Same formatting as setPlayerDuration, applied to millis: for example, 59 000 ms gives 00:59
     * and 3 600 000 ms gives 1:00:00.
     */
    public void setPlayerProgress(int millis) {
        int secondsProgress = millis / 1000;
        try {
            if (secondsProgress / 3600 > 0) {
                videoProgress.setText(String.format(Locale.US,
                        "%d:%02d:%02d",
                        secondsProgress / 3600,
                        (secondsProgress % 3600) / 60,
                        secondsProgress % 60
                ));
            } else {
                videoProgress.setText(String.format(Locale.US,
                        "%02d:%02d",
                        (secondsProgress % 3600) / 60,
                        secondsProgress % 60
                ));
            }
        } catch (Exception exception) {
            AppLog.error(TAG, "Error formatting duration.", exception);
        }
    }

    /**
     * Hides the spinner when asked to stop; the flag is consumed by the next PlaybackReadyEvent.
     */
    public void setShouldStopPlayback(boolean shouldStopPlayback) {
        if (shouldStopPlayback) {
            progressBar.setVisibility(View.GONE);

        }
        this.shouldStopPlayback = shouldStopPlayback;
    }


    /**
     * Main entry for showing an asset. It shows the black background and spinner, and sends STOP
     * tracking when a different asset is playing. It then starts a countdown for an upcoming
     * asset; otherwise it loads a stream and derives the flags and seek-bar state that the control
     * and key handlers use.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setUp(final ContentAsset asset) {

        if (playerController.getPopupWindow() != null) {
            hideControls();
        }
        blackBackground.setVisibility(View.VISIBLE);
        this.hasStarted = false;
        progressBar.setVisibility(View.VISIBLE);
        if (videoPlayer.isPlaying() && videoPlayer.getAssetVod() != asset) {
            videoPlayer.sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.STOP);
        }

        currentAsset = asset;
        if (this.getCarouselElement() != null) {
            carousel = getCarouselElement();
        }

        DateTime now = new DateTime();
        // A missing licensing start or end defaults to now. With no end, endDate is now, so
        // isAfterNow is false and the asset is not live now.
        DateTime startDate = asset.getTitle()
                .getFormattedLicensingWindowStart() != null ?
                             new DateTime(Instant.parse(asset.getTitle()
                                                .getFormattedLicensingWindowStart())
                                     .getMillis()) :
                             new DateTime();
        DateTime endDate = asset.getTitle()
                .getFormattedLicensingWindowEnd() != null ?
                             new DateTime(Instant.parse(asset.getTitle()
                                                .getFormattedLicensingWindowEnd())
                                     .getMillis()) :
                             new DateTime();
        // Upcoming has two sources: a licensing start in the future for any asset, or a future
        // getStartDate for live or EPG assets.
        boolean upcoming = asset.getTitle()
                                   .getFormattedLicensingWindowStart()
                           != null && now.isBefore(startDate);
        boolean channelsLive = asset.getMetadata() != null && asset.getMetadata()
                                                                    .getContentType()
                                                            != null && (asset.getMetadata()
                                                                                .getContentType() == Metadata.ContentType.LIVE);
        boolean episodeEvent = (asset.getEpgEvent() != null);
        boolean channelEventLive = channelsLive || episodeEvent;
        boolean channelUpcoming = channelEventLive && asset.getStartDate() != null && now.isBefore(asset.getStartDate());

        // Live now needs live or EPG content inside its licensing window. For example, a LIVE
        // asset with a window from 20:00 to 21:00 is live now at 20:30 but not at 21:05.
        isLiveNow = channelEventLive && startDate.isBeforeNow() && endDate.isAfterNow();

        if (channelUpcoming || upcoming) {
            startLiveCountdown(now);
        } else {
            if (liveCountdownTimer != null) {
                liveCountdownTimer.cancel();
                liveStartsInTextView.setVisibility(View.GONE);
                liveCountdownTimer = null;
            }
            // Live content plays its HLS URL. Other content prefers the content URL and falls back
            // to HLS; when both are empty, nothing loads.
            if (asset.getMetadata()
                        .getContentType() == Metadata.ContentType.LIVE) {
                if (!TextUtils.isEmpty(asset.getMovie()
                        .getHlsUrl())) {
                    videoPlayer.playAsset(Uri.parse(asset.getMovie()
                            .getHlsUrl()), asset);
                }

            } else {
                if (!TextUtils.isEmpty(asset.getMovie()
                        .getContentUrl())) {
                    videoPlayer.playAsset(Uri.parse(asset.getMovie()
                            .getContentUrl()), asset);
                } else {
                    if (!TextUtils.isEmpty(asset.getMovie()
                            .getHlsUrl())) {
                        videoPlayer.playAsset(Uri.parse(asset.getMovie()
                                .getHlsUrl()), asset);
                    }
                }
            }

            readDisplayMetrics();

            inChannelsFragment =
                    getContext() instanceof MainActivity &&
                            ((MainActivity) getContext()).getCurrentFragment() instanceof ChannelsFragment;

            hasEpisodes = asset.getCatchupUrl() != null && !asset.getCatchupUrl()
                    .isEmpty();
            hasPreviewUrl = asset.getMovie() != null
                            && asset.getMovie()
                                    .getContentUrl() != null && !asset.getMovie()
                    .getContentUrl()
                    .isEmpty();
            // Live now without catch-up locks seeking, and live now with catch-up allows a return
            // to live. When the asset is not live now, both flags are false.
            seekLocked = isLiveNow && !hasEpisodes;
            canSeekLive = isLiveNow && hasEpisodes;
            playerController.setTransitioning(false);
            // Live and EPG assets get the window-based bar and hide the watchlist controls. Other
            // assets start the bar at the bookmark or the current position; for example, a 95 s
            // bookmark gives bar 95 and text 01:35.
            if (isLiveNow || (channelsLive || episodeEvent)) {
                setUpLiveEventProgressViews(asset);
                getAddToWatchlistVideoButton().setVisibility(INVISIBLE);
                getAddToWatchlistVideoText().setVisibility(INVISIBLE);
            } else {
                int startPosition;
                if (asset.getBookmark() != null) {
                    startPosition = asset.getBookmark().getSeconds() * 1000;
                } else {
                    startPosition = videoPlayer.getCurrentPosition();
                }
                videoSeekBar.setProgress(startPosition / 1000);
                videoSeekBar.setMax(videoPlayer.getDuration() / 1000);
                setPlayerProgress(startPosition);
                setPlayerDuration(videoPlayer.getDuration());
            }
            updateCatchupButton();
            setupFocusListeners();
        }
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    public void releasePlayer() {

        // Stops the updater first so it cannot touch the player after release.
        mainHandler.removeCallbacks(progressUpdater);
        if (videoPlayer != null) {
            videoPlayer.release();
        }


        if (saveTimer != null) {
            saveTimer.cancel();
        }
        if (liveCountdownTimer != null) {
            liveCountdownTimer.cancel();
        }
        // Saves continue-watching data only for logged-out users outside the channels screen,
        // after more than 10 s of playing ticks and with a known duration. Position and duration
        // are stored in whole seconds.
        if (!session.isLoggedIn() && !inChannelsFragment && watchedMs > 10000 && durationMs > 0) {
            // When the asset already has watched seconds and a row exists, inserts under that
            // row's id; otherwise inserts a new row, logging any failure.
            if (currentAsset.getWatchedSeconds() > 0) {
                List<FavoriteEntity> favoriteEntities = database.getWatchlistDao()
                        .findByAssetId(currentAsset.getId());
                if (favoriteEntities != null && favoriteEntities.size() > 0) {
                    database.getWatchlistDao()
                            .insert(
                                    new FavoriteEntity(favoriteEntities.get(0)
                                            .getId(),
                                            currentAsset.getId(),
                                            ((int) playbackPositionMs) / 1000,
                                            ((int) durationMs) / 1000
                                    )
                            );
                }
            } else {
                try {
                    database.getWatchlistDao()
                            .insert(new FavoriteEntity(currentAsset.getId(),
                                    ((int) playbackPositionMs) / 1000,
                                    ((int) durationMs) / 1000
                            ));
                } catch (Exception e) {
                    AppLog.error(TAG, "Error Save Movie for continue watching.", e);
                }
            }
        }

        // Drops every callback and message still queued on the background handler.
        backgroundHandler.removeCallbacksAndMessages(null);

    }

    @Subscribe
    public void onEvent(OpenVideoEvent event) {
        if (session.isLoggedIn()) {
            apiClient.create(ApiService.class)
                    .getAssetDetails(event.getAsset()
                            .getId())
                    .enqueue(new Callback<ContentAsset>() {
                        @Override
                        public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                            if (response.body() != null) {
                                setNextEpisode(response.body());
                                requestNextEpisode();
                            }
                        }

                        @Override
                        public void onFailure(Call<ContentAsset> call, Throwable t) {

                        }
                    });
        } else {
            apiClient.create(ApiService.class)
                    .getPublicAsset(event.getAsset()
                            .getId())
                    .enqueue(new Callback<ContentAsset>() {
                        @Override
                        public void onResponse(Call<ContentAsset> call, Response<ContentAsset> response) {
                            if (response.body() != null) {
                                setNextEpisode(response.body());
                                requestNextEpisode();
                            }
                        }

                        @Override
                        public void onFailure(Call<ContentAsset> call, Throwable t) {

                        }
                    });
        }
    }

    @OnClick(R.id.setting_button)
    public void onPlayerMoreSettings() {
    }


    @Subscribe
    public void onEvent(PlaybackEndedEvent event) {
        if (session.isLoggedIn() && !inChannelsFragment) {
            database.getWatchlistDao().delete(currentAsset.getId());
        }
        savedPosition = 0;

        if (saveTimer != null) {
            saveTimer.cancel();
            saveTimer = null;
        }

        postDismissNextEpisode();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
