/*
 * Drives the app's video screen and the screens around it under Robolectric against the backend
 * from AppTestBase, checking both what is shown and which HTTP requests the backend logged. Most
 * tests log in through login, note the size of backend.requests() as a mark, open a tile through
 * MainActivity.openAsset, then search the requests made after the mark with since and has. The
 * static helpers token and track talk to the backend directly over HttpURLConnection, acting as
 * another device of an account, for example to use up or free the account's stream allowance.
 * stopStream runs after every test and releases whatever video player the screen still holds.
 */
package com.rocstar.tv.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.model.CarouselElement;
import com.model.ContentAsset;
import com.view.activities.MainActivity;
import com.view.fragments.OpenVideoFragment;
import com.view.fragments.TvShowFragment;

import app.player.support.AppConfig;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Video screen and player, reached from a carousel tile through MainActivity.openAsset. */
public class PlayerTest extends AppTestBase {

    /**
     * Set by login each time it is called, so they hold the credentials of the test's latest
     * login.
     */
    private String user, password;

    /** Stops this run's stream on the backend, as the device would, so later tests keep the account's stream allowance. */
    @After
    public void stopStream() throws Exception {
        // Looks the video screen up by the same tag openTile uses; current is the activity that
        // AppTestBase keeps.
        Fragment video = ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("OpenVideoFragment");
        // Guarded on a created view, since many tests never open a video or close it themselves,
        // and then there is no player to release.
        if (video != null && video.getView() != null) ((OpenVideoFragment) video).getVideoPlayerView().getVideoPlayer().release();
    }

    /**
     * Posts the form-encoded login and returns the X-Auth-Token response header, or null when the
     * reply lacks it; replaceAll drops one trailing slash of the base URL so the path joins with a
     * single slash.
     */
    protected static String token(String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl().replaceAll("/$", "") + "/sb/login?tenantId=1").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + password).getBytes());
        // Reading the status sends the request and waits for the reply, so the headers read below
        // are the response's.
        c.getResponseCode();
        return c.getHeaderField("X-Auth-Token");
    }

    /** A playback event as another device of the account sends it. */
    protected static int track(String token, String type, String deviceUuid) throws Exception {
        // Builds the JSON for video 1 at position 0 as a CHANNEL; the stream-limit tests start two
        // such streams with different device uuids.
        return track(token, "{\"eventType\":\"" + type + "\",\"videoId\":1,\"position\":0,\"deviceUuid\":\""
                + deviceUuid + "\",\"videoType\":\"CHANNEL\"}");
    }

    /**
     * Sends the event body as given with the token header and returns the HTTP status, for example
     * 200 when accepted; the response body is not read.
     */
    protected static int track(String token, String event) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl().replaceAll("/$", "") + "/sb/tracking?deviceType=STB").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Auth-Token", token);
        c.getOutputStream().write(event.getBytes());
        return c.getResponseCode();
    }

    /**
     * Stores the credentials, then goes through the app's own login screens to the main activity
     * via loginToMain.
     */
    protected void login(String user, String password) {
        this.user = user;
        this.password = password;
        loginToMain(user, password);
    }

    /** Opens a VOD tile of the home dashboard as its carousel hands it on. */
    protected OpenVideoFragment openTile(int assetId) {
        // The tile is parsed from JSON as a carousel receives it, with the rights and status
        // fields set to allow playing and details on the logged-in asset path.
        CarouselElement tile = new Gson().fromJson("{\"id\":" + assetId + ",\"type\":\"VOD_ASSET\",\"detailsUrl\":\"/sb/asset/" + assetId + "?tenantId=1\",\"visibilityRights\":\"PLAY\","
                + "\"visibilityDetails\":\"OK\",\"playStatus\":\"OK\"}", CarouselElement.class);
        // Marks the log so the wait below only looks at requests caused by this opening.
        int mark = backend.requests().size();
        ((MainActivity) current).openAsset(null, tile);
        // The wait ends once a GET for /sb/item/<id> appears after the mark, for asset 101 that is
        // /sb/item/101; the screen is then looked up under its fragment tag, null if it was never
        // added.
        waitFor(() -> has(since(mark), "GET /sb/item/" + assetId));
        return (OpenVideoFragment) ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("OpenVideoFragment");
    }

    /** As a guest: a VOD tile with the public details address, up to its screen's watchlist button. */
    protected OpenVideoFragment openPublicTile(int assetId) {
        // Unlike openTile, no rights fields are set and details come from the public asset path,
        // as a guest's tile.
        CarouselElement tile = new Gson().fromJson("{\"id\":" + assetId + ",\"type\":\"VOD_ASSET\",\"detailsUrl\":\"/sb/public/asset/" + assetId + "?tenantId=1\"}", CarouselElement.class);
        ((MainActivity) current).openAsset(null, tile);
        // The watchlist button getting its click listener marks the screen as set up; the test
        // fails here if waitFor gives up first.
        assertTrue(waitFor(() -> view("add_to_watchlist_video").hasOnClickListeners()));
        return (OpenVideoFragment) ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("OpenVideoFragment");
    }

    /**
     * With mark being a size taken earlier, this gives exactly the requests logged since; a mark
     * above the current size makes subList throw.
     */
    protected List<String> since(int mark) {
        List<String> all = backend.requests();
        return all.subList(mark, all.size());
    }

    /**
     * True only when a single request contains every part, not when the parts are spread over
     * several; with no parts any request matches, and an empty list never does.
     */
    protected static boolean has(List<String> requests, String... parts) {
        for (String r : requests) {
            boolean all = true;
            for (String p : parts) all &= r.contains(p);
            if (all) return true;
        }
        return false;
    }

    /**
     * Follows a movie tile through asset details, the HLS playlist, a START tracking event of type
     * VOD, the player's media URI, the shown title and duration, the description dialog and the
     * share intent.
     */
    @Test
    public void movieTilePlaysItsHlsStreamAndTracksStart() {
        login("ana@example.test", "secret123");
        int mark = backend.requests().size();
        OpenVideoFragment video = openTile(101);
        assertNotNull(video);
        List<String> r = since(mark);
        assertTrue(r.toString(), has(r, "GET /sb/asset/101"));
        assertTrue(r.toString(), has(r, "GET /stream/vod/101/index.m3u8"));
        assertTrue(r.toString(), has(r, "POST /sb/tracking", "\"eventType\":\"START\"", "\"videoId\":101", "\"videoType\":\"VOD\""));
        ExoPlayer player = (ExoPlayer) video.getVideoPlayerView().getVideoPlayer().getPlayer();
        assertEquals(backend.baseUrl().replaceAll("/$", "") + "/stream/vod/101/index.m3u8",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("El faro del norte", ((TextView) view("movie_title")).getText().toString());
        assertEquals("1h 42min 00sec", ((TextView) view("movie_duration")).getText().toString());

        view("movie_description").performClick();
        // Running the main looper's pending work lets the click show its dialog before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog more = ShadowDialog.getLatestDialog();
        assertEquals("Una farera descubre un mensaje en una botella que cambia su invierno.",
                ((TextView) more.findViewById(id("summary"))).getText().toString());
        more.dismiss();
        view("share_container").performClick();
        Intent share = shadowOf(current).getNextStartedActivity();
        settle();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://video.example/video/101"));
    }

    /** An address with ".mpd" goes to ExoPlayer's DASH source, with the Widevine licence URL of the session. */
    @Test
    public void dashStreamCarriesTheLicenceUrl() {
        login("ana@example.test", "secret123");
        int mark = backend.requests().size();
        ExoPlayer player = (ExoPlayer) openTile(105).getVideoPlayerView().getVideoPlayer().getPlayer();
        // The DRM configuration is read only after the player reports STATE_READY, the check
        // failing if that state never comes.
        assertTrue(waitFor(() -> player.getPlaybackState() == ExoPlayer.STATE_READY));
        assertTrue(has(since(mark), "GET /stream/vod/105/manifest.mpd"));
        com.google.android.exoplayer2.MediaItem.DrmConfiguration drm = player.getCurrentMediaItem().localConfiguration.drmConfiguration;
        assertEquals(com.google.android.exoplayer2.C.WIDEVINE_UUID, drm.scheme);
        String licence = drm.licenseUri.toString();
        // The licence address must be the constant base followed by more than eight further
        // characters, the part the session adds.
        assertTrue(licence, licence.startsWith(config.Constants.LICENSE_URL) && licence.length() > config.Constants.LICENSE_URL.length() + 8);
    }

    /**
     * Asset 104 shows the age-restricted dialog first, and no stream request may go out until its
     * positive button is pressed.
     */
    @Test
    public void redRatingAsksBeforePlaying() {
        login("ana@example.test", "secret123");
        int mark = backend.requests().size();
        openTile(104);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Age-restricted content", shadowOf(dialog).getTitle().toString());
        // Any request touching the asset's stream path, not just the playlist, would fail this
        // check.
        assertFalse(has(since(mark), "/stream/vod/104/"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(has(since(mark), "GET /stream/vod/104/index.m3u8"));
    }

    /**
     * The asset is built with an empty movie object and opened directly by showDialogFragment,
     * skipping openAsset; for this account the screen fetches the offer token instead of the
     * stream.
     */
    @Test
    public void missingSubscriptionAsksTheBackendForTheOfferAndShowsPremium() {
        login("ben@example.test", "secret123");
        int mark = backend.requests().size();
        ContentAsset movie = new Gson().fromJson("{\"id\":101,\"movie\":{}}", ContentAsset.class);
        ((MainActivity) current).showDialogFragment(OpenVideoFragment.newInstanceForAssetNoRotation(movie, true), "OpenVideoFragment");
        settle();
        List<String> r = since(mark);
        assertTrue(r.toString(), has(r, "GET /sb/asset/101"));
        assertTrue(r.toString(), has(r, "GET /sb/product/redirectToken", "vodAssetId=101"));
        assertFalse(has(r, "GET /stream/vod/101/index.m3u8"));
        assertEquals("Premium content", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void watchlistToggleGoesToTheBackend() {
        login("ana@example.test", "secret123");
        openTile(102);
        // The mark is taken after opening so only the toggle's own requests are searched.
        int mark = backend.requests().size();
        click("add_to_watchlist_video");
        assertTrue(has(since(mark), "POST /sb/asset/favorites", "102"));
        assertTrue(screenText(), screenText().contains("Added to My watchlist"));
        // A fresh mark, so the DELETE check sees only the second click.
        mark = backend.requests().size();
        click("add_to_watchlist_video");
        assertTrue(has(since(mark), "DELETE /sb/asset/favorites/102"));
        assertTrue(screenText().contains("Removed from My watchlist"));
    }

    /**
     * As a guest the watchlist toggle writes to the local Room table and sends no favorites
     * request at all.
     */
    @Test
    public void guestWatchlistToggleGoesToTheLocalDatabase() {
        guestIntoMain();
        openPublicTile(102);
        // A separate AppDatabase on the current activity reads what the screen wrote.
        com.room.ContinueWatchingDao local = new com.room.AppDatabase(current).getContinueWatchingDao();
        int mark = backend.requests().size();
        click("add_to_watchlist_video");
        assertEquals(1, local.findById(102).size());
        assertTrue(screenText(), screenText().contains("Added to My watchlist"));
        // The icon is checked by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_favorite_border_selected, shadowOf(((android.widget.ImageView) view("add_to_watchlist_video")).getDrawable()).getCreatedFromResId());
        click("add_to_watchlist_video");
        assertEquals(0, local.findById(102).size());
        assertTrue(screenText().contains("Removed from My watchlist"));
        assertEquals(R.drawable.ic_favorite_white, shadowOf(((android.widget.ImageView) view("add_to_watchlist_video")).getDrawable()).getCreatedFromResId());
        // Covers both clicks, since the mark was taken before the first one.
        assertFalse(has(since(mark), "/sb/asset/favorites"));
    }

    /** The live channel the start screen tunes to is off the air: ExoPlayer's playlist load meets a 404. */
    @Test
    public void channelOffTheAirIsNotAvailable() {
        // The mark is taken before login because the start screen tunes to channel 1 while logging
        // in.
        int start = backend.requests().size();
        backend.offAir(1, true);
        try {
            login("ana@example.test", "secret123");
            java.util.function.BooleanSupplier told = () -> "This content is not available".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Chaining three waits lets up to three of waitFor's timeouts pass before the toast
            // must have appeared.
            assertTrue(waitFor(told) || waitFor(told) || waitFor(told));
            assertTrue(has(since(start), "GET /stream/live/1/index.m3u8"));
        } finally {
            // Restored in finally so a failed check still leaves channel 1 on the air for later
            // tests.
            backend.offAir(1, false);
        }
    }

    /** The live channel's stream fails while it is off the air; the player starts it again, so it plays once the channel is back. */
    @Test
    public void channelBackOnTheAirPlaysAgain() {
        backend.offAir(1, true);
        try {
            login("ana@example.test", "secret123");
            java.util.function.BooleanSupplier told = () -> "This content is not available".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertTrue(waitFor(told) || waitFor(told) || waitFor(told));
        } finally {
            backend.offAir(1, false);
        }
        // The live player belongs to the channels screen, found by its own tag in the support
        // fragment manager.
        com.view.fragments.ChannelsFragment live = (com.view.fragments.ChannelsFragment) ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("ChannelsFragment");
        ExoPlayer player = (ExoPlayer) live.getVideoPlayer().getVideoPlayer().getPlayer();
        java.util.function.BooleanSupplier ready = () -> player.getPlaybackState() == ExoPlayer.STATE_READY;
        // Two waits allow the player's restart and playlist load to finish after the channel came
        // back.
        assertTrue(waitFor(ready) || waitFor(ready));
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/stream/live/1/index.m3u8"));
    }

    @Test
    public void forwardSeeksAndAppliesTheStoredSubtitleChoice() {
        login("ana@example.test", "secret123");
        AppConfig.setPaymentExpiry("off");
        OpenVideoFragment video = openTile(103);
        ExoPlayer player = (ExoPlayer) video.getVideoPlayerView().getVideoPlayer().getPlayer();
        click("forward_button");
        // From the start, one forward press moves the position to 10000 ms.
        assertEquals(10000, player.getCurrentPosition());
        // The stored subtitle choice shows up as renderer 2 being disabled in the track selector's
        // parameters.
        assertTrue(((DefaultTrackSelector) player.getTrackSelector()).getParameters().getRendererDisabled(2));
        // Clearing the log keeps earlier log lines from satisfying the check after the play click.
        ShadowLog.clear();
        int mark = backend.requests().size();
        click("play_button");
        assertTrue(has(since(mark), "POST /sb/tracking", "START", "\"videoId\":103"));
        boolean sent = false;
        // Scans every line logged under tag a for the exact message.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("a")) sent |= l.msg.equals("Sending Play event");
        assertTrue(sent);
    }

    @Test
    public void nextEpisodeComesFromTheNextSeason() {
        login("ana@example.test", "secret123");
        int mark = backend.requests().size();
        openTile(205);
        assertTrue(waitFor(() -> has(since(mark), "GET /sb/asset/206")));
        // The following episode was looked up by searching the next season, id 202.
        assertTrue(has(since(mark), "f_metadata.tvSeasonId=202"));
        click("next_episode");
        assertTrue(waitFor(() -> has(since(mark), "GET /stream/vod/206/index.m3u8")));
        assertEquals("La vuelta", ((TextView) view("movie_title")).getText().toString());
    }

    /** Episode 20 is found on the first page of twenty; here it ends its season. */
    @Test
    public void nextEpisodeAfterTheTwentiethComesFromTheNextSeason() {
        login("ana@example.test", "secret123");
        int mark = backend.requests().size();
        openTile(252);
        // The asset after the twentieth episode is fetched, then next_episode streams it.
        assertTrue(waitFor(() -> has(since(mark), "GET /sb/asset/254")));
        click("next_episode");
        assertTrue(waitFor(() -> has(since(mark), "GET /stream/vod/254/index.m3u8")));
    }

    /** A next season announced without episodes yet offers no next episode, and the player goes on. */
    @Test
    public void nextSeasonWithoutEpisodesOffersNone() {
        login("ana@example.test", "secret123");
        int mark = backend.requests().size();
        openTile(263);
        // The search of season 262 is made; after settle the title still shows the current
        // episode, so nothing replaced it.
        assertTrue(waitFor(() -> has(since(mark), "f_metadata.tvSeasonId=262")));
        settle();
        assertEquals("Primer cruce", ((TextView) view("movie_title")).getText().toString());
    }

    @Test
    public void streamLimitPausesWithOverlayAndDialog() throws Exception {
        // A second login's token starts two streams from two named devices before this test's own
        // login.
        String leo = token("leo@example.test", "secret123");
        track(leo, "START", "tv-salon");
        track(leo, "START", "tv-cocina");
        // The finally block stops both streams so later tests start with the allowance free.
        try {
            login("ana@example.test", "secret123");
            int mark = backend.requests().size();
            OpenVideoFragment video = openTile(106);
            assertTrue(has(since(mark), "POST /sb/tracking", "\"videoId\":106"));
            // The player's accountLimitReached flag is set, and playWhenReady being false below
            // means it is paused.
            assertTrue(video.getVideoPlayerView().getVideoPlayer().accountLimitReached);
            assertFalse(((ExoPlayer) video.getVideoPlayerView().getVideoPlayer().getPlayer()).getPlayWhenReady());
            assertTrue(screenText(), screenText().contains("You have reached the maximum number of streams for your account."));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Open TV guide", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        } finally {
            track(leo, "STOP", "tv-salon");
            track(leo, "STOP", "tv-cocina");
        }
    }

    /** Once the account's other streams stop, play is tracked again and its 200 takes the stream-limit overlay away. */
    @Test
    public void streamLimitOverlayGoesWhenPlayIsAllowedAgain() throws Exception {
        String leo = token("leo@example.test", "secret123");
        String limit = "You have reached the maximum number of streams for your account.";
        track(leo, "START", "tv-salon");
        track(leo, "START", "tv-cocina");
        try {
            login("ana@example.test", "secret123");
            openTile(106);
            assertTrue(screenText(), screenText().contains(limit));
            // Pressing the neutral button, labelled Open TV guide in the previous test, dismisses
            // the limit dialog before the other streams stop.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        } finally {
            track(leo, "STOP", "tv-salon");
            track(leo, "STOP", "tv-cocina");
        }
        // Marked after the other streams stopped, so the START found below is the retried one.
        int mark = backend.requests().size();
        click("play_button");
        assertTrue(has(since(mark), "POST /sb/tracking", "START", "\"videoId\":106"));
        assertFalse(screenText(), screenText().contains(limit));
    }

    @Test
    public void moreEpisodesListPlaysTheChosenOneOnTheSameScreen() {
        login("ana@example.test", "secret123");
        openTile(203);
        RecyclerView list = moreEpisodes();
        // The list holds three episodes of the show; position 1 below is the second, asset 204.
        assertEquals(3, list.getAdapter().getItemCount());
        int mark = backend.requests().size();
        // The view holder exists only if the list has laid out that row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        List<String> r = since(mark);
        assertTrue(r.toString(), has(r, "GET /sb/asset/204"));
        assertTrue(r.toString(), has(r, "GET /stream/vod/204/index.m3u8"));
        assertEquals("La junta", ((TextView) view("movie_title")).getText().toString());
    }

    /** The close button of the more-episodes list closes the list. */
    @Test
    public void moreEpisodesListClosesByItsButton() {
        login("ana@example.test", "secret123");
        openTile(203);
        click("video_more_episodes");
        // The list is a platform android.app.DialogFragment, so it is found in the activity's
        // platform fragment manager, not the support one.
        android.app.DialogFragment related = (android.app.DialogFragment) current.getFragmentManager().findFragmentByTag("relatedVideos");
        related.getDialog().findViewById(id("close_button")).performClick();
        settle();
        assertTrue(current.getFragmentManager().findFragmentByTag("relatedVideos") == null);
    }

    @Test
    public void tvShowDetailListsTheShowsEpisodes() {
        login("ana@example.test", "secret123");
        int mark = backend.requests().size();
        CarouselElement show = new Gson().fromJson("{\"id\":200,\"type\":\"TV_SERIES\",\"title\":\"Los vecinos del quinto\","
                + "\"detailsUrl\":\"/sb/tvSeries/200?tenantId=1\",\"vodAssetsUrl\":\"/sb/asset/search?f_metadata.tvSeriesId=200&tenantId=1\","
                + "\"imageUrl\":\"/img/series-200.png\",\"visibilityRights\":\"PLAY\",\"playStatus\":\"OK\"}", CarouselElement.class);
        TvShowFragment detail = new TvShowFragment();
        Bundle args = new Bundle();
        // The detail screen reads the show from this argument key; its episodes come from the
        // vodAssetsUrl search by series id.
        args.putSerializable("carousel_element_extra", show);
        detail.setArguments(args);
        ((MainActivity) current).showFragment(detail, "TvShowFragment");
        assertTrue(waitFor(() -> screenText().contains("La junta")));
        assertTrue(has(since(mark), "GET /sb/asset/search?f_metadata.tvSeriesId=200"));
        assertTrue(screenText().contains("\"Los vecinos del quinto\""));
        assertTrue(screenText().contains("\"La mudanza\""));
    }

    @Test
    public void tvShowOfAnEpisodeHasSeasonTabsAndAnEpisodesList() throws Exception {
        login("ana@example.test", "secret123");
        // Fetches the episode straight from the backend with a fresh token, so the screen gets the
        // asset as the backend sends it.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl().replaceAll("/$", "") + "/sb/asset/203?tenantId=1").openConnection();
        c.setRequestProperty("X-Auth-Token", token("ana@example.test", "secret123"));
        ContentAsset episode = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), ContentAsset.class);
        int mark = backend.requests().size();
        TvShowFragment detail = new TvShowFragment();
        Bundle args = new Bundle();
        args.putSerializable("asset_vod_extra", episode);
        detail.setArguments(args);
        ((MainActivity) current).showFragment(detail, "TvShowFragment");
        assertTrue(waitFor(() -> screenText().contains("La junta")));
        // Opened from an episode, the screen asks for the first page of twenty of that episode's
        // season, id 201.
        assertTrue(has(since(mark), "GET /sb/asset/search?f_metadata.tvSeasonId=201&page=0&size=20"));
        assertTrue(screenText(), screenText().contains("Temporada 2"));
        int before = backend.requests().size();
        click("show_all");
        assertTrue(waitFor(() -> screenText().contains("\"All\"")));
        // show_all asks for the whole series' first page of ten and lists the title with an All
        // heading.
        assertTrue(has(since(before), "GET /sb/asset/search?f_metadata.tvSeriesId=200&tenantId=1&page=0&size=10"));
        assertTrue(screenText().contains("\"La mudanza\""));
    }

    /** A guest's progress goes to the local database when the screen closes; a logged-in user who plays it to the end removes it. */
    @Test
    public void guestProgressIsKeptLocallyUntilALoggedInUserFinishes() throws Exception {
        guestIntoMain();
        ExoPlayer player = (ExoPlayer) openPublicTile(108).getVideoPlayerView().getVideoPlayer().getPlayer();
        assertTrue(waitFor(() -> player.getPlaybackState() == ExoPlayer.STATE_READY));
        click("play_button");
        // Twelve rounds of settle give playback time to advance past the 10 seconds checked below.
        for (int i = 0; i < 12; i++) settle();
        assertTrue(player.isPlaying());
        key(android.view.KeyEvent.KEYCODE_BACK); // the screen the video replaced goes
        key(android.view.KeyEvent.KEYCODE_BACK); // the app closes
        assertTrue(current.isFinishing());
        // Pausing, stopping and destroying the activity runs the screen's closing work that stores
        // the guest's progress.
        controller.pause().stop().destroy();
        List<entity.FavoriteEntity> saved = new com.room.AppDatabase(current).getWatchlistDao().findByAssetId(108);
        assertEquals(1, saved.size());
        assertTrue(String.valueOf(saved.get(0).getWatchedSeconds()), saved.get(0).getWatchedSeconds() >= 10);
        // 4860 is the asset's whole length in seconds, stored alongside the watched position.
        assertEquals(4860, saved.get(0).getTotalSeconds());

        // another device of hers stopped it 10 s before the end
        assertEquals(200, track(token("ana@example.test", "secret123"),
                "{\"eventType\":\"STOP\",\"videoId\":108,\"position\":4850,\"deviceUuid\":\"other\",\"videoType\":\"VOD\"}"));
        // Logged in, opening the same tile gets her position 4850 of 4860, 10 s before the end,
        // and the wait ends once the local entry for 108 is gone.
        login("ana@example.test", "secret123");
        openTile(108);
        assertTrue(waitFor(() -> new com.room.AppDatabase(current).getWatchlistDao().findByAssetId(108).isEmpty()));
    }
}
