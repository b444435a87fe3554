/*
 * Robolectric tests that drive MainActivity's settings screen the way a remote control would, once
 * logged in and once as a guest, and also cover the web viewer, terms and FAQ screens.
 * openSettings must run after loginToMain or guestIntoMain. After it, select and clickTile move
 * through the fragment's rows, while find and item turn a shown view into its clickable tile.
 * Results are checked through shown text (shows), dialogs (ShadowDialog) and the backend's request
 * log (count and last). The one test that changes server-side languages sets changedAna, so that
 * restoreAna puts them back over plain HTTP afterwards.
 */
package com.rocstar.tv.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.leanback.widget.ListRowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.SettingsFragment;
import app.player.support.AppConfig;
import com.view.activities.MainActivity;
import com.view.activities.WebActivity;
import com.view.fragments.FaqFragment;
import com.view.fragments.TermsAndConditionsFragment;

/** Settings and web pages, logged in as ana and as a guest. */
public class SettingsTest extends AppTestBase {
    private boolean changedAna;

    /** The splash screen's own guest branch (the key should_auto_login_extra, no login). */
    /** The red key opens the menu; its Settings entry is focused and clicked. */
    private void openSettings() {
        key(KeyEvent.KEYCODE_PROG_RED);
        RecyclerView menu = (RecyclerView) view("menu_recycler_view");
        ((androidx.leanback.widget.BaseGridView) menu).setSelectedPosition(menu.getAdapter().getItemCount() - 2);
        settle();
        // find returns null when no shown view matches, and item then throws a
        // NullPointerException. A Settings entry that is not where expected therefore fails here,
        // rather than leading to a wrong screen.
        View entry = item(find(current.getWindow().getDecorView(), id("item_text_selected"),
                current.getString(R.string.navigation_drawer_settings)));
        entry.requestFocus();
        entry.performClick();
        settle();
        // The fragment is looked up by its tag, so this fails when the click opened anything else.
        assertNotNull(settings());
    }

    /**
     * Returns null when no fragment is registered under that tag. The cast requires current to be
     * a MainActivity, so this cannot be called while a WebActivity is current.
     */
    private SettingsFragment settings() {
        return (SettingsFragment) ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    }

    /** Moves the selection to a tile (row, position in the row), as the remote's arrow keys do. */
    private void select(int row, int position) {
        // Both indexes are zero-based. The first picks the row, false turns off smooth scrolling,
        // and the task then selects the tile at that position inside the row. For example,
        // select(0, 2) selects the third tile of the first row.
        settings().getRowsSupportFragment().setSelectedPosition(row, false, new ListRowPresenter.SelectItemViewHolderTask(position));
        settle();
    }

    /** Selects a tile and clicks it; the view (with that text, if given) identifies the shown tile. */
    private void clickTile(int row, int position, String idName, String text) {
        select(row, position);
        // The search runs depth-first over shown views only, so the tile must be on screen after
        // the selection. With a null text the first view with that id wins, which is why callers
        // pass the text when several tiles share an id.
        item(find(current.getWindow().getDecorView(), id(idName), text)).performClick();
        settle();
    }

    private static View find(View v, int id, String text) {
        // A view that is not shown makes its whole subtree not shown, so returning here also skips
        // every descendant.
        if (!v.isShown()) return null;
        // When a text is given, the matching view must be a TextView or the cast throws. The
        // comparison is on the whole text, not a prefix.
        if (v.getId() == id && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            // Children are searched in order and the first hit is returned, so a match in an
            // earlier subtree wins over one in a later subtree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The clickable list item holding the view. */
    private static View item(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** Picks an entry of the open single-choice dialog. */
    private void choose(String value) {
        // Only the most recently shown dialog is used, and it must be an AlertDialog that has a
        // list view.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Entries are compared with equals against the adapter's items, so the value must be
            // the exact item, such as "en". A value that matches no entry clicks nothing, and it
            // is the caller's later assertion that fails.
            if (value.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        settle();
    }

    /**
     * Counts log lines by prefix, so "GET /sb/product/1" also counts requests for product 12 or
     * 100. Tests that expect no new request therefore compare the count before and after an
     * action.
     */
    private int count(String request) {
        int n = 0;
        for (String line : backend.requests()) if (line.startsWith(request)) n++;
        return n;
    }

    /**
     * found is overwritten on each match, so the result is the newest matching line. When none
     * matches the result is null, and the callers' contains call then throws and fails the test.
     */
    private String last(String request) {
        String found = null;
        for (String line : backend.requests()) if (line.startsWith(request)) found = line;
        return found;
    }

    private boolean shows(String text) {
        // The text is wrapped in double quotes before the search. So shows("Películas") does not
        // match inside the quoted "Películas de estreno y clásicos"; only a whole quoted string
        // counts.
        return screenText().contains("\"" + text + "\"");
    }

    @Test
    public void settingsOfActiveCustomer() {
        loginToMain("ana@example.test", "secret123");
        openSettings();
        assertTrue(shows("Ana Pérez"));
        assertTrue(shows("ana@example.test"));
        // A count above zero only shows that customer data was requested at some point, possibly
        // already during login.
        assertTrue(count("GET /sb/customer") > 0);
        // Each subscription tile of row 0 shows its description only once selected, so the tiles
        // are checked one at a time.
        select(0, 1);
        assertTrue(shows("Canales básicos en directo"));
        assertTrue(shows(current.getString(R.string.active)));
        select(0, 2);
        assertTrue(shows("Películas de estreno y clásicos"));
        select(0, 3);
        assertTrue(shows("Todas las series y su canal"));
        // Because matching is by prefix, this also accepts a request for another id that begins
        // with 12.
        assertTrue(count("GET /sb/product/12") > 0);
        // These section headers appear only for a logged-in user; settingsOfGuest asserts that the
        // profile header is absent.
        assertTrue(shows(current.getString(R.string.fragment_settings_section_app_settings)));
        assertTrue(shows(current.getString(R.string.fragment_settings_section_profile)));
    }

    /** Subscriptions are listed only for an ACTIVE customer. */
    @Test
    public void suspendedCustomerSeesNoSubscriptions() {
        loginToMain("moroso@example.test", "secret123");
        // Taken before openSettings because login may already have requested products; only
        // requests made after this point change the count.
        int products = count("GET /sb/product/1");
        openSettings();
        assertTrue(shows("Mario Soto"));
        assertTrue(count("GET /sb/customer") > 0);
        select(0, 1);
        // Equal counts mean that neither opening settings nor selecting the tile requested any
        // product whose id starts with 1, which includes product 12, the one requested for the
        // active customer.
        assertEquals(products, count("GET /sb/product/1"));
        assertFalse(shows(current.getString(R.string.active)));
        assertFalse(shows("Canales básicos en directo"));
    }

    @Test
    public void settingsOfGuest() {
        guestIntoMain();
        // Baseline taken after the guest reached the main screen, so only requests made by the
        // settings screen can change it.
        int customer = count("GET /sb/customer");
        openSettings();
        assertTrue(shows(current.getString(R.string.fragment_settings_section_app_settings)));
        assertTrue(shows(current.getString(R.string.fragment_settings_section_info)));
        assertFalse(shows(current.getString(R.string.fragment_settings_subscriptions)));
        assertFalse(shows(current.getString(R.string.fragment_settings_section_profile)));
        // Equality shows that the guest's settings screen never requested customer data.
        assertEquals(customer, count("GET /sb/customer"));
        // Row indexes depend on the login. A guest has the terms tile in row 1 (see webViewer) and
        // this version label in row 2, while a logged-in user has the terms tile in row 3.
        select(2, 0);
        assertNotNull(find(current.getWindow().getDecorView(), id("settings_version_label"), null));
    }

    /** The profile rows open the account screens. */
    @Test
    public void profileRowsOpenAccountScreens() {
        loginToMain("ana@example.test", "secret123");
        openSettings();
        androidx.fragment.app.FragmentManager fm = ((MainActivity) current).getSupportFragmentManager();
        // Each tile opens a fragment that is checked by its tag. The back press that follows
        // returns to the settings rows before the next clickTile selects another tile.
        clickTile(2, 0, "settings_item_change_pass", null);
        assertNotNull(fm.findFragmentByTag("AddNewPasswordFragment"));
        current.onBackPressed();
        settle();
        clickTile(2, 1, "settings_item_channel_lists", null);
        assertNotNull(fm.findFragmentByTag("ChannelListsFragment"));
        current.onBackPressed();
        settle();
        clickTile(2, 2, "settings_item_change_pin", null);
        assertNotNull(fm.findFragmentByTag("ChangePinFragment"));
        current.onBackPressed();
        settle();
        clickTile(2, 3, "settings_item_locked_channels", null);
        // Unlike the tiles above, the locked-channels tile opens a dialog rather than a fragment;
        // the test only requires it to be showing, then closes it directly.
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        pin.dismiss();
        settle();
        clickTile(2, 4, "settings_logout_button", null);
        Dialog logout = ShadowDialog.getLatestDialog();
        // The confirmation text must be the logout string. Cancelling with the negative button
        // must close the dialog; the test checks nothing beyond that.
        assertEquals(current.getString(R.string.logout_confirmation),
                ((TextView) logout.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) logout).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(logout.isShowing());
    }

    @Test
    public void manageSubscription() {
        loginToMain("ana@example.test", "secret123");
        openSettings();
        // Several tiles share settings_subscription_name_text_view, so the text picks the tile of
        // that one product.
        clickTile(0, 2, "settings_subscription_name_text_view", "Películas de estreno y clásicos");
        // Clicking a subscription asks the server for a redirect token and then shows a popup with
        // the subscriptions message.
        assertTrue(count("GET /sb/product/redirectToken") > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(current.getString(R.string.fragment_settings_subscriptions_popup_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button is the one that closes the popup.
        settle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void languagesLoggedInAreSentAndStored() throws Exception {
        loginToMain("ana@example.test", "secret123");
        openSettings();
        changedAna = true;
        clickTile(1, 0, "settings_item_audio_language", null);
        // choose picks the list entry equal to "en". The value is checked twice below: kept on the
        // device in AppConfig, and sent to the server in a PATCH to user 100.
        choose("en");
        assertEquals("en", AppConfig.getAudioLanguage());
        // last returns the newest PATCH, so each check sees the body sent by the choice just made.
        // Audio goes as audioLanguage, subtitles as subtitlesLanguage and the interface language
        // as language.
        assertTrue(last("PATCH /sb/user/100").contains("\"audioLanguage\":\"en\""));

        clickTile(1, 1, "settings_item_subtitle_language", null);
        choose("es");
        assertEquals("es", AppConfig.getSubtitleLanguage());
        assertTrue(last("PATCH /sb/user/100").contains("\"subtitlesLanguage\":\"es\""));

        // Kept to tell the activities apart. Changing the interface language must finish this
        // MainActivity, and the current activity afterwards must be another MainActivity started
        // with change_language_extra set to true.
        MainActivity before = (MainActivity) current;
        clickTile(1, 2, "settings_item_interface_language", null);
        choose("en");
        assertEquals("en", AppConfig.getLanguage());
        assertTrue(last("PATCH /sb/user/100").contains("\"language\":\"en\""));
        assertTrue(before.isFinishing());
        assertTrue(current != before && current instanceof MainActivity);
        assertTrue(current.getIntent().getBooleanExtra("change_language_extra", false));
        // The restarted activity must show the settings fragment again.
        assertNotNull(settings());
    }

    @Test
    public void languagesOfGuestStayOnDevice() {
        guestIntoMain();
        openSettings();
        // Counted after openSettings, so only PATCHes caused by the two choices could change it.
        // The prefix /sb/user covers every user id.
        int patches = count("PATCH /sb/user");
        // A guest has the app settings in row 0, one row earlier than a logged-in user, who has
        // them in row 1.
        clickTile(0, 0, "settings_item_audio_language", null);
        choose("en");
        clickTile(0, 1, "settings_item_subtitle_language", null);
        choose("en");
        assertEquals("en", AppConfig.getAudioLanguage());
        assertEquals("en", AppConfig.getSubtitleLanguage());
        assertEquals(patches, count("PATCH /sb/user"));
    }

    /** Puts back ana's language and user settings as the stand-in seeds them. */
    @After
    public void restoreAna() throws Exception {
        // Every test except the language test returns here without any HTTP traffic.
        if (!changedAna) return;
        HttpClient http = HttpClient.newHttpClient();
        // A separate login of its own, form-encoded with the @ escaped as %40, with the tenant
        // passed as tenantId=1 in the query.
        HttpResponse<String> login = http.send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "sb/login?tenantId=1"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=ana%40example.test&password=secret123")).build(),
                HttpResponse.BodyHandlers.ofString());
        // The whole userSettings object is sent, not just the two languages, so each nested
        // notification and streaming preference is reset as well.
        String settings = "{\"language\":\"es\",\"userSettings\":{\"notificationPreferences\":{\"allowNotification\":true,"
                + "\"specialOffers\":false,\"newAppFeatures\":true,\"recommendedForYou\":true,\"yourLibrary\":true},"
                + "\"streamingPreferences\":{\"audioLanguage\":\"es\",\"subtitlesLanguage\":\"off\",\"downloadOnWifiOnly\":true,"
                + "\"downloadQuality\":\"HIGH\",\"notifyWhenUsingMobileData\":true,\"streamingQuality\":\"AUTO\",\"wifiOnly\":false}}}";
        // The token comes from the login answer's X-Auth-Token header; firstValue(...).get()
        // throws if that header is missing, which fails the test. Any IOException from send
        // propagates through the throws clause.
        http.send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "sb/user/100"))
                .header("Content-Type", "application/json")
                .header("X-Auth-Token", login.headers().firstValue("X-Auth-Token").get())
                .method("PATCH", HttpRequest.BodyPublishers.ofString(settings)).build(), HttpResponse.BodyHandlers.ofString());
        // Logs out the session opened above so that it does not outlive the test.
        http.send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "sb/logout"))
                .header("X-Auth-Token", login.headers().firstValue("X-Auth-Token").get()).GET().build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Opens an information tile and returns the page the web viewer loaded; back to the settings screen. */
    private String openInfo(int position, String idName) {
        MainActivity main = (MainActivity) current;
        clickTile(3, position, idName, null);
        // The click must have made a WebActivity current; otherwise the web view lookup below
        // would not find it.
        assertTrue(current instanceof WebActivity);
        // The page comes from Robolectric's shadow of the web view, which records the last URL
        // passed to loadUrl.
        String url = shadowOf((WebView) view("webViewOrders")).getLastLoadedUrl();
        // Points current back at the settings activity so the next clickTile searches its window.
        // The WebActivity is left unfinished.
        current = main;
        return url;
    }

    @Test
    public void informationPages() {
        loginToMain("ana@example.test", "secret123");
        openSettings();
        // Positions count within row 3, the information row of a logged-in user.
        assertEquals(backend.baseUrl() + "pages/terms.html", openInfo(0, "settings_item_terms_and_conditions"));
        // The terms page is found through a dictionary lookup by name, made on the public path
        // even though a user is logged in.
        assertTrue(count("GET /sb/public/dictionary/name?name=TERMS_TENANT_ID_1") > 0);
        assertEquals(backend.baseUrl() + "pages/privacy.html", openInfo(1, "settings_item_privacy_policy"));
        assertEquals(backend.baseUrl() + "pages/cookie.html", openInfo(2, "settings_item_cookie_policy"));
        assertEquals(backend.baseUrl() + "pages/faq.html", openInfo(3, "settings_item_frequently_asked_questions"));
    }

    @Test
    public void webViewer() {
        guestIntoMain();
        openSettings();
        MainActivity main = (MainActivity) current;
        // For a guest the terms tile is tile 0 of row 1.
        clickTile(1, 0, "settings_item_terms_and_conditions", null);
        WebView web = (WebView) view("webViewOrders");
        assertEquals(backend.baseUrl() + "pages/terms.html", shadowOf(web).getLastLoadedUrl());
        // Besides loading the URL, the viewer must have JavaScript enabled and a WebViewClient
        // set.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());

        // without the extra the page stays empty
        WebActivity empty = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertNull(shadowOf((WebView) empty.findViewById(R.id.webViewOrders)).getLastLoadedUrl());
    }

    // ----- Terms and privacy (no code opens them; MainActivity hosts them) -----

    @Test
    public void termsAndConditionsScreen() {
        loginToMain("ana@example.test", "secret123");
        ((MainActivity) current).showFragment(new TermsAndConditionsFragment(), "TermsAndConditionsFragment");
        settle();
        // The screen loads its content with a dictionary request by type.
        assertTrue(count("GET /sb/public/dictionary/type?type=TERMS_CONDITIONS") > 0);
        // The title is filled only once the answer arrives, so the test waits until it is
        // non-empty before comparing it.
        assertTrue(waitFor(() -> ((TextView) view("terms_title")).getText().length() > 0));
        assertEquals("Términos y condiciones", ((TextView) view("terms_title")).getText().toString());
        // The description goes into the web view as HTML data rather than a URL, so it is read
        // from the shadow's last loadData call.
        assertTrue(shadowOf((WebView) view("terms_description")).getLastLoadData().data.contains("suscripción activa"));
    }

    @Test
    public void faqScreen() {
        loginToMain("ana@example.test", "secret123");
        ((MainActivity) current).showFragment(new FaqFragment(), "FaqFragment");
        settle();
        // The static currentFragmentTag must name the fragment just shown.
        assertEquals("FaqFragment", MainActivity.currentFragmentTag);
        assertTrue(shows(current.getString(R.string.fragment_faq_first_title)));
        assertTrue(shows(current.getString(R.string.fragment_faq_fourth_title)));
        RecyclerView list = (RecyclerView) view("recycler_view");
        View first = list.getChildAt(0);
        // The answer view is taken from the first row before any click. Each click on the row
        // toggles it: the first click makes it visible, the second hides it again.
        View answer = first.findViewById(R.id.subtitle);
        first.performClick();
        settle();
        assertEquals(View.VISIBLE, answer.getVisibility());
        first.performClick();
        settle();
        assertEquals(View.GONE, answer.getVisibility());
    }
}
