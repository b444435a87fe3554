/*
 * Robolectric UI tests that drive the Live TV screen with key presses, typed text and clicks.
 * After each step they check the stream URI held by the video player, the tracking POSTs the
 * backend recorded, dialog and toast texts, and the guide controller's state, which is read
 * through reflection. Most tests begin with openLiveTv, which logs in, waits for the first live
 * stream and opens the menu entry. Server-side state a test needs is made through http(), which
 * uses its own login session, and is removed in finally. Seeded shared preferences and the default
 * time zone are likewise restored in finally blocks, so later tests start clean.
 */
package com.rocstar.tv.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.model.CarouselElement;
import com.model.ChannelGroup;
import com.view.activities.MainActivity;
import com.view.fragments.ChannelsFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Live TV: guide, tuning, zapping, full-screen player, list filter, channel search, PIN, carousel target. */
public class LiveTvTest extends AppTestBase {

    /** Logs in as ana and takes the Live TV entry of the top menu (the entry the menu focuses). */
    private void openLiveTv() {
        launch();
        type("email", "ana@example.test");
        type("password", "secret123");
        ((TextView) view("password")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // waitFor gives back whether the condition came true. Asserting both MainActivity and a
        // "/live/" URI means login finished and autoplay started before any key is sent.
        assertTrue(waitFor(() -> current instanceof MainActivity && playing().contains("/live/")));
        key(KeyEvent.KEYCODE_PROG_RED);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Looks the fragment up by its tag and returns null while it is not attached, which playing()
     * checks before each use.
     */
    private ChannelsFragment channels() {
        return (ChannelsFragment) ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("ChannelsFragment");
    }

    /** The stream the app handed to ExoPlayer (CustomVideoView.playAsset). */
    private String playing() {
        // Every link of the chain may still be missing, for example during openLiveTv's waitFor
        // loop. Returning "" lets callers use endsWith or contains without a null check.
        if (!(current instanceof MainActivity) || channels() == null || channels().getVideoPlayer() == null) return "";
        Uri uri = channels().getVideoPlayer().getVideoPlayer().getUri();
        return uri == null ? "" : uri.toString();
    }

    /**
     * Matches the raw recorded request lines. The comma after the id keeps videoId 1 from matching
     * a body with "videoId":12. This assumes videoId is never the last field of the JSON body.
     */
    private boolean tracked(int videoId, String videoType) {
        return backend.requests().stream().anyMatch(l -> l.startsWith("POST /sb/tracking")
                && l.contains("\"videoId\":" + videoId + ",") && l.contains("\"videoType\":\"" + videoType + "\""));
    }

    /**
     * Calls settle n times so that timed behaviour (number entry, toast hiding) can run out. The
     * tests use 4 or 6 calls for this.
     */
    private void seconds(int n) {
        for (int i = 0; i < n; i++) settle();
    }

    private String dialogText() {
        // getLatestDialog returns the most recently shown dialog even after it is dismissed. The
        // isShowing check turns a closed dialog into "", so a failing contains reports empty text.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    /**
     * Depth-first walk that puts the text of each shown TextView on its own line, in child order.
     * isShown also requires every ancestor to be visible, so views inside hidden containers are
     * left out.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** A call to the stand-in with ana's own session, as another of her devices would make it. */
    private static JsonElement http(String method, String path, String body) throws Exception {
        // Logs in again on every call with a form body, where %40 is the encoded "@". The
        // Authorization header of the login reply is then copied onto the real request.
        HttpURLConnection login = (HttpURLConnection) new URL(backend.baseUrl() + "sb/login?tenantId=1").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = login.getOutputStream()) {
            os.write("username=ana%40example.test&password=secret123".getBytes(StandardCharsets.UTF_8));
        }
        String auth = login.getHeaderField("Authorization");
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", auth);
        // A null body sends no content, as for the GET and DELETE calls below.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection.getInputStream throws IOException on an error status, so a failing
        // call fails the test.
        try (InputStream in = c.getInputStream()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An empty reply gives null. DELETE callers ignore it, while GET callers call
            // getAsJsonArray or getAsJsonObject on the result directly.
            return s.isEmpty() ? null : JsonParser.parseString(s);
        }
    }

    private app.epg.EpgController controller() {
        try {
            // Reads MainActivity's private channelOverlayController field. Renaming that field
            // makes every test that uses the controller fail with IllegalStateException.
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("channelOverlayController");
            f.setAccessible(true);
            // current must be a MainActivity here. Otherwise Field.get throws
            // IllegalArgumentException, which the catch below does not turn into
            // IllegalStateException.
            return (app.epg.EpgController) f.get(current);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The channel-change toast's texts, or "" while it is not on screen. */
    private String toastText() {
        // A popup that is null or hidden reads as "", which fullScreenShowsSmallGuideToast asserts
        // after the wait.
        android.widget.PopupWindow w = controller().getPopupWindow();
        return w != null && w.isShowing() ? texts(w.getContentView()) : "";
    }

    @Test
    public void guideTunesOnAirAndCatchupEvents() {
        openLiveTv();
        // Autoplay starts on channel 1 and is tracked as a CHANNEL view.
        assertTrue(playing().endsWith("/stream/live/1/index.m3u8"));
        assertTrue(tracked(1, "CHANNEL"));
        assertTrue(screenText().contains("La Uno"));

        // Down moves guide focus to channel 2, and center tunes it live.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(playing().endsWith("/stream/live/2/index.m3u8"));
        assertTrue(tracked(2, "CHANNEL"));

        // Left moves to the previous, already aired programme of channel 2. Tuning it gives a
        // catchup URL carrying the event id, tracked as CATCHUP.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(playing(), playing().matches(".*/stream/catchup/\\d+/index.m3u8"));
        assertTrue(tracked(controller().getPlayingEvent().getId(), "CATCHUP"));

        // Green switches to full screen, after which the player no longer takes focus.
        key(KeyEvent.KEYCODE_PROG_GREEN);
        assertFalse(channels().isPlayerFocusable());
    }

    @Test
    public void pastWithoutCatchupAndFutureEventsAreNotTuned() {
        openLiveTv();
        // Two downs and a left reach a past programme of the third channel. The test expects the
        // old-event dialog and no change of stream.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(dialogText(), dialogText().contains(current.getString(com.rocstar.tv.es.R.string.channel_fragment_old_event_message)));
        assertTrue(playing().endsWith("/stream/live/1/index.m3u8"));
        // Closes the dialog before the next keys are sent.
        ShadowDialog.getLatestDialog().dismiss();

        // Two steps right from the past programme reach a later one. Tuning it shows a countdown
        // in hh:mm:ss instead of playing.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(dialogText(), dialogText().matches("(?s).*\\d\\d:\\d\\d:\\d\\d.*"));
        assertTrue(playing().endsWith("/stream/live/1/index.m3u8"));
    }

    @Test
    public void digitsZapToChannelNumber() {
        openLiveTv();
        // Five digits are sent straight to the activity with no settle between them. The box keeps
        // only four, "1234", and since no channel 1234 exists the stream stays on channel 1.
        for (int k : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5}) {
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, k));
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
        }
        settle();
        assertEquals("1234", ((TextView) view("txtChannelNumbers")).getText().toString());
        seconds(4);
        assertTrue(playing().endsWith("/stream/live/1/index.m3u8"));

        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_4);
        // Typing 0 then 4 shows "__04": untyped places are underscores and the digits sit at the
        // right. After the wait, channel 4 plays.
        assertEquals("__04", ((TextView) view("txtChannelNumbers")).getText().toString());
        seconds(4);
        assertTrue(playing().endsWith("/stream/live/4/index.m3u8"));
        assertTrue(tracked(4, "CHANNEL"));

        // With five channels, a lone 9 tunes nothing, and the number box is hidden once the wait
        // is over.
        key(KeyEvent.KEYCODE_9);
        seconds(4);
        assertTrue(playing().endsWith("/stream/live/4/index.m3u8"));
        assertFalse(view("layoutChannelNumbers").isShown());

        // Digits also zap from full screen: 2 tunes channel 2.
        key(KeyEvent.KEYCODE_PROG_GREEN);
        key(KeyEvent.KEYCODE_2);
        seconds(4);
        assertTrue(playing().endsWith("/stream/live/2/index.m3u8"));
    }

    @Test
    public void fullScreenShowsSmallGuideToast() {
        openLiveTv();
        key(KeyEvent.KEYCODE_PROG_GREEN);
        assertFalse(channels().isPlayerFocusable());
        // Entering full screen shows the toast with the playing programme's title, and it is gone
        // after six settles.
        assertTrue(toastText().contains(controller().getPlayingEvent().getTitle()));
        seconds(6);
        assertEquals("", toastText());
        // Channel up from the first channel puts channel "05" in the toast while the stream is
        // still channel 1.
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertTrue(toastText().contains("05"));
        assertTrue(playing().endsWith("/stream/live/1/index.m3u8"));
    }

    /** Scrolls the channel-list chooser to the position and clicks the list of that name. */
    private void chooseChannelList(int position, String name) {
        // Scrolling first makes sure the row is laid out so findText can reach it. The click goes
        // to the text's parent, the clickable row.
        View chooser = view("channelListChooser");
        ((androidx.recyclerview.widget.RecyclerView) chooser).scrollToPosition(position);
        settle();
        ((View) findText(chooser, name).getParent()).performClick();
        settle();
    }

    private void deleteFavouriteList(String name) throws Exception {
        // Deletes every list with that name, so duplicates left by any earlier run are removed
        // too.
        for (JsonElement g : http("GET", "sb/channel/favorite", null).getAsJsonArray()) {
            if (g.getAsJsonObject().get("name").getAsString().equals(name)) {
                http("DELETE", "sb/channel/favorite/" + g.getAsJsonObject().get("id").getAsString(), null);
            }
        }
    }

    @Test
    public void favouriteListFiltersGuide() throws Exception {
        // The list is created before the app starts, so it is loaded along with the lineup.
        http("POST", "sb/channel/favorite", "{\"name\":\"Deporte y series\",\"channelIds\":[4,2]}");
        try {
            openLiveTv();
            chooseChannelList(1, "Deporte y series");
            // The guide holds the list's two channels and tunes 4, the first id in the list.
            // Choosing All channels brings back all five.
            assertEquals(2, controller().getChannels().size());
            assertTrue(playing().endsWith("/stream/live/4/index.m3u8"));
            chooseChannelList(0, current.getString(com.rocstar.tv.es.R.string.all_channels));
            assertEquals(5, controller().getChannels().size());
        } finally {
            deleteFavouriteList("Deporte y series");
        }
    }

    /** A list whose only channel has left the lineup empties the guide instead of crashing; All channels brings it back. */
    @Test
    public void favouriteListOfChannelsOutOfTheLineupEmptiesGuide() throws Exception {
        // Channel 9 is not in the five-channel lineup, so the filtered guide has zero channels.
        http("POST", "sb/channel/favorite", "{\"name\":\"Canal retirado\",\"channelIds\":[9]}");
        try {
            openLiveTv();
            chooseChannelList(1, "Canal retirado");
            assertEquals(0, controller().getChannels().size());
            chooseChannelList(0, current.getString(com.rocstar.tv.es.R.string.all_channels));
            assertEquals(5, controller().getChannels().size());
        } finally {
            deleteFavouriteList("Canal retirado");
        }
    }

    @Test
    public void searchFindsChannelByNameOrNumber() {
        openLiveTv();
        // The search bar is focused first, then queried by name ("ser"), by a non-matching text,
        // and by number ("4"). Each of the last two is expected to change the suggestions.
        view("search_bar").requestFocus();
        type("search_bar", "ser");
        settle();
        assertTrue(findText(view("suggestions"), "Series Max") != null);
        type("search_bar", "xyz");
        settle();
        assertTrue(findText(view("suggestions"), "Series Max") == null);
        type("search_bar", "4");
        settle();
        View four = findText(view("suggestions"), "Series Max");
        four.performClick();
        settle();
        // Clicking the suggestion moves guide focus to channel 4.
        assertEquals(4, controller().getFocusedEvent().getChannelId());
    }

    @Test
    public void lockedChannelAsksForPin() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Locks channel 2 by seeding the preference before launch, as the JSON of a ChannelGroup.
        ctx.getSharedPreferences("LockedChannels", 0).edit()
                .putString("lockedChannelsKey", new Gson().toJson(new ChannelGroup("-1", "Locked channels", new ArrayList<>(Arrays.asList(2))))).commit();
        try {
            openLiveTv();
            // Only focusing the locked channel brings up the PIN view, with no key press needed to
            // tune it.
            key(KeyEvent.KEYCODE_DPAD_DOWN);
            assertTrue(view("enter_pin_view").isShown());
            assertTrue(screenText().contains(current.getString(com.rocstar.tv.es.R.string.enter_pin_to_watch)));
            key(KeyEvent.KEYCODE_DPAD_CENTER);
            TextView pin = (TextView) view("pin_prompt_input");
            // A wrong PIN is sent to /sb/user/pin/check, clears the field and leaves channel 1
            // playing.
            pin.setText("0000");
            settle();
            assertTrue(backend.requests().stream().anyMatch(l -> l.startsWith("POST /sb/user/pin/check") && l.contains("0000")));
            assertEquals("", pin.getText().toString());
            assertTrue(playing().endsWith("/stream/live/1/index.m3u8"));
            // The accepted PIN removes the prompt from the layout and tunes channel 2.
            pin.setText("1234");
            settle();
            assertTrue(view("pin_prompt_input") == null);
            assertTrue(playing().endsWith("/stream/live/2/index.m3u8"));
            assertTrue(tracked(2, "CHANNEL"));
        } finally {
            // Clears the lock so the other tests see no locked channels.
            ctx.getSharedPreferences("LockedChannels", 0).edit().clear().commit();
        }
    }

    /** A channel card on a dashboard opens Live TV on its channel; once the guide has it, the loading overlay lifts and it plays full screen. */
    @Test
    public void carouselItemOpensGuideAtTarget() {
        openLiveTv();
        // Goes back to the Home dashboard, where the live row holds the channel cards.
        menu("Inicio");
        first(view("content_container"), androidx.leanback.widget.VerticalGridView.class).setSelectedPosition(2); // the D-pad down to "En directo"
        settle();
        // a channel above the guide's last two rows: here the stand-in answers at once on the looper's clock, so
        // refreshEpg's 5 ms redraw nudge up and down, meant to run before the programmes arrive, would come after
        // the switch to full screen, where the keys change channel
        clickText("Canal Dos");
        // After the guide has loaded channel 2, the loading overlay is GONE and the player is full
        // screen (not focusable).
        seconds(3);
        assertTrue(playing().endsWith("/stream/live/2/index.m3u8"));
        assertTrue(tracked(2, "CHANNEL"));
        assertEquals(View.GONE, view("carouselElementLoadingBlackOverlay").getVisibility());
        assertFalse(channels().isPlayerFocusable());
    }

    @Test
    public void carouselTargetInTheFutureOpensCountdown() throws Exception {
        openLiveTv();
        // Keeps the first programme, in reply order, whose start is later than now. The next ==
        // null check stops later matches from replacing it.
        JsonObject next = null;
        for (JsonElement e : http("GET", "sb/epg/channels?channelIds=4", null).getAsJsonArray()) {
            if (next == null && java.time.OffsetDateTime.parse(e.getAsJsonObject().get("startTime").getAsString()).toInstant().toEpochMilli() > System.currentTimeMillis()) {
                next = e.getAsJsonObject();
            }
        }
        // Starts from channel 4's carousel element and points it at that programme with epgEventId
        // and eventStartTime.
        JsonObject element = new Gson().toJsonTree(carouselChannel(4)).getAsJsonObject();
        element.addProperty("epgEventId", next.get("id").getAsInt());
        element.addProperty("eventStartTime", next.get("startTime").getAsString());
        ((MainActivity) current).openAsset(null, new Gson().fromJson(element, CarouselElement.class));
        seconds(3);
        // The countdown dialog starts with the programme title and holds an hh:mm:ss time.
        assertTrue(dialogText(), dialogText().startsWith(next.get("title").getAsString()));
        assertTrue(dialogText().matches("(?s).*\\d\\d:\\d\\d:\\d\\d.*"));
    }

    @Test
    public void countdownInHalfHourZoneShowsTimeLeft() throws Exception {
        openLiveTv();
        JsonObject next = null;
        for (JsonElement e : http("GET", "sb/epg/channels?channelIds=4", null).getAsJsonArray()) {
            if (next == null && java.time.OffsetDateTime.parse(e.getAsJsonObject().get("startTime").getAsString()).toInstant().toEpochMilli() > System.currentTimeMillis()) {
                next = e.getAsJsonObject();
            }
        }
        // The programme start as epoch milliseconds, which does not depend on the zone set below.
        long start = java.time.OffsetDateTime.parse(next.get("startTime").getAsString()).toInstant().toEpochMilli();
        JsonObject element = new Gson().toJsonTree(carouselChannel(4)).getAsJsonObject();
        element.addProperty("epgEventId", next.get("id").getAsInt());
        element.addProperty("eventStartTime", next.get("startTime").getAsString());
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/St_Johns")); // UTC-03:30 (-02:30 in summer), a TV in Newfoundland
        try {
            ((MainActivity) current).openAsset(null, new Gson().fromJson(element, CarouselElement.class));
            seconds(3);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d\\d):(\\d\\d):(\\d\\d)").matcher(dialogText());
            assertTrue(dialogText(), m.find());
            // Turns hh:mm:ss into seconds, e.g. 01:02:03 gives 3600 + 120 + 3 = 3723.
            long shown = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3));
            long left = (start - System.currentTimeMillis()) / 1000;
            // A 120 s margin allows for the settles. A countdown skewed by the zone's half hour
            // would be at least 1800 s off and fail.
            assertTrue(dialogText() + " with " + left + " s left", Math.abs(shown - left) < 120);
        } finally {
            // Puts back the zone read before the change, so later tests are not affected.
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void carouselChannelWithoutSubscriptionShowsPremiumDialog() throws Exception {
        openLiveTv();
        ((MainActivity) current).openAsset(null, carouselChannel(5));
        settle();
        assertTrue(dialogText().contains(current.getString(com.rocstar.tv.es.R.string.dialog_premium_content_title)));
        assertTrue(playing().endsWith("/stream/live/1/index.m3u8"));
    }

    @Test
    public void guideLoadsProgrammesAgainAfterComingBack() {
        openLiveTv();
        menu("Inicio");
        // Records the request count first, so that only requests made after coming back are
        // searched.
        int from = backend.requests().size();
        menu("TV en directo");
        assertTrue(backend.requests().subList(from, backend.requests().size()).stream().anyMatch(l -> l.startsWith("GET /sb/epg/channels")));
        // Zapping still works after returning to the guide.
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_4);
        seconds(4);
        assertTrue(playing().endsWith("/stream/live/4/index.m3u8"));
    }

    @Test
    public void channelDownInFullScreenTunesNextChannelLive() {
        openLiveTv();
        key(KeyEvent.KEYCODE_PROG_GREEN);
        // On entering full screen, the focused programme is the playing one.
        assertEquals(controller().getPlayingEvent().getId(), controller().getFocusedEvent().getId());
        // After six settles the toast is gone, and channel down then tunes channel 2 live.
        seconds(6);
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(playing(), playing().endsWith("/stream/live/2/index.m3u8"));
        assertTrue(tracked(2, "CHANNEL"));
    }

    /** A past programme found by search (Live TV group) opens in the guide and plays as catch-up. */
    @Test
    public void searchedProgrammeOpensInGuide() throws Exception {
        openLiveTv();
        JsonObject aired = null; // La Uno's programme of the hour before this one, inside the guide's loaded window
        for (JsonElement e : http("GET", "sb/epg/channels?channelIds=1", null).getAsJsonArray()) {
            long end = java.time.OffsetDateTime.parse(e.getAsJsonObject().get("endTime").getAsString()).toInstant().toEpochMilli();
            // The loop keeps overwriting, so the last programme in reply order that ended within
            // the past hour wins.
            if (end <= System.currentTimeMillis() && end > System.currentTimeMillis() - 3600_000) aired = e.getAsJsonObject();
        }
        String title = aired.get("title").getAsString();
        menu("Search");
        type("search_bar", title);
        settle();
        // Sends the same query, lowercased, to learn the result count in the "Live TV ( n )" label
        // and the order of the cards.
        com.google.gson.JsonArray results = http("GET", "sb/search/assets?q=" + java.net.URLEncoder.encode(title.toLowerCase(), "UTF-8") + "&contentTypes=EPG_EVENT", null).getAsJsonObject().getAsJsonArray("items");
        View group = findText(view("resultsGrid"), "Live TV ( " + results.size() + " )");
        while (!(group.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) group = (View) group.getParent();
        group.requestFocus(); // the D-pad on a group shows its results
        ((androidx.leanback.widget.BaseGridView) view("resultsGrid")).setSelectedPosition(1);
        settle();
        androidx.leanback.widget.HorizontalGridView cards = first(((androidx.leanback.widget.BaseGridView) view("resultsGrid")).getLayoutManager().findViewByPosition(1), androidx.leanback.widget.HorizontalGridView.class);
        int card = 0;
        while (results.get(card).getAsJsonObject().get("id").getAsInt() != aired.get("id").getAsInt()) card++;
        cards.setSelectedPosition(card);
        settle();
        View v = cards.getLayoutManager().findViewByPosition(card).findViewById(id("info_field_title"));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        int airedId = aired.get("id").getAsInt();
        // The waitFor result is ignored; the asserts below report the failure instead.
        waitFor(() -> controller().getPlayingEvent() != null && controller().getPlayingEvent().getId() == airedId);
        assertEquals(airedId, controller().getPlayingEvent().getId());
        assertEquals(title, controller().getPlayingEvent().getTitle());
    }

    @Test
    public void shareAfterComingBackSendsProgramme() {
        openLiveTv();
        menu("Inicio");
        menu("TV en directo");
        key(KeyEvent.KEYCODE_PROG_GREEN);
        // The share intent's text must hold the playing programme's title and end with "/video/"
        // and its id.
        view("video_share_menu").performClick();
        android.content.Intent share = org.robolectric.Shadows.shadowOf(current).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(android.content.Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(controller().getPlayingEvent().getTitle()) && text.endsWith("/video/" + controller().getPlayingEvent().getId()));
    }

    @Test
    public void tvGuideButtonShowsGuideOnPlayingChannel() {
        openLiveTv();
        // Tunes channel 2 and goes full screen, then the guide button brings the guide back fully
        // opaque with focus on channel 2.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_PROG_GREEN);
        view("jump_button").performClick();
        settle();
        assertTrue(channels().isPlayerFocusable());
        assertEquals(1f, view("epg").getAlpha(), 0f);
        assertEquals(2, controller().getFocusedEvent().getChannelId());
        assertTrue(playing().endsWith("/stream/live/2/index.m3u8"));
    }

    /** The channel's element of the Home dashboard's live row, as the carousel hands it to MainActivity. */
    private static CarouselElement carouselChannel(int channelId) throws Exception {
        // Fetches carousel 404 and maps the element with a matching channelId. If no element
        // matches, it throws AssertionError so the calling test fails.
        for (JsonElement e : http("GET", "sb/carousel/404", null).getAsJsonObject().getAsJsonArray("content")) {
            if (e.getAsJsonObject().get("channelId").getAsInt() == channelId) return new Gson().fromJson(e, CarouselElement.class);
        }
        throw new AssertionError("no channel " + channelId);
    }

    /** The top menu's channel strip as the system makes it again when it recreates the screen (by its empty constructor, without the controller) closes. */
    @Test
    public void menuChannelStripMadeAgainBySystemCloses() {
        loginToMain("ana@example.test", "secret123");
        // The no-argument constructor leaves the fragment without a controller. After settling, it
        // is expected to have removed itself.
        new com.view.fragments.ChannelsDialogFragment().show(((MainActivity) current).getSupportFragmentManager(), "menu_channels_fragment");
        settle();
        assertTrue(((MainActivity) current).getSupportFragmentManager().findFragmentByTag("menu_channels_fragment") == null);
    }
}
