package com.player;

import analytics.GemiusManager;
import api.ApiService;
import client.ApiClient;
import config.Constants;
import app.inject.AppComponent;
import events.HttpErrorEvent;
import events.PlaybackEndedEvent;
import events.PlaybackReadyEvent;
import intents.IntentHandler;
import repository.AuthRepository;
import utils.AppConfig;
import app.player.support.AppLog;
import app.player.support.AppSession;
import app.player.support.DialogHelper;
import utils.TimeUtil;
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

import com.google.android.exoplayer2.f3_2;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.k_2;
import com.google.android.exoplayer2.m2_2;
import com.google.android.exoplayer2.q2_2;
import com.google.android.exoplayer2.s_2;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.w1_2;
import com.model.ContentAsset;
import com.model.Metadata;
import com.network.requests.PlaybackEventRequest;
import com.network.responses.IntervalResponse;
import com.rocstar.tv.es.R;
import com.view.activities.MainActivity;

import f4.k0_2;
import f4.m0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import q3.o0_2;

import retrofit2.t_2;

import w4.v_2;

import y4.a0_2;
import y4.l_2;
import y4.u_2;

import z4.p0_2;

/**
 * Player view that listens to its own player. It restarts failed playback, reports the tracks on
 * offer, and keeps a timed tracking heartbeat going while content plays.
 */
public class CustomVideoView extends com.google.android.exoplayer2.ui.e_2 implements q2_2.d_2 {

    private l_2.a_2 mediaDataSourceFactory;
    private s_2 player;
    protected String userAgent;
    private Uri uri;
    v_2 currentTracks;
    private y4.f_2 bandwidthMeter;

    private w4.l_2 trackSelector;

    private boolean finished = false;
    private boolean isChannel = false;
    private boolean limitDialogShown;
    public boolean isLoading = false;


    @Inject
    ApiClient retrofit;
    @Inject
    AppSession sessionInfo;

    public CustomVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * isLoading stays true until one of the two callbacks runs. On success the new token is stored
     * before playAsset, so the replay uses it. On failure nothing is replayed.
     */
    private void retryStreamRequest() {
        isLoading = true;

        // With no dashboard id set, 1 is used. A non-numeric id makes Integer.parseInt throw.
        final int dashboardId = AppConfig.getDashboardId() != null ? Integer.parseInt(AppConfig.getDashboardId()) : 1;
        final String lang = AppConfig.getLanguage();
        final AuthRepository playbackService = new AuthRepository();

        playbackService.requestToken(dashboardId, lang, new i0.a_2<t_2>() {
            @Override
            public void accept(final t_2 authResponse) {
                isLoading = false;

                final String sessionToken = TokenUtil.extract(authResponse.e());
                sessionInfo.setToken(sessionToken);
                playAsset(uri, asset);
            }
        }, new i0.a_2<Throwable>() {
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

    private boolean initialized = false;

    /**
     * Builds a new view on each call. The caller must keep that same instance to remove it later.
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


    public FrameLayout rootLayout;

    /**
     * Injection must come before any playAsset, which reads sessionInfo. rootLayout is still null
     * during this initPlayer call, so the subtitle styling there is skipped. Only later initPlayer
     * calls apply it.
     */
    private void initView() {
        ButterKnife.bind(this);
        AppComponent.get().inject(this);
        initPlayer(true);

        rootLayout = (FrameLayout) super.getRootView();
    }

    @Override
    public void B(final boolean playWhenReady, final int playbackState) {
        // 3: ready, 4: ended
        if (playbackState == 3) {
            // playAsset sets seekPending, so the ready event and the bookmark handling run once
            // per playAsset and not on every later ready state.
            if (seekPending) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackReadyEvent());

                // resume from the bookmark, except for live channels
                if (asset.getBookmark() != null && !isChannel) {
                    // The bookmark is in seconds, so 90 seconds becomes 90000 ms.
                    final int bookmarkMillis = asset.getBookmark().getSeconds() * 1000;
                    player.T(bookmarkMillis);
                    player.k(true);
                }

                seekPending = false;
            }
        } else if (playbackState == 4) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlaybackEndedEvent());
        }
    }

    @Override
    public void N(final m2_2 error) {
        error.printStackTrace();

        final int errorCode = error.errorCode;
        if (errorCode == 0 || errorCode == 1 || errorCode == 2) {
            final Throwable cause = error.getCause();
            final boolean drmCallbackFailed = cause != null && cause.getCause() != null
                    && cause.getCause() instanceof o0_2;
            final boolean sessionNotFound = cause != null && cause.getMessage() != null
                    && cause.getMessage().equalsIgnoreCase("Error decrypting data: session not found, possibly reclaimed");
            final boolean sessionClosed = cause != null && cause.getMessage() != null
                    && cause.getMessage().equalsIgnoreCase("Attempted to use a closed session");
            final boolean retryCode = errorCode == 2;

            // Codes 0, 1 and 2 restart playback. Code 2, a cause whose own cause is an o0_2, or
            // either session message (compared ignoring case) first fetches a new token through
            // retryStreamRequest. Anything else replays the same uri and asset directly.
            if (!drmCallbackFailed && !sessionNotFound && !sessionClosed && !retryCode) {
                playAsset(uri, asset);
            } else {
                // the session is unusable: stop and request a new token before replaying
                player.e();
                retryStreamRequest();
            }
        }

        // This is checked separately from the restart above, so one error can both restart
        // playback and post an HttpErrorEvent.
        if (error.getCause() instanceof a0_2.e_2) {
            final a0_2.e_2 httpError = (a0_2.e_2) error.getCause();
            org.greenrobot.eventbus.EventBus.getDefault().post(new HttpErrorEvent(httpError.responseCode));
        }
    }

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

        final w4.t_2.a_2 mappedTrackInfo = trackSelector.i();
        if (mappedTrackInfo == null) {
            return;
        } else {
            // renderer 2 handles text
            final m0_2 tracks = mappedTrackInfo.g(2);

            if (tracks == null || tracks.a == 0 || tracks.a < position) {
                return;
            }

            // A language missing from the list gives indexOf -1, so position is -2 and nothing is
            // applied. List index 1 maps to position 0.
            if(position!=-2) {
                final w4.l_2.f_2 subSelectionOverride = new w4.l_2.f_2(position, 0);
                final w4.l_2.e_2 overrideParams = trackSelector.x();
                overrideParams.u0(true);
                overrideParams.t0(2, false);
                overrideParams.v0(2, tracks, subSelectionOverride);

                trackSelector.Y(overrideParams);

                player.b(new z4.l_2(trackSelector));
            }
        }
    }

    public void selectAudio(final String language) {

        if (trackSelector == null) {
            return;
        }

        final Map<String, String> languagesList = getShortAudiosList();

        if (languagesList == null) {
            return;
        }

        // The map uses each label as both key and value. An unknown language gives a null id.
        final String id = languagesList.get(language);

        final w4.l_2.e_2 parametersBuilder = trackSelector.D().l().q0(id);

        w4.l_2.d_2 override = parametersBuilder.z();

        trackSelector.Z(override);
    }

    /**
     * The view must be hosted in MainActivity, since its context is cast to it here.
     */
    public void playAsset(final Uri uri, final ContentAsset asset) {
        this.uri = uri;
        this.asset = asset;
        isChannel = this.asset.getVideoType() == PlaybackEventRequest.VideoType.CHANNEL;
        mediaDataSourceFactory = new u_2(getContext(), p0_2.k0(getContext(), getContext().getString(R.string.app_name)), (y4.m0_2) bandwidthMeter);
        final IntentHandler appIntentHandler = new IntentHandler(((MainActivity) getContext()).getIntent(), this.getContext().getApplicationContext());
        appIntentHandler.setSession(sessionInfo);
        appIntentHandler.handle();

        y4.v_2.b_2 dataSourceFactory = new y4.v_2.b_2();

        w1_2.c_2 mediaQueueSource = new w1_2.c_2();
        mediaQueueSource.e(uri);
        w1_2.g_2.a_2 mediaChunkBuilder = new w1_2.g_2.a_2();
        mediaChunkBuilder.i(8000L).k(8000L);
        mediaQueueSource.c(mediaChunkBuilder.f());

        // The license URL is Constants.LICENSE_URL followed by the session's suffix. It is
        // attached only on the DASH path. HLS is built from the uri alone.
        String ua = Constants.LICENSE_URL + sessionInfo.getLicenseSuffix();
        mediaQueueSource.b(new w1_2.f_2.a_2(i_2.d).j(ua).k(true).i());

        f4.a_2 mediaSource = null;

        // Any uri containing ".mpd" anywhere is treated as DASH, and everything else as HLS.
        if (uri.toString().contains(".mpd")) {
            mediaSource = new DashMediaSource.Factory(dataSourceFactory)
                    .a(mediaQueueSource.a());
        } else {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).a(w1_2.c(uri));
        }

        // seekPending is set before the source is prepared, so the ready callback sees it.
        seekPending = true;
        player.c(mediaSource);
        player.i();
        sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.START);
    }

    public void setGemiusManager(GemiusManager gemiusManager) {
    }

    /**
     * After this, isPlaying is false, and play and pause do not touch the player.
     */
    public void release() {
        if (player != null) {
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Passing true also calls MainActivity.initPlayerConfig, so the context must be a
     * MainActivity. Both branches build a new trackSelector and register this view as the player
     * listener.
     */
    public void initPlayer(boolean setPlayerConfig) {
        userAgent = p0_2.k0(getContext(), "Example Player");
        requestFocus();
        initialized = true;
        bandwidthMeter = new y4.s_2();
        mediaDataSourceFactory = new u_2(getContext(), p0_2.k0(getContext(), "mediaPlayerSample"), (y4.m0_2) bandwidthMeter);
        com.google.android.exoplayer2.m_2 renderersFactory = new com.google.android.exoplayer2.m_2(getContext());
        if (setPlayerConfig) {
            w4.a_2.b_2 trackSelectionFactory = new w4.a_2.b_2();
            trackSelector = new w4.l_2(trackSelectionFactory);
            ((MainActivity) getContext()).initPlayerConfig();
            q3.h_2 playerConfig = ((MainActivity) getContext()).playerConfig;

            k_2 loadControl = new k_2.a_2()
                    .b(10000, 10000, 1500, 10000)
                    .c(true).a();

            s_2.b_2 builderPlayer = new s_2.b_2(getContext(), renderersFactory)
                    .p(trackSelector)
                    .o(loadControl);
            player = builderPlayer.g();

        } else {
            w4.a_2.b_2 trackSelectionFactory = new w4.a_2.b_2();
            trackSelector = new w4.l_2(trackSelectionFactory);
            player = new f3_2.a_2(getContext(), renderersFactory).b(trackSelector).a();
        }
        setPlayer(player);
        player.o(this);

        player.b(new n3.c_2() {
            @Override
            public void N(final n3.c_2.a_2 eventTime, final int droppedFrames, final long elapsedMs) {
                AppLog.debug(getClass(), "onDroppedVideoFrames eventTime " + eventTime.i + " droppedFrames " + droppedFrames + " elapsedMs " + elapsedMs);
            }

            @Override
            public void T(final n3.c_2.a_2 eventTime, final int sessionId) {

            }
        });


        if (rootLayout != null) {
            if (((com.google.android.exoplayer2.ui.e_2) rootLayout).getSubtitleView() != null) {
                ((com.google.android.exoplayer2.ui.e_2) rootLayout).getSubtitleView().setApplyEmbeddedFontSizes(true);
                ((com.google.android.exoplayer2.ui.e_2) rootLayout).getSubtitleView().setPadding(0,0,0,70);
                ((com.google.android.exoplayer2.ui.e_2) rootLayout).getSubtitleView().F(0, 180.0F);
            }
        }
    }

    private boolean seekPending;

    /**
     * START is sent only when not already playing, and pause sends STOP only when playing.
     * Repeated calls therefore send no duplicate events.
     */
    public void play() {
        if (!isPlaying()) {
            sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.START);
        }

        if (player != null) {
            player.k(true);
        }
    }

    public boolean isPlaying() {
        return player != null && player.s();
    }

    public void pause() {
        if (isPlaying()) {
            sendTrackingEvent(PlaybackEventRequest.PlaybackEventType.STOP);
        }

        if (player != null) {
            player.k(false);
        }
    }

    /**
     * -9223372036854775807L is Long.MIN_VALUE + 1. When P() returns it, 0 is reported. The int
     * cast wraps past 2147483647 ms, about 24.8 days.
     */
    public int getCurrentPosition() {
        if (player != null && player.P() != -9223372036854775807L) {
            return (int) player.b0();
        } else {
            return 0;
        }
    }

    /**
     * The title's duration wins over the player's. Its seconds are scaled to ms, so 5400 becomes
     * 5400000. The result is 0 whenever player is null, even if the title has a duration.
     */
    public int getDuration() {
        final long dur1 = asset != null && asset.getTitle() != null && asset.getTitle().getDuration() != null ? TimeUtil.parseSeconds(asset.getTitle().getDuration()) * 1000 : 0;
        //Duration from player
        final long dur2 = player != null && player.P() != -9223372036854775807L ? (int) player.P() : 0;
        final long calculated = (dur1 > 0) ? dur1 : dur2;

        return (player != null ? (int) (calculated) : 0);
    }

    public ContentAsset getAssetVod() {
        return asset;
    }

    public Uri getUri() {
        return uri;
    }

    public List<String> getAudiosList() {
        final w4.t_2.a_2 mappedTrackInfo = this.trackSelector.i();
        final List<String> audios = new ArrayList<>();
        if (mappedTrackInfo != null) {
            // renderer 1 handles audio
            final m0_2 tracks = mappedTrackInfo.g(1);
            for (int index = 0; index < tracks.a; index++) {
                final k0_2 track = tracks.b(index);

                for (int i = 0; i < track.a; i++) {
                    final String trackString =
                            track.b(i) != null && track.b(i).c != null
                                    ? track.b(i).c
                                    : "";

                    // A label containing any digit is shown as the unknown-language string, and a
                    // missing label as "". Duplicates are kept.
                    audios.add(trackString.matches(".*\\d+.*") && true
                            ? getContext().getString(R.string.player_unknown_language)
                            : trackString);
                }
            }
        }

        return audios;
    }

    public List<String> getSubtitlesList() {
        if (trackSelector == null) {
            return new ArrayList<>();
        }

        final w4.t_2.a_2 mappedTrackInfo = trackSelector.i();
        final m0_2 tracks = mappedTrackInfo != null
                ? mappedTrackInfo.g(2)
                : new m0_2();

        final List<String> subtitles = new ArrayList<>();
        // The "no subtitles" entry always comes first, even with no tracks. selectSubtitle and
        // getSelectedSubtitles depend on that.
        subtitles.add((getContext().getText(R.string.dialog_video_settings_no)).toString());
        for (int index = 0; index < tracks.a; index++) {
            final k0_2 track = tracks.b(index);
            for (int i = 0; i < track.a; i++) {

                // Null labels and any label containing "1" are left out.
                if (track.b(i) != null && track.b(i).c != null && !track.b(i).c.contains("1")) {
                    subtitles.add(track.b(i).c);
                }
            }
        }

        return subtitles;
    }

    public void disableSubtitles() {
        if (trackSelector != null) {
            final w4.l_2.e_2 selectionParameters = trackSelector.x();
            trackSelector.Y(selectionParameters.t0(2, true));
        }
    }

    /**
     * Returns null, not an empty map, when no track info is mapped yet. Labels are both key and
     * value, so duplicate labels collapse into one entry.
     */
    public Map<String, String> getShortAudiosList() {
        final Map<String, String> audios = new HashMap<>();

        final w4.t_2.a_2 mappedTrackInfo = this.trackSelector.i();

        if (mappedTrackInfo != null) {
            final m0_2 tracks = mappedTrackInfo.g(1);

            for (int index = 0; index < tracks.a; index++) {
                final k0_2 track = tracks.b(index);

                for (int i = 0; i < track.a; i++) {
                    audios.put(track.b(i).c, track.b(i).c);
                }
            }
        } else {
            return null;
        }

        return audios;
    }

    public List<String> getQualitiesList() {
        final w4.t_2.a_2 mappedTrackInfo = this.trackSelector.i();
        final List<String> qualities = new ArrayList<>();
        qualities.add(getContext().getString(R.string.dialog_video_settings_auto));

        // renderer 0 handles video
        if (mappedTrackInfo != null && mappedTrackInfo.g(0) != null) {
            final m0_2 tracks = mappedTrackInfo.g(0);

            for (int index = 0; index < tracks.a; index++) {
                final k0_2 track = tracks.b(index);

                for (int i = 0; i < track.a; i++) {
                    // Integer division: r = 720 and h = 2500000 give "720p (2500kpbs)". The first
                    // entry is always the "auto" string.
                    qualities.add(String.valueOf(track.b(i).r + "p (" + track.b(i).h / 1000 + "kpbs)"));
                }
            }
        }

        return qualities;
    }

    public String getSelectedQuality() {
        String selectedStr = null;

        if (!initialized) {
            if (this.currentTracks == null) {
                return selectedStr;
            }

            if (this.currentTracks == null || (this.currentTracks != null && this.currentTracks.a == 0)) {
                return selectedStr;
            }

            final w4.u_2 selected = this.currentTracks.a(0);

            if (selected != null) {
                final List<String> qualitiesList = getQualitiesList();
                for (int i = 0; i < qualitiesList.size(); i++) {
                    if (qualitiesList.get(i).startsWith(String.valueOf(selected.d(0).r + "p (" + selected.d(0).h / 1000 + "kpbs)"))) {
                        selectedStr = qualitiesList.get(i);
                        return selectedStr;
                    }
                }
            }
        }

        return selectedStr;
    }

    public String getSelectedAudio() {
        String selectedStr = null;

        if (this.currentTracks == null || (this.currentTracks != null && this.currentTracks.a == 0)) {
            return selectedStr;
        }

        final w4.u_2 selected = this.currentTracks.a(1);

        // With no selection in slot 1 the "no" string is returned. If several entries match, the
        // last one wins.
        if (selected != null) {
            final List<String> availableAudios = getAudiosList();
            for (int i = 0; i < availableAudios.size(); i++) {
                if (availableAudios.get(i).equals(String.valueOf(selected.d(0).c))) {
                    selectedStr = availableAudios.get(i);
                }
            }
        } else {
            selectedStr = getContext().getString(R.string.dialog_video_settings_no);
        }

        return selectedStr;
    }

    public String getSelectedSubtitles() {
        String selectedStr = null;

        if (this.currentTracks == null || (this.currentTracks != null && this.currentTracks.a == 0)) {
            return selectedStr;
        }

        final w4.u_2 selected = this.currentTracks.a(2);

        if (selected != null) {
            final List<String> availableSubtitles = getSubtitlesList();

            for (int i = 0; i < availableSubtitles.size(); i++) {
                // The match ignores case, and the last match wins. An empty slot 2 gives null, not
                // the "no" string.
                if (availableSubtitles.get(i).equalsIgnoreCase(String.valueOf(selected.d(0).c))) {
                    selectedStr = availableSubtitles.get(i);
                }
            }
        }

        return selectedStr;
    }

    public void seekTo(final int timeMillis) {
        Log.d("VPW", "seekTo(int timeMillis)");

        // live content can only be sought when it has a catch-up url
        if ((asset.getMetadata().getContentType() == Metadata.ContentType.LIVE || asset.getMetadata().getContentType() == null) &&
                (asset.getCatchupUrl() == null || asset.getCatchupUrl().equals(""))) {
            Log.d("VPW", "timeMillis return");

            return;
        }

        if (player != null) {
            final long position = player.P();
            if (position != -9223372036854775807L) {
                final long duration = getDuration();
                Math.min(Math.max(0, timeMillis), duration);
            }

            // Seeks past getDuration are ignored. When the duration is unknown it is 0, so every
            // positive seek is ignored.
            if (getDuration() < timeMillis) {
                Log.d("VPW", "getDuration() < timeMillis) " + (getDuration() < timeMillis));
                return;
            }

            Log.d("VPW", "timeMillis " + timeMillis + " getDuration() " + getDuration());

            player.T(timeMillis);

        }
    }

    @Override
    public void D(boolean loading) {

    }

    /**
     * Cached for the getSelected methods, which return null until this has run at least once.
     */
    @Override
    public void b0(final m0_2 trackGroups, final v_2 trackSelections) {
        this.currentTracks = trackSelections;
    }

    public interface OpenEpgListener {
        void open();
    }

    public boolean accountLimitReached;

    private ContentAsset asset;
    private Handler trackingHandler = new Handler();
    private Runnable trackingRunnable;

    public void sendTrackingEvent(final PlaybackEventRequest.PlaybackEventType eventType) {
        if (asset == null) {
            return;
        }

        // Any pending PLAYING heartbeat is cancelled first, so each call leaves at most one
        // scheduled runnable.
        if (trackingHandler != null && trackingRunnable != null) {
            trackingHandler.removeCallbacks(trackingRunnable);
            trackingHandler.removeMessages(0);
        }

        final boolean channelType = asset.getVideoType() != null && asset.getVideoType() == PlaybackEventRequest.VideoType.CHANNEL;
        final boolean vodType = asset.getChannelId() != 0 && asset.getVideoType() == PlaybackEventRequest.VideoType.VOD;

        final int contentId;
        // A VOD with a non-zero channel id is reported under the channel id. The asset's own type
        // is changed to CHANNEL, so later events and a later playAsset with the same asset treat
        // it as a channel, which also skips the bookmark.
        if (channelType || vodType) {
            contentId = asset.getChannelId();
            // is VOD belonging to channel
            asset.setVideoType(PlaybackEventRequest.VideoType.CHANNEL);
        } else {
            contentId = asset.getId();
        }

        final int position;
        if (eventType == PlaybackEventRequest.PlaybackEventType.START) {
            position = asset.getBookmark() != null ? asset.getBookmark().getSeconds() : 0;
        } else {
            position = TimeUtil.toSeconds(getCurrentPosition());
        }

        if (eventType == PlaybackEventRequest.PlaybackEventType.STOP && trackingRunnable != null) {

            Log.i("MDW Tracking", "MDW - remove callback");

            trackingHandler.removeCallbacks(trackingRunnable);
            trackingHandler.removeMessages(0);
        }

        final TextView limitReachedTextView = getLimitTextView();
        final ApiService service = retrofit.create(ApiService.class);
        final retrofit2.b_2<IntervalResponse> call = service.trackDevice(new PlaybackEventRequest(eventType, contentId, position, asset.getVideoType()));
        call.j0(new retrofit2.d_2<IntervalResponse>() {
            @Override
            public void a(final retrofit2.b_2<IntervalResponse> call, final t_2<IntervalResponse> response) {
               if (response.b() == 200 && response.a() != null) {
                    rootLayout.removeView(limitReachedTextView);

                    Log.i("MDW Tracking", "MDW - AZDIO EVENT - " + String.valueOf(eventType) + "  time: " + System.currentTimeMillis());
                    // A heartbeat is rescheduled only after a 200 with a body while still playing.
                    // The interval is in minutes, so 5 becomes 300000 ms. Any other status or a
                    // failed call schedules nothing, and the chain stops.
                    if (eventType == PlaybackEventRequest.PlaybackEventType.PLAYING || eventType == PlaybackEventRequest.PlaybackEventType.START) {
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
                        trackingHandler.postDelayed(trackingRunnable, response.a().getInterval() * 1000 * 60);
                    } else if (eventType == PlaybackEventRequest.PlaybackEventType.STOP) {
                        Log.i("MDW Tracking", "MDW - remove callback second");

                        trackingHandler.removeCallbacks(trackingRunnable);
                        trackingHandler.removeMessages(0);
                    }
                } else if (response.b() == 403) {
                    accountLimitReached = true;
                    pause();
                    rootLayout.addView(limitReachedTextView);

                   // limitDialogShown is never reset, so the dialog appears at most once for the
                   // life of this view.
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
            public void b(final retrofit2.b_2<IntervalResponse> call, final Throwable t) {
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
