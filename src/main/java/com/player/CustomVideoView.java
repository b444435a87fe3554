/*
 * Wraps an ExoPlayer inside a StyledPlayerView so it can play Widevine-protected DASH or HLS
 * streams, list and switch audio, subtitle and quality tracks, and report playback to a tracking
 * API. Construction injects dependencies and builds the player. playAsset stores the uri and
 * asset, builds the media source and prepares it, and the player's callbacks then seek to the
 * bookmark or restart playback after errors. The uri, asset, player, trackSelector and the
 * currentTracks snapshot are shared by all of these methods. sendTrackingEvent reports START, STOP
 * and repeating PLAYING events, and a 403 reply pauses playback and covers it with a limit
 * message. The hosting Context must be a MainActivity, since several methods cast it.
 */
package com.player;

import api.ApiService;
import api.ApiClient;
import config.Constants;
import app.inject.AppComponent;
import events.HttpErrorEvent;
import events.PlaybackEndedEvent;
import events.PlaybackReadyEvent;
import intents.IntentHandler;
import auth.AuthRepository;
import callback.ValueConsumer;
import app.player.support.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.DialogHelper;
import utils.TimeUtils;
import app.player.support.TokenUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.MediaItem;
import com.model.ContentAsset;
import com.model.Metadata;
import com.network.requests.PlaybackEventRequest;
import com.network.responses.IntervalResponse;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import com.google.android.exoplayer2.drm.MediaDrmCallbackException;

import retrofit2.Response;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventLogger;
import retrofit2.Call;
import retrofit2.Callback;

public class CustomVideoView extends StyledPlayerView implements Player.Listener {

    /**
     * Rebuilt on every playAsset call, with the bandwidth meter as its transfer listener.
     */
    private DataSource.Factory mediaDataSourceFactory;
    private ExoPlayer player;
    protected String userAgent;
    private Uri uri;
    /**
     * Snapshot refreshed by onTracksChanged; the getSelected methods index it by renderer: 0
     * video, 1 audio, 2 text. It is null until the first track change.
     */
    TrackSelectionArray currentTracks;
    /**
     * Created in initPlayer and cast to TransferListener whenever a DefaultDataSourceFactory is
     * built.
     */
    private BandwidthMeter bandwidthMeter;

    /**
     * Shared by the player and every track list and selection method. release sets it to null,
     * which is why the selection methods check for null first.
     */
    private DefaultTrackSelector trackSelector;

    private boolean finished = false;
    /**
     * Set by playAsset from the asset's video type; when true, onPlayerStateChanged skips the
     * bookmark seek.
     */
    private boolean isChannel = false;
    /**
     * Keeps the account-limit dialog to one showing per view instance, even when several tracking
     * calls return 403.
     */
    private boolean limitDialogShown;
    /**
     * True only while retryStreamRequest's token request is in flight; both of its callbacks reset
     * it.
     */
    public boolean isLoading = false;


    /**
     * Filled by AppComponent in initView; sendTrackingEvent creates an ApiService from it for
     * every event.
     */
    @Inject
    ApiClient retrofit;
    /**
     * Its region value is appended to the license URL in playAsset, and retryStreamRequest
     * replaces it with a new token.
     */
    @Inject
    AppSession sessionInfo;

    /**
     * Layout inflation builds the player at once through initView, so the Context passed here must
     * already be a MainActivity.
     */
    public CustomVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Asks AuthRepository for a new token for the configured dashboard and language. On success
     * the token from the response headers becomes the session region, and the stored uri and asset
     * are replayed. On failure only the message is logged, so playback that onPlayerError stopped
     * stays stopped.
     */
    private void retryStreamRequest() {
        isLoading = true;

        // The configured id is parsed as an int, so "12" becomes 12 and null falls back to 1; a
        // non-numeric id makes parseInt throw before any request is made.
        final int dashboardId = AppConfig.getDashboardId() != null ? Integer.parseInt(AppConfig.getDashboardId()) : 1;
        final String lang = AppConfig.getLanguage();
        final AuthRepository playbackService = new AuthRepository();

        playbackService.requestToken(dashboardId, lang, new ValueConsumer<Response>() {
            @Override
            public void accept(final Response authResponse) {
                isLoading = false;

                final String sessionToken = TokenUtil.extract(authResponse.headers());
                // playAsset appends getRegion() to the license URL, so storing the token here is
                // what makes the replay below license with it.
                sessionInfo.setRegion(sessionToken);
                playAsset(uri, asset);
            }
        }, new ValueConsumer<Throwable>() {
            @Override
            public void accept(final Throwable throwable) {
                isLoading = false;
                if (throwable != null) {
                    if (throwable.getMessage() != null) {
                        AppLog.error("FWVideoView", throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Set by initPlayer; getSelectedQuality returns null while it is false.
     */
    private boolean initialized = false;

    /**
     * Builds a new full-screen overlay on every call: a black background hides the video, and 150
     * px of top padding pushes the red message down. sendTrackingEvent builds one per request but
     * attaches it only on a 403.
     */
    public TextView getLimitTextView() {
        final FrameLayout.LayoutParams layoutParamsLimit = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsLimit.gravity = Gravity.CENTER_VERTICAL;

        final TextView limitReachedTextView = new TextView(getContext());
        limitReachedTextView.setLayoutParams(layoutParamsLimit);
        limitReachedTextView.setText(getContext().getResources().getString(R.string.fragment_open_video_maximum_account_stream));
        limitReachedTextView.setBackgroundColor(Color.BLACK);
        limitReachedTextView.setTextColor(Color.RED);
        limitReachedTextView.setPadding(5, 150, 5, 5);
        limitReachedTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);

        return limitReachedTextView;
    }


    /**
     * Taken from getRootView in initView after initPlayer has run, so initPlayer's subtitle
     * styling sees null during construction and takes effect only on later initPlayer calls. The
     * tracking callbacks add the limit overlay to it and remove it again.
     */
    public FrameLayout rootLayout;

    private void initView() {
        // Binding and injection come before initPlayer, so retrofit and sessionInfo are set before
        // any playback or tracking can start.
        ButterKnife.bind(this);
        AppComponent.get().inject(this);
        initPlayer(true);

        rootLayout = (FrameLayout) super.getRootView();
    }

    /**
     * seekPending makes the ready branch run once per playAsset call. PlaybackReadyEvent is posted
     * even when there is no bookmark; a bookmark of 90 seconds becomes seekTo(90000) and playback
     * starts.
     */
    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        // 3: ready, 4: ended
        if (playbackState == 3) {
            if (seekPending) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackReadyEvent());

                // resume from the bookmark, except for live channels
                if (asset.getBookmark() != null && !isChannel) {
                    // Seconds are turned into milliseconds in int arithmetic, so 90 becomes 90000.
                    // Bookmarks above about 2147483 seconds would overflow.
                    final int bookmarkMillis = asset.getBookmark().getSeconds() * 1000;
                    player.seekTo(bookmarkMillis);
                    player.setPlayWhenReady(true);
                }

                seekPending = false;
            }
        } else if (playbackState == 4) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackEndedEvent());
        }
    }

    /**
     * Types 0, 1 and 2 are ExoPlaybackException's source, renderer and unexpected types. Any other
     * PlaybackException gets -1 and is not restarted. The HTTP check below runs on its own, so one
     * source error can both restart playback and post an HttpErrorEvent.
     */
    @Override
    public void onPlayerError(final PlaybackException error) {
        error.printStackTrace();

        final int errorCode = error instanceof ExoPlaybackException ? ((ExoPlaybackException) error).type : -1;
        if (errorCode == 0 || errorCode == 1 || errorCode == 2) {
            final Throwable cause = error.getCause();
            // Looks two levels down, at the cause of the error's cause, because the DRM callback
            // failure arrives wrapped.
            final boolean drmCallbackFailed = cause != null && cause.getCause() != null
                    && cause.getCause() instanceof MediaDrmCallbackException;
            final boolean sessionNotFound = cause != null && cause.getMessage() != null
                    && cause.getMessage().equalsIgnoreCase("Error decrypting data: session not found, possibly reclaimed");
            final boolean sessionClosed = cause != null && cause.getMessage() != null
                    && cause.getMessage().equalsIgnoreCase("Attempted to use a closed session");
            final boolean retryCode = errorCode == 2;

            // Codes 0, 1 and 2 restart playback. Code 2, a cause whose own cause is an MediaDrmCallbackException, or
            // either session message (compared ignoring case) first fetches a new token through
            // retryStreamRequest. Anything else replays the same uri and asset directly.
            if (!drmCallbackFailed && !sessionNotFound && !sessionClosed && !retryCode) {
                playAsset(uri, asset);
            } else {
                // the session is unusable: stop and request a new token before replaying
                player.stop();
                // retryStreamRequest ends in playAsset, so playback resumes only when the token
                // request succeeds.
                retryStreamRequest();
            }
        }

        // Sends the numeric HTTP status, for example 404, to EventBus subscribers whatever the
        // error type was.
        if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            final HttpDataSource.InvalidResponseCodeException httpError = (HttpDataSource.InvalidResponseCodeException) error.getCause();
            org.greenrobot.eventbus.EventBus.getDefault().post(new HttpErrorEvent(httpError.responseCode));
        }
    }

    /**
     * Takes a label from getSubtitlesList. The "no" label turns off the text renderer. Any other
     * label gives its list index minus one, used as a text track group index with track 0. For
     * example, with ["No", "en", "fr"], "fr" gives index 2 and position 1. An unknown label gives
     * indexOf -1, position -2, and nothing changes.
     */
    public void selectSubtitle(final String language) {

        if (language.equals(getContext().getText(R.string.dialog_video_settings_no).toString())) {
            disableSubtitles();
            return;
        }

        // the list starts with the "no subtitles" entry
        final int position = getSubtitlesList().indexOf(language) - 1;

        if (trackSelector == null) {
            return;
        }

        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        } else {
            // renderer 2 handles text
            final TrackGroupArray tracks = mappedTrackInfo.getTrackGroups(2);

            // Stops when the player has no text track groups, for example before the first stream
            // is prepared.
            if (tracks == null || tracks.length == 0 || tracks.length < position) {
                return;
            }

            if(position!=-2) {
                final DefaultTrackSelector.SelectionOverride subSelectionOverride = new DefaultTrackSelector.SelectionOverride(position, 0);
                final DefaultTrackSelector.Parameters.Builder overrideParams = trackSelector.buildUponParameters();
                // Lets tracks with no language tag be chosen, and turns renderer 2 back on in case
                // disableSubtitles turned it off.
                overrideParams.setSelectUndeterminedTextLanguage(true);
                overrideParams.setRendererDisabled(2, false);
                overrideParams.setSelectionOverride(2, tracks, subSelectionOverride);

                trackSelector.setParameters(overrideParams);

                player.addAnalyticsListener(new EventLogger(trackSelector));
            }
        }
    }

    /**
     * Unlike selectSubtitle, this sets a preferred audio language rather than an override, so the
     * selector picks the best matching audio track itself. The label is passed through
     * getShortAudiosList, which maps each language code to itself.
     */
    public void selectAudio(final String language) {

        if (trackSelector == null) {
            return;
        }

        final Map<String, String> languagesList = getShortAudiosList();

        // A null map means the selector has no mapped track info yet, that is, nothing has been
        // prepared.
        if (languagesList == null) {
            return;
        }

        final String id = languagesList.get(language);

        final DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.getParameters().buildUpon().setPreferredAudioLanguage(id);

        DefaultTrackSelector.Parameters override = parametersBuilder.build();

        trackSelector.setParameters(override);
    }

    /**
     * Must run after initPlayer, because it uses player and bandwidthMeter directly. The uri and
     * asset are stored for error replays and tracking. The host MainActivity's intent goes to
     * IntentHandler together with the session before the media source is built. seekPending and
     * the START event tie this call to the bookmark seek and the tracking heartbeat.
     */
    public void playAsset(final Uri uri, final ContentAsset asset) {
        this.uri = uri;
        this.asset = asset;
        isChannel = this.asset.getVideoType() == PlaybackEventRequest.VideoType.CHANNEL;
        mediaDataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), getContext().getString(R.string.app_name)), (TransferListener) bandwidthMeter);
        final IntentHandler appIntentHandler = new IntentHandler(((MainActivity) getContext()).getIntent(), this.getContext().getApplicationContext());
        appIntentHandler.setSession(sessionInfo);
        appIntentHandler.handle();

        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();

        MediaItem.Builder mediaQueueSource = new MediaItem.Builder();
        mediaQueueSource.setUri(uri);
        MediaItem.LiveConfiguration.Builder mediaChunkBuilder = new MediaItem.LiveConfiguration.Builder();
        // Both offsets are 8000 ms, so the player aims to stay 8 seconds behind the live edge and
        // comes no closer than that.
        mediaChunkBuilder.setMinOffsetMs(8000L).setTargetOffsetMs(8000L);
        mediaQueueSource.setLiveConfiguration(mediaChunkBuilder.build());

        // The license URL is the constant prefix plus the session region, which retryStreamRequest
        // replaces with a new token after DRM session errors.
        String ua = Constants.LICENSE_URL + sessionInfo.getRegion();
        mediaQueueSource.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID).setLicenseUri(ua).setMultiSession(true).build());

        BaseMediaSource mediaSource = null;

        // ".mpd" may appear anywhere in the string, so ".../manifest.mpd?x=1" also goes to DASH,
        // using the item built above with its DRM and live settings.
        if (uri.toString().contains(".mpd")) {
            mediaSource = new DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaQueueSource.build());
        } else {
            // The HLS branch builds its item from the bare uri, so the DRM license and the live
            // offsets set above are not applied to it.
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        }

        // Set before prepare so the first STATE_READY callback after this prepare sees it.
        seekPending = true;
        player.setMediaSource(mediaSource);
        player.prepare();
        sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.START);
    }

    /**
     * Cancels any pending PLAYING heartbeat, then frees the player. initPlayer must run again
     * before playAsset or the track list getters are used.
     */
    public void release() {
        if (trackingRunnable != null) {
            trackingHandler.removeCallbacks(trackingRunnable);
        }
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * With setPlayerConfig true, the player gets a custom load control and MainActivity's player
     * config is initialized. With false, a SimpleExoPlayer with default buffering is built. Both
     * paths attach this view as listener and add a dropped-frame logger.
     */
    public void initPlayer(boolean setPlayerConfig) {
        userAgent = Util.getUserAgent(getContext(), "Example Player");
        requestFocus();
        initialized = true;
        bandwidthMeter = new DefaultBandwidthMeter.Builder(getContext()).build();
        mediaDataSourceFactory = new DefaultDataSourceFactory(getContext(), Util.getUserAgent(getContext(), "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext());
        if (setPlayerConfig) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);
            ((MainActivity) getContext()).initPlayerConfig();
            config.PlayerConfig playerConfig = ((MainActivity) getContext()).playerConfig;

            // The arguments are, in order, min buffer, max buffer, buffer needed to start, and
            // buffer needed after a rebuffer: 10 s, 10 s, 1.5 s and 10 s. Time limits take
            // priority over byte limits.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(10000, 10000, 1500, 10000)
                    .setPrioritizeTimeOverSizeThresholds(true).build();

            ExoPlayer.Builder builderPlayer = new ExoPlayer.Builder(getContext(), renderersFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl);
            player = builderPlayer.build();

        } else {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(getContext(), trackSelectionFactory);
            player = new SimpleExoPlayer.Builder(getContext(), renderersFactory).setTrackSelector(trackSelector).build();
        }
        // setPlayer binds this view's surface and controls to the new player; addListener sends
        // state, error and track callbacks to this class.
        setPlayer(player);
        player.addListener(this);

        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onDroppedVideoFrames(final AnalyticsListener.EventTime eventTime, final int droppedFrames, final long elapsedMs) {
                AppLog.debug(getClass(), "onDroppedVideoFrames eventTime " + eventTime.currentPlaybackPositionMs + " droppedFrames " + droppedFrames + " elapsedMs " + elapsedMs);
            }

            @Override
            public void onAudioSessionIdChanged(final AnalyticsListener.EventTime eventTime, final int sessionId) {

            }
        });


        // Runs only when rootLayout is already set, that is, when initPlayer is called after
        // initView. Size unit 0 is pixels, so subtitles are 180 px with 70 px of bottom padding.
        if (rootLayout != null) {
            if (((StyledPlayerView) rootLayout).getSubtitleView() != null) {
                ((StyledPlayerView) rootLayout).getSubtitleView().setApplyEmbeddedFontSizes(true);
                ((StyledPlayerView) rootLayout).getSubtitleView().setPadding(0,0,0,70);
                ((StyledPlayerView) rootLayout).getSubtitleView().setFixedTextSize(0, 180.0F);
            }
        }
    }

    /**
     * Set by playAsset and cleared by the first STATE_READY that follows.
     */
    private boolean seekPending;

    /**
     * START is sent only when the player is not already playing. START reports the bookmark
     * position, so resuming after a pause reports the bookmark rather than the current position.
     */
    public void play() {
        if (!isPlaying()) {
            sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.START);
        }

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * STOP is sent only while playing. STOP cancels the pending PLAYING heartbeat in
     * sendTrackingEvent.
     */
    public void pause() {
        if (isPlaying()) {
            sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.STOP);
        }

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * -9223372036854775807L is Long.MIN_VALUE + 1. When getDuration() returns it, 0 is reported. The int
     * cast wraps past 2147483647 ms, about 24.8 days.
     */
    public int getCurrentPosition() {
        // An unknown duration, typical before prepare or on some live streams, makes this report 0
        // even if the player has a position.
        if (player != null && player.getDuration() != -9223372036854775807L) {
            return (int) player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Prefers the asset's runtime, parsed by TimeUtils into seconds and multiplied by 1000, over
     * the player's duration. A runtime of 5400 s gives 5400000 whatever the stream length. When
     * player is null it returns 0 even if a runtime is known.
     */
    public int getDuration() {
        final long dur1 = asset != null && asset.getTitle() != null && asset.getTitle().getRunTime() != null ? TimeUtils.parseSeconds(asset.getTitle().getRunTime()) * 1000 : 0;
        //Duration from player
        final long dur2 = player != null && player.getDuration() != -9223372036854775807L ? (int) player.getDuration() : 0;
        final long calculated = (dur1 > 0) ? dur1 : dur2;

        return (player != null ? (int) (calculated) : 0);
    }

    public ContentAsset getAssetVod() {
        return asset;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Adds one entry per format in every audio group, in order, keeping duplicates. A null
     * language becomes "", and any language containing a digit becomes the localized
     * unknown-language label, so "en" stays and "audio1" does not.
     */
    public List<String> getAudiosList() {
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        final List<String> audios = new ArrayList<>();
        if (mappedTrackInfo != null) {
            // renderer 1 handles audio
            final TrackGroupArray tracks = mappedTrackInfo.getTrackGroups(1);
            for (int index = 0; index < tracks.length; index++) {
                final TrackGroup track = tracks.get(index);

                for (int i = 0; i < track.length; i++) {
                    final String trackString =
                            track.getFormat(i) != null && track.getFormat(i).language != null
                                    ? track.getFormat(i).language
                                    : "";

                    audios.add(trackString.matches(".*\\d+.*") && true
                            ? getContext().getString(R.string.player_unknown_language)
                            : trackString);
                }
            }
        }

        return audios;
    }

    /**
     * The first entry is always the "no" label, which selectSubtitle relies on. Formats with a
     * null language, or a language containing "1", are left out.
     */
    public List<String> getSubtitlesList() {
        if (trackSelector == null) {
            return new ArrayList<>();
        }

        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        final TrackGroupArray tracks = mappedTrackInfo != null
                ? mappedTrackInfo.getTrackGroups(2)
                : new TrackGroupArray();

        final List<String> subtitles = new ArrayList<>();
        subtitles.add((getContext().getText(R.string.dialog_video_settings_no)).toString());
        for (int index = 0; index < tracks.length; index++) {
            final TrackGroup track = tracks.get(index);
            for (int i = 0; i < track.length; i++) {

                if (track.getFormat(i) != null && track.getFormat(i).language != null && !track.getFormat(i).language.contains("1")) {
                    subtitles.add(track.getFormat(i).language);
                }
            }
        }

        return subtitles;
    }

    /**
     * Turns off text renderer 2; selectSubtitle turns it back on when a language is chosen.
     */
    public void disableSubtitles() {
        if (trackSelector != null) {
            final DefaultTrackSelector.Parameters.Builder selectionParameters = trackSelector.buildUponParameters();
            trackSelector.setParameters(selectionParameters.setRendererDisabled(2, true));
        }
    }

    /**
     * Maps each audio language to itself, so repeated languages collapse into one key. Returns
     * null, not an empty map, when nothing is mapped yet, and selectAudio uses that to return
     * early.
     */
    public Map<String, String> getShortAudiosList() {
        final Map<String, String> audios = new HashMap<>();

        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            final TrackGroupArray tracks = mappedTrackInfo.getTrackGroups(1);

            for (int index = 0; index < tracks.length; index++) {
                final TrackGroup track = tracks.get(index);

                for (int i = 0; i < track.length; i++) {
                    audios.put(track.getFormat(i).language, track.getFormat(i).language);
                }
            }
        } else {
            return null;
        }

        return audios;
    }

    /**
     * The list starts with "auto", then one label per video format. Height 720 with bitrate
     * 2500000 gives "720p (2500kpbs)". A format with no bitrate (-1) gives "0kpbs", because
     * integer division truncates.
     */
    public List<String> getQualitiesList() {
        final MappingTrackSelector.MappedTrackInfo mappedTrackInfo = this.trackSelector.getCurrentMappedTrackInfo();
        final List<String> qualities = new ArrayList<>();
        qualities.add(getContext().getString(R.string.dialog_video_settings_auto));

        // renderer 0 handles video
        if (mappedTrackInfo != null && mappedTrackInfo.getTrackGroups(0) != null) {
            final TrackGroupArray tracks = mappedTrackInfo.getTrackGroups(0);

            for (int index = 0; index < tracks.length; index++) {
                final TrackGroup track = tracks.get(index);

                for (int i = 0; i < track.length; i++) {
                    qualities.add(String.valueOf(track.getFormat(i).height + "p (" + track.getFormat(i).bitrate / 1000 + "kpbs)"));
                }
            }
        }

        return qualities;
    }

    /**
     * Builds the same label from the first format of the current video selection and returns the
     * first quality entry that starts with it. Returns null before initPlayer, before any track
     * change, or when nothing matches.
     */
    public String getSelectedQuality() {
        String selectedStr = null;

        if (initialized) {
            if (this.currentTracks == null) {
                return selectedStr;
            }

            if (this.currentTracks == null || (this.currentTracks != null && this.currentTracks.length == 0)) {
                return selectedStr;
            }

            final TrackSelection selected = this.currentTracks.get(0);

            if (selected != null) {
                final List<String> qualitiesList = getQualitiesList();
                for (int i = 0; i < qualitiesList.size(); i++) {
                    if (qualitiesList.get(i).startsWith(String.valueOf(selected.getFormat(0).height + "p (" + selected.getFormat(0).bitrate / 1000 + "kpbs)"))) {
                        selectedStr = qualitiesList.get(i);
                        return selectedStr;
                    }
                }
            }
        }

        return selectedStr;
    }

    /**
     * Compares the first format's language of the audio selection with getAudiosList.
     * String.valueOf turns a null language into "null". The last matching entry wins, and the "no"
     * label is returned when there is no audio selection.
     */
    public String getSelectedAudio() {
        String selectedStr = null;

        if (this.currentTracks == null || (this.currentTracks != null && this.currentTracks.length == 0)) {
            return selectedStr;
        }

        final TrackSelection selected = this.currentTracks.get(1);

        if (selected != null) {
            final List<String> availableAudios = getAudiosList();
            for (int i = 0; i < availableAudios.size(); i++) {
                if (availableAudios.get(i).equals(String.valueOf(selected.getFormat(0).language))) {
                    selectedStr = availableAudios.get(i);
                }
            }
        } else {
            selectedStr = getContext().getString(R.string.dialog_video_settings_no);
        }

        return selectedStr;
    }

    /**
     * Same as getSelectedAudio but for text at index 2, compared ignoring case. Returns null when
     * no subtitle is selected.
     */
    public String getSelectedSubtitles() {
        String selectedStr = null;

        if (this.currentTracks == null || (this.currentTracks != null && this.currentTracks.length == 0)) {
            return selectedStr;
        }

        final TrackSelection selected = this.currentTracks.get(2);

        if (selected != null) {
            final List<String> availableSubtitles = getSubtitlesList();

            for (int i = 0; i < availableSubtitles.size(); i++) {
                if (availableSubtitles.get(i).equalsIgnoreCase(String.valueOf(selected.getFormat(0).language))) {
                    selectedStr = availableSubtitles.get(i);
                }
            }
        }

        return selectedStr;
    }

    /**
     * Requires an asset from playAsset, because the asset is read first. When the duration is
     * known, the target is clamped to 0..getDuration(): with 5400000, a request of -500 becomes 0
     * and 6000000 becomes 5400000. getDuration may come from the asset's runtime rather than the
     * stream.
     */
    public void seekTo(int timeMillis) {
        Log.d("VPW", "seekTo(int timeMillis)");

        // live content can only be sought when it has a catch-up url
        if ((asset.getMetadata().getContentType() == Metadata.ContentType.LIVE || asset.getMetadata().getContentType() == null) &&
                (asset.getCatchupUrl() == null || asset.getCatchupUrl().equals(""))) {
            Log.d("VPW", "timeMillis return");

            return;
        }

        if (player != null) {
            final long position = player.getDuration();
            if (position != -9223372036854775807L) {
                final long duration = getDuration();
                timeMillis = (int) Math.min(Math.max(0, timeMillis), duration);
            }

            // Seeks past getDuration that were not clamped above are ignored. When the duration is unknown it is 0, so every
            // positive seek is ignored.
            if (getDuration() < timeMillis) {
                Log.d("VPW", "getDuration() < timeMillis) " + (getDuration() < timeMillis));
                return;
            }

            Log.d("VPW", "timeMillis " + timeMillis + " getDuration() " + getDuration());

            player.seekTo(timeMillis);

        }
    }

    @Override
    public void onIsLoadingChanged(boolean loading) {

    }

    /**
     * getSelectedQuality, getSelectedAudio and getSelectedSubtitles read this snapshot rather than
     * asking the player.
     */
    @Override
    public void onTracksChanged(final Tracks tracks) {
        this.currentTracks = player.getCurrentTrackSelections();
    }

    /**
     * Called when the user dismisses the account-limit dialog that a 403 tracking reply opens.
     */
    public interface OpenEpgListener {
        void open();
    }

    /**
     * Set to true on a 403 tracking reply; this class never sets it back to false.
     */
    public boolean accountLimitReached;

    private ContentAsset asset;
    /**
     * Handler() binds to the Looper of the thread that built the view. It is replaced whenever a
     * START or PLAYING reply schedules the next heartbeat.
     */
    private Handler trackingHandler = new Handler();
    private Runnable trackingRunnable;
    private TextView limitReachedView;

    /**
     * Cancels any pending heartbeat first, so at most one PLAYING report is ever scheduled. The
     * request carries the content id, a position in seconds and the video type. A 200 reply with a
     * body removes the limit overlay and may schedule the next PLAYING report. A 403 pauses
     * playback, shows the overlay and shows the dialog once.
     */
    public void sendTrackingEvent(final PlaybackEventRequest.PlaybackEventType eventType) {
        if (asset == null) {
            return;
        }

        if (trackingHandler != null && trackingRunnable != null) {
            trackingHandler.removeCallbacks(trackingRunnable);
            trackingHandler.removeMessages(0);
        }

        final boolean channelType = asset.getVideoType() != null && asset.getVideoType() == PlaybackEventRequest.VideoType.CHANNEL;
        // A VOD with channel id 42 is reported as content 42 and the asset is retagged CHANNEL.
        // This change stays on the asset, so later events and the next playAsset treat it as a
        // channel. A VOD with channel id 0 reports its own id.
        final boolean vodType = asset.getChannelId() != 0 && asset.getVideoType() == PlaybackEventRequest.VideoType.VOD;

        final int contentId;
        if (channelType || vodType) {
            contentId = asset.getChannelId();
            // is VOD belonging to channel
            asset.setVideoType(PlaybackEventRequest.VideoType.CHANNEL);
        } else {
            contentId = asset.getId();
        }

        final int position;
        // START reports the bookmark, for example 90 s, or 0 when there is none. Other events
        // convert the player position from milliseconds to seconds.
        if (eventType == PlaybackEventRequest.PlaybackEventType.START) {
            position = asset.getBookmark() != null ? asset.getBookmark().getSeconds() : 0;
        } else {
            position = TimeUtils.toSeconds(getCurrentPosition());
        }

        if (eventType == PlaybackEventRequest.PlaybackEventType.STOP && trackingRunnable != null) {

            Log.i("MDW Tracking", "MDW - remove callback");

            trackingHandler.removeCallbacks(trackingRunnable);
            trackingHandler.removeMessages(0);
        }

        // Created before the asynchronous call so the 403 callback has a view ready to attach.
        final TextView limitReachedTextView = getLimitTextView();
        final ApiService service = retrofit.create(ApiService.class);
        final Call<IntervalResponse> call = service.trackDevice(new PlaybackEventRequest(eventType, contentId, position, asset.getVideoType()));
        call.enqueue(new Callback<IntervalResponse>() {
            @Override
            public void onResponse(final Call<IntervalResponse> call, final Response<IntervalResponse> response) {
               if (response.code() == 200 && response.body() != null) {
                    rootLayout.removeView(limitReachedView);

                    Log.i("MDW Tracking", "MDW - AZDIO EVENT - " + String.valueOf(eventType) + "  time: " + System.currentTimeMillis());
                    if (eventType == PlaybackEventRequest.PlaybackEventType.PLAYING || eventType == PlaybackEventRequest.PlaybackEventType.START) {
                        // playAsset sends START right after prepare, often before playback starts,
                        // so a heartbeat begins only if the player is already playing when the
                        // reply arrives.
                        if (!isPlaying()) {
                            return;
                        }

                        trackingHandler = new Handler();
                        trackingRunnable = new Runnable() {
                            @Override
                            public void run() {
                                sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.PLAYING);
                            }
                        };

                        // the interval is given in minutes
                        trackingHandler.postDelayed(trackingRunnable, response.body().getInterval() * 1000 * 60);
                    } else if (eventType == PlaybackEventRequest.PlaybackEventType.STOP) {
                        Log.i("MDW Tracking", "MDW - remove callback second");

                        trackingHandler.removeCallbacks(trackingRunnable);
                        trackingHandler.removeMessages(0);
                    }
                } else if (response.code() == 403) {
                    accountLimitReached = true;
                    // pause sends its own STOP event when playing, which starts another
                    // sendTrackingEvent call and cancels the heartbeat.
                    pause();
                    rootLayout.removeView(limitReachedView);
                    // Keeping a reference lets the next 200 or 403 reply remove this overlay
                    // before adding another, so this view shows one overlay at a time.
                    limitReachedView = limitReachedTextView;
                    rootLayout.addView(limitReachedTextView);

                   if(!limitDialogShown) {
                       limitDialogShown = true;
                       DialogHelper.showNonCancelableDialog((Activity) getContext(),
                               R.string.fragment_open_video_maximum_account_stream,
                               R.string.fragment_open_video_maximum_account_stream_button,
                               (dialog, which) -> {
                                   dialog.dismiss();

                                   if (openEpgListener != null) {
                                       openEpgListener.open();
                                   }
                               });
                   }
                }
            }

            @Override
            public void onFailure(final Call<IntervalResponse> call, final Throwable t) {
                // Failures are only logged and no heartbeat is rescheduled, so PLAYING reports
                // stop until another START or PLAYING call succeeds.
                AppLog.errorWithCause("FWVideoView", "Send tracking Request Failed.", t);
            }
        });
    }

    public void setPlayPauseListener(final PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    private PlayPauseListener playPauseListener = null;

    interface PlayPauseListener {
    }


    public OpenEpgListener openEpgListener;

    public OpenEpgListener getOpenEpgListener() {
        return openEpgListener;
    }

    public void setOpenEpgListener(final OpenEpgListener openEpgListener) {
        this.openEpgListener = openEpgListener;
    }

    public boolean isFinished() {
        return finished;
    }
}
