/*
 * Robolectric tests that drive the main screen's lists against the test backend: searching, the
 * watchlist ("Mi lista"), continue watching, favourite channel lists and locked channels. Each
 * test logs in as ana or enters as a guest, moves with menu() and checks screen text, toasts,
 * dialogs and the requests the app sent. Data is seeded before the screen loads it, either over
 * HTTP through asAna or straight into the app's Room database. Views are found by their shown text
 * and climbed to a list item or clickable ancestor, and settle() runs after each action so async
 * loads finish before the next assertion.
 */
package com.rocstar.tv.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.view.activities.MainActivity;

import app.dashboard.UpdateProtectedChannelsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, My Watchlist, Continue watching, favourite channel lists and protected channels. */
public class ListsTest extends AppTestBase {

    /** The shown TextView with exactly this text, or null. */
    private TextView text(String text) {
        // Searches from the activity window's decor view, so text inside a separate dialog window
        // is not found here; dialog() and ShadowAlertDialog reach those.
        return findText(current.getWindow().getDecorView(), text);
    }

    /** The item view of a list (a direct child of a RecyclerView) holding this text. */
    private View item(String text) {
        // The failure message dumps the whole screen text, which shows at once what was on screen
        // instead of the expected text.
        View v = text(text);
        assertNotNull("no \"" + text + "\" in\n" + screenText(), v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Clicks the nearest ancestor (or the view itself) that has a click listener, since the text
     * view in a card usually has none, then settles so the screen change or request it starts has
     * finished.
     */
    private void clickItem(String text) {
        View v = text(text);
        assertNotNull("no \"" + text + "\" in\n" + screenText(), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Sends a request to the stand-in as ana, outside the app (test set-up). */
    private static void asAna(String method, String path, String json) throws Exception {
        // Logs in with a form POST first: getHeaderField sends the request and reads the session
        // token that the second request carries in Authorization.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + "sb/login?tenantId=1").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("username=ana%40example.test&password=secret123".getBytes());
        String token = c.getHeaderField("X-Auth-Token");
        // The path's leading slash is dropped because the base URL already ends with one, e.g.
        // "/sb/asset/favorites" becomes baseUrl + "sb/asset/favorites".
        c = (java.net.HttpURLConnection) new java.net.URL(backend.baseUrl() + path.substring(1)).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes());
        // Asserting 200 makes a failed seed stop the test here rather than later as a missing list
        // entry.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Depth-first search that checks the view before its children and returns the first view with
     * a click listener, or null when the subtree has none.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    /** Scrolls the list holding this text to the position and clicks the item there. */
    private void clickAt(String textInList, int position) {
        // The list is the parent of the item holding the text, e.g. the profile row found through
        // its "Change password" entry; the cast requires a leanback grid.
        RecyclerView list = (RecyclerView) item(textInList).getParent();
        ((BaseGridView) list).setSelectedPosition(position);
        settle();
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performClick();
        settle();
    }

    /**
     * The Dialog of the DialogFragment registered under this tag in MainActivity's fragment
     * manager.
     */
    private android.app.Dialog dialog(String tag) {
        return ((androidx.fragment.app.DialogFragment) ((MainActivity) current).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Clicks a button of the newest AlertDialog, e.g. BUTTON_POSITIVE to confirm a delete or
     * leaving the editor.
     */
    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        settle();
    }

    /**
     * Size of the request log when the test began; sent() ignores everything before it.
     */
    private int start;

    /**
     * Runs before each test: backend is static and its log keeps growing across tests, so this
     * offset keeps one test's requests out of another's checks.
     */
    @org.junit.Before
    public void mark() {
        start = backend.requests().size();
    }

    /** Whether the app sent this request during the test. */
    private boolean sent(String request) {
        // Prefix match over "METHOD path" lines, so "GET /sb/search/" covers both the channel and
        // the asset search; a request body follows the path after a space.
        return backend.requests().subList(start, backend.requests().size()).stream().anyMatch(l -> l.startsWith(request));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settings, then the profile row's entry at this position. */
    private void profileEntry(int position) {
        // Position 1 of the profile row opens the channel lists and position 3 the locked-channel
        // PIN prompt, as the tests below use them.
        menu("Settings");
        clickAt("Change password", position);
    }

    private androidx.fragment.app.Fragment screen() {
        // The current screen: the fragment registered under MainActivity.currentFragmentTag.
        return ((MainActivity) current).getSupportFragmentManager().findFragmentByTag(MainActivity.currentFragmentTag);
    }

    /** Moves to the editor's "All channels" row (row 2) as the D-pad would and clicks a channel there. */
    private void addChannel(String name) {
        ((androidx.leanback.app.BrowseSupportFragment) screen()).setSelectedPosition(2);
        // Row 2 must be selected first so its channels are laid out before clickItem searches for
        // the name.
        settle();
        clickItem(name);
    }

    @Test
    public void searchFindsAndOpens() {
        loginToMain("ana@example.test", "secret123");
        menu("Search");
        type("search_bar", "lobos");
        settle();
        item("Movies ( 1 )").requestFocus(); // the D-pad on a category shows its results
        ((BaseGridView) view("resultsGrid")).setSelectedPosition(1);
        settle();
        // Selecting position 1 of the results grid fills the info panel with that result's title.
        assertEquals("Noche de lobos", ((TextView) view("info_field_title")).getText().toString());
        type("search_bar", "vecinos");
        settle();
        assertNotNull(text("TV series ( 5 )"));
        type("search_bar", "noticias");
        settle();
        // One query starts two searches: channels, and assets with page 0 of 20 limited to MOVIE.
        assertTrue(sent("GET /sb/search/channels?q=noticias"));
        assertTrue(sent("GET /sb/search/assets?q=noticias&page=0&size=20&tenantId=1&deviceType=STB&contentTypes=MOVIE"));
        assertNotNull(text("Channels ( 1 )"));
        assertNotNull(text("Noticias")); // the suggestion
        ((BaseGridView) view("resultsGrid")).setSelectedPosition(1);
        settle();
        // The card is found from its info title and climbed to the first clickable ancestor.
        View card = view("info_field_title");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        settle();
        assertEquals("OpenVideoFragment", MainActivity.currentFragmentTag);
    }

    /** A TV series result (an episode of the series found) opens on the video screen and plays. */
    @Test
    public void seriesResultPlaysItsEpisode() {
        loginToMain("ana@example.test", "secret123");
        menu("Search");
        type("search_bar", "mar");
        settle();
        item("TV series ( 3 )").requestFocus();
        ((BaseGridView) view("resultsGrid")).setSelectedPosition(1);
        settle();
        clickItem("Mar adentro T1 E1");
        // The player shows the episode's own title, not the result text "Mar adentro T1 E1", and
        // asks for the stream of asset 222.
        assertEquals("Zarpar", ((TextView) view("movie_title")).getText().toString());
        assertTrue(sent("GET /stream/vod/222/index.m3u8"));
    }

    @Test
    public void searchIgnoresEmptyTextAndNil() {
        loginToMain("ana@example.test", "secret123");
        menu("Search");
        type("search_bar", "nil");
        type("search_bar", "");
        settle();
        // Neither "nil" nor an empty text may send any search request.
        assertTrue(!sent("GET /sb/search/"));
    }

    @Test
    public void watchlistPlaysAndDeletes() throws Exception {
        // The favourite is stored on the server before login, so the list loads it on first
        // display.
        asAna("POST", "/sb/asset/favorites", "{\"activationCode\":\"107\"}");
        loginToMain("ana@example.test", "secret123");
        menu("Mi lista");
        clickItem("La última diligencia");
        dialog("my_watch_fragment_dialog").findViewById(id("delete_card_view")).performClick();
        settle();
        // Deleting from the card's dialog sends DELETE for id 107 and the reloaded, now empty list
        // shows its placeholder card.
        assertTrue(sent("DELETE /sb/asset/favorites/107"));
        assertNotNull(text("There is nothing here yet.")); // the placeholder card of an empty list
    }

    @Test
    public void continueWatchingOpensAsset() throws Exception {
        // A STOP event at 600 seconds for video 108 is what puts it in the continue watching list.
        asAna("POST", "/sb/tracking", "{\"eventType\":\"STOP\",\"videoId\":108,\"position\":600,\"deviceUuid\":\"lists-test\",\"videoType\":\"VOD\"}");
        loginToMain("ana@example.test", "secret123");
        menu("Seguir viendo");
        clickItem("Sombras en el tejado");
        assertEquals("OpenVideoFragment", MainActivity.currentFragmentTag);
    }

    @Test
    public void guestWatchlistListsLocalFavourites() {
        guestIntoMain();
        // For a guest, "Mi lista" is read from FavoriteEntity2 rows in the DAO that
        // getContinueWatchingDao returns, and each id is fetched from the public asset endpoint.
        new com.room.AppDatabase(current).getContinueWatchingDao().insert(new entity.FavoriteEntity2(107));
        menu("Mi lista");
        clickItem("La última diligencia");
        assertTrue(sent("GET /sb/public/asset/107"));
        dialog("my_watch_fragment_dialog").findViewById(id("delete_card_view")).performClick();
        settle();
        assertTrue(sent("DELETE /sb/asset/favorites/107")); // the server, which refuses a guest: nothing reloads
        // The refused delete leaves the dialog open and the local row in place: one row for id 107
        // is still found.
        assertTrue(dialog("my_watch_fragment_dialog").isShowing());
        assertEquals(1, new com.room.AppDatabase(current).getContinueWatchingDao().findById(107).size());
    }

    @Test
    public void guestWatchlistLeavesOutTitleNoLongerInCatalogue() {
        guestIntoMain();
        new com.room.AppDatabase(current).getContinueWatchingDao().insert(new entity.FavoriteEntity2(107));
        new com.room.AppDatabase(current).getContinueWatchingDao().insert(new entity.FavoriteEntity2(109)); // withdrawn since
        menu("Mi lista");
        // The withdrawn id 109 is still asked for, yet the list shows 107 without it.
        assertTrue(sent("GET /sb/public/asset/109"));
        assertNotNull(text("La última diligencia"));
    }

    @Test
    public void guestContinueWatchingShowsLocalProgress() {
        guestIntoMain();
        // A guest's progress row: 600 of 4860 seconds watched, copied onto the first card of the
        // grid.
        new com.room.AppDatabase(current).getWatchlistDao().insert(new entity.FavoriteEntity(108, 600, 4860));
        menu("Seguir viendo");
        assertTrue(sent("GET /sb/public/asset/108"));
        com.model.ContentAsset card = (com.model.ContentAsset) ((androidx.leanback.app.VerticalGridSupportFragment) screen()).getAdapter().get(0);
        assertEquals(600, card.getWatchedSeconds());
        assertEquals(4860, card.getTotalSeconds());
        clickItem("Sombras en el tejado");
        assertEquals("OpenVideoFragment", MainActivity.currentFragmentTag);
    }

    @Test
    public void continueWatchingPhoneScreenOpensAsset() throws Exception {
        asAna("POST", "/sb/tracking", "{\"eventType\":\"STOP\",\"videoId\":108,\"position\":600,\"deviceUuid\":\"lists-test\",\"videoType\":\"VOD\"}");
        loginToMain("ana@example.test", "secret123");
        ((MainActivity) current).showFragment(new com.view.fragments.ContinueWatchingFragment(), "ContinueWatchingFragment");
        settle();
        clickItem("Sombras en el tejado");
        assertEquals("OpenVideoFragment", MainActivity.currentFragmentTag);
    }

    /** An episode chosen from the player's own list, then left with progress, is in the list on the way back. */
    @Test
    public void continueWatchingTakesInEpisodeChosenInThePlayer() throws Exception {
        asAna("POST", "/sb/tracking", "{\"eventType\":\"STOP\",\"videoId\":203,\"position\":600,\"deviceUuid\":\"lists-test\",\"videoType\":\"VOD\"}");
        loginToMain("ana@example.test", "secret123");
        ((MainActivity) current).showFragment(new com.view.fragments.ContinueWatchingFragment(), "ContinueWatchingFragment");
        settle();
        clickItem("La mudanza");
        // Position 1 of the player's episode list switches playback to another episode.
        moreEpisodes().findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        // Progress for 204 is recorded before BACK so the list reloaded on return holds "La junta"
        // beside "La mudanza".
        asAna("POST", "/sb/tracking", "{\"eventType\":\"STOP\",\"videoId\":204,\"position\":300,\"deviceUuid\":\"lists-test\",\"videoType\":\"VOD\"}");
        key(KeyEvent.KEYCODE_BACK);
        assertNotNull(screenText(), text("La junta"));
        assertNotNull(text("La mudanza"));
    }

    @Test
    public void channelListCreatedAndDeleted() {
        loginToMain("ana@example.test", "secret123");
        profileEntry(1);
        clickItem("Add new channel list");
        type("et_name", "Mis canales");
        addChannel("Canal Dos");
        clickItem("Save");
        // Canal Dos is channel id 2; the JSON body follows the request line.
        assertTrue(sent("POST /sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW {\"name\":\"Mis canales\",\"channelIds\":[2]}"));
        clickItem("Mis canales");
        clickAt("Save", 2); // the action row's Delete
        // Deleting asks for confirmation; after it the app returns to ChannelListsFragment without
        // the list.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sent("DELETE /sb/channel/favorite/"));
        assertEquals("ChannelListsFragment", MainActivity.currentFragmentTag);
        assertEquals(null, text("Mis canales"));
    }

    @Test
    public void channelListNeedsNameAndAsksBeforeLeaving() {
        loginToMain("ana@example.test", "secret123");
        profileEntry(1);
        clickItem("Add new channel list");
        clickItem("Save");
        // Saving without a name only shows a toast; BACK then asks before leaving, and nothing is
        // posted.
        assertEquals("Channel list name can not be empty", toast());
        key(KeyEvent.KEYCODE_BACK);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ChannelListsFragment", MainActivity.currentFragmentTag);
        assertTrue(!sent("POST /sb/channel/favorite"));
    }

    @Test
    public void secondEditorCreatesList() {
        loginToMain("ana@example.test", "secret123");
        ((MainActivity) current).showFragment(new com.view.fragments.AddUpdateChannelListFragment(), "AddUpdateChannelListFragment");
        settle();
        click("save_button");
        assertEquals("Channel list name can not be empty", toast());
        type("channel_list_name", "Otra lista");
        clickItem("Noticias 24"); // selects it; the D-pad then moves it into the list
        View row = text("Noticias 24");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // A key-up DPAD_RIGHT on the selected row moves Noticias 24 (id 3) into the new list.
        row.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        settle();
        click("save_button");
        assertTrue(sent("POST /sb/channel/favorite?&detailed=true&vf=dash&visibilityRights=PREVIEW {\"name\":\"Otra lista\",\"channelIds\":[3]}"));
        clickItem("Otra lista");
        clickAt("Save", 2); // the action row's Delete
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, text("Otra lista"));
    }

    @Test
    public void protectedChannelsSavedOnDevice() {
        loginToMain("ana@example.test", "secret123");
        profileEntry(3);
        EditText pin = ShadowAlertDialog.getLatestAlertDialog().findViewById(id("pin_prompt_input"));
        // A wrong PIN only shows a toast and keeps the prompt; the correct one opens the
        // locked-channel editor.
        pin.setText("9999");
        settle();
        assertEquals("Wrong PIN", toast());
        pin.setText("1234");
        settle();
        assertEquals(UpdateProtectedChannelsFragment.fragmentName, MainActivity.currentFragmentTag);
        addChannel("Series Max");
        clickItem("Save");
        assertEquals("SettingsFragment", MainActivity.currentFragmentTag);
        // Locked channels are kept on the device in private SharedPreferences as JSON, Series Max
        // being channel id 4.
        String saved = current.getSharedPreferences("LockedChannels", 0).getString("lockedChannelsKey", "");
        assertTrue(saved.contains("\"channelIds\":[4]"));
    }
}
