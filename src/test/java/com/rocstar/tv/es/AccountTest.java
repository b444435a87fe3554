/*
 * Drives the start-up and account screens through AppTestBase against its backend stub, filling
 * fields and clicking views by resource id name and then polling until the expected activity is
 * current. Results are read from the current activity's simple class name, visible error layouts,
 * the latest toast or dialog message, and the request lines the backend recorded. Some tests seed
 * the app_config preferences before launch to choose a start-up branch. The backend keeps account
 * changes for the rest of the run, so tests that change ana's secrets set them back.
 */
package com.rocstar.tv.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start-up and account jobs: splash, logins, passwords, registration, PIN, logout. */
public class AccountTest extends AppTestBase {

    /**
     * The current screen is named by its activity's simple class name, such as LoginActivity or
     * MainActivity.
     */
    private String screen() {
        return current.getClass().getSimpleName();
    }

    /**
     * Checks only the view's own visibility flag, not its parents'; a missing id makes view return
     * null and this throw.
     */
    private boolean shown(String idName) {
        return view(idName).getVisibility() == View.VISIBLE;
    }

    /** Stores a value in the app's preference file, as the app itself would. */
    private static void storePref(String key, Object value) {
        // Only Boolean and String values are handled; any other type fails the String cast. commit
        // writes synchronously, so a following launch reads the value.
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_config", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
        e.commit();
    }

    /** Types into the login form, moves to the password field and presses the on-screen keyboard's OK key. */
    private void login(String email, String password) {
        type("email", email);
        type("password", password);
        view("password").requestFocus();
        click("key_done");
    }

    private String dialogText() {
        // Returns empty text when no dialog was shown, when the latest one is dismissed, or when
        // it has no standard message view, so comparing with an expected message fails instead of
        // throwing.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Assumes the latest dialog is an AlertDialog that has the button which; settle then lets the
     * click's effects, such as a new activity, take place.
     */
    private void pressDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) d).getButton(which).performClick();
        settle();
    }

    /**
     * Matches recorded request lines by prefix, so POST /sb/login also counts POST
     * /sb/login?tenantId=1 and the token login.
     */
    private int count(String request) {
        int n = 0;
        for (String line : backend.requests()) if (line.startsWith(request)) n++;
        return n;
    }

    @Test
    public void loginWithPasswordOpensMainScreenThroughSplash() {
        launch();
        assertEquals("LoginActivity", screen());
        assertTrue(shown("layoutOperators"));
        login("ana@example.test", "secret123");
        // Polled, since the splash screen and the dashboard request lie between the OK key and the
        // main screen.
        assertTrue(waitFor(() -> screen().equals("MainActivity")));
        // tenantId=1 belongs to the operator selected first; loginRules expects 2 after choosing
        // the second.
        assertTrue(count("POST /sb/login?tenantId=1") > 0);
        assertTrue(count("GET /sb/dashboard/type/STB") > 0);
    }

    @Test
    public void loginRules() {
        launch();
        // Taken before the empty-password attempt, so an unchanged count shows that attempt sent
        // no login request.
        int logins = count("POST /sb/login");
        login("ana@example.test", "");
        assertTrue(shown("password_error_layout"));
        assertEquals(logins, count("POST /sb/login"));

        // A wrong password keeps the login screen and reports it in a toast.
        login("ana@example.test", "wrongpass1");
        assertEquals("LoginActivity", screen());
        assertEquals(current.getString(R.string.fragment_login_wrong_email_password), ShadowToast.getTextOfLatestToast());

        // the second operator of the chooser logs in on its own tenant
        ((Spinner) view("operatorsSpinner")).setSelection(1);
        // Lets the new selection take effect before the second login.
        settle();
        login("tomas@example.test", "secret123");
        assertTrue(waitFor(() -> screen().equals("MainActivity")));
        assertTrue(count("POST /sb/login?tenantId=2") > 0);
    }

    @Test
    public void tokenLoginWithStoredCode() {
        // A stored login code makes start-up log in by token without the form.
        storePref("login_code", "ANA-1000");
        launch();
        assertTrue(waitFor(() -> screen().equals("MainActivity")));
        assertTrue(count("POST /sb/login?deviceType=STB&loginType=token") > 0);
    }

    @Test
    public void tokenLoginRejectedOpensLogin() {
        // An unknown code is refused, and start-up falls back to the login screen with the same
        // toast as a wrong password.
        storePref("login_code", "NO-SUCH-CODE");
        launch();
        assertEquals("LoginActivity", screen());
        assertEquals(current.getString(R.string.fragment_login_wrong_email_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webLoginWhenTrialUsed() throws Exception {
        // With trial_used set, start-up stays on the splash screen, which shows the web login in a
        // WebView added as the last child of main_layout.
        storePref("trial_used", true);
        launch();
        assertEquals("SplashScreenActivity", screen());
        ViewGroup main = (ViewGroup) view("main_layout");
        WebView web = (WebView) main.getChildAt(main.getChildCount() - 1);
        // This is the URL the app asked the WebView to load; the test fetches that page itself.
        String page = shadowOf(web).getLastLoadedUrl();

        // the user fills in the page's form; the page then sends the browser to the redirect URL
        String html = read(new URL(page).openConnection());
        // The page's form carries the redirect URL in a redirectUrl input, which is posted back
        // with the credentials.
        Matcher m = Pattern.compile("name=\"redirectUrl\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find());
        HttpURLConnection post = (HttpURLConnection) new URL(backend.baseUrl() + "sb/weblogin").openConnection();
        // Redirects are not followed, so the backend's Location header can be read and handed to
        // the app.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream os = post.getOutputStream()) {
            // %40 is the form-encoded @ of the address; the redirect URL is form-encoded as UTF-8.
            os.write(("username=ana%40example.test&password=secret123&redirectUrl="
                    + URLEncoder.encode(m.group(1), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading a header sends the request and waits for the answer.
        String location = post.getHeaderField("Location");
        // Hands the redirect target to the app's WebViewClient as a main-frame GET redirect, as a
        // WebView would during navigation.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(location));
        assertTrue(waitFor(() -> screen().equals("MainActivity")));
        assertTrue(count("GET /sb/login/code") > 0);
    }

    private static String read(java.net.URLConnection c) throws Exception {
        // Reads the whole body as UTF-8; try-with-resources closes the stream.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebResourceRequest request(String url) {
        // Only getUrl carries data; the other answers describe a main-frame redirect with no
        // gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void forcedPasswordChange() {
        launch();
        // This account's login leads to the forced change screen instead of the main one.
        login("cambio@example.test", "temporal1");
        assertTrue(waitFor(() -> screen().equals("ShouldChangePasswordActivity")));

        type("oldPassword", "temporal1");
        // short fails the length rule, so the password error shows.
        type("password", "short");
        type("repeatePassword", "short");
        click("continue_button");
        assertTrue(shown("password_error_layout"));

        // A valid new password with a different repeat shows the repeat error.
        type("password", "nuevaclave1");
        type("repeatePassword", "otraclave1");
        click("continue_button");
        assertTrue(shown("repeat_password_error_layout"));

        // Well-formed new passwords with a wrong old one are refused with the invalid password
        // toast.
        type("oldPassword", "equivocada1");
        type("repeatePassword", "nuevaclave1");
        click("continue_button");
        assertEquals(current.getString(R.string.fragment_login_error_password_invalid), ShadowToast.getTextOfLatestToast());

        // With the right old password the change succeeds; after the dialog the user is sent back
        // to log in, and the new password works.
        type("oldPassword", "temporal1");
        click("continue_button");
        assertEquals(current.getString(R.string.fragment_add_new_password_success_message), dialogText());
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        assertEquals("LoginActivity", screen());
        login("cambio@example.test", "nuevaclave1");
        assertTrue(waitFor(() -> screen().equals("MainActivity")));
    }

    private void enterCode(String code) {
        // Six boxes take one character each, so code needs at least six characters or substring
        // throws.
        ViewGroup boxes = (ViewGroup) view("send_code_layout");
        for (int i = 0; i < 6; i++) {
            ((TextView) boxes.getChildAt(i).findViewById(id("send_code_input_field"))).setText(code.substring(i, i + 1));
        }
        // One settle after the last box lets the app act on the full code.
        settle();
    }

    /** The login screen's "Forgot your password?" and the OK of its dialog. */
    private void openForgotPassword() {
        launch();
        click("txt_forgot_password");
        assertEquals(current.getString(R.string.fragment_login_forgot_your_password_message), dialogText());
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
    }

    @Test
    public void passwordResetByEmailCode() {
        openForgotPassword();
        type("email", "marta@example.test");
        click("send_button");
        // A non-null view means the code step is on screen.
        assertTrue(view("send_code_layout") != null);
        // The stub hands back the code it sent to this address, as the user would read it.
        enterCode(backend.sentCode("marta@example.test"));
        type("password", "nuevaclave2");
        type("repeatePassword", "nuevaclave2");
        view("repeatePassword").requestFocus();
        click("key_done");
        // Success finishes the activity, so the app is launched again for the login.
        assertTrue(current.isFinishing());
        // the app is started again and the user logs in with the new password, on her operator
        launch();
        ((Spinner) view("operatorsSpinner")).setSelection(1);
        settle();
        login("marta@example.test", "nuevaclave2");
        assertTrue(waitFor(() -> screen().equals("MainActivity")));
    }

    @Test
    public void passwordResetRules() {
        openForgotPassword();
        // Fails the email check and shows error_layout; the phone form below uses the same layout
        // for its error.
        type("email", "not-an-address");
        click("send_button");
        assertTrue(shown("error_layout"));
        click("forgot_msisdn_button");
        // Four digits are too short for a phone number.
        type("phone", "1234");
        click("send_button");
        assertTrue(shown("error_layout"));
        // the code by SMS, to the national number the user typed
        type("phone", "55000010");
        click("send_button");
        // The stub records the typed national number with +34 in front: 55000010 becomes
        // +3455000010.
        String code = backend.sentCode("+3455000010");
        // This is always a code other than the sent one (111111 if 000000 was sent, otherwise
        // 000000), so the wrong code dialog must appear.
        enterCode(code.equals("000000") ? "111111" : "000000");
        assertEquals(current.getString(R.string.wrong_otp_error), dialogText());
    }

    private void openRegistration() {
        launch();
        click("txt_create_account");
        assertEquals("RegistrationActivity", screen());
    }

    /**
     * Sets all three fields and the terms box on every call, so values from an earlier call in the
     * same test never carry over; the click also settles.
     */
    private void fillAccount(String email, String password, String repeat, boolean terms) {
        type("email", email);
        type("password", password);
        type("repeatePassword", repeat);
        ((android.widget.CheckBox) view("checkbox_terms_and_conditions")).setChecked(terms);
        click("create_account_button");
    }

    @Test
    public void registrationWithContactData() {
        openRegistration();
        // A valid form shows the success dialog first, then the contact data step asks for a phone
        // number.
        fillAccount("registro@example.test", "registro12", "registro12", true);
        assertEquals(current.getString(R.string.fragment_registration_form_success_message), dialogText());
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        type("phone", "34611222333");
        click("contact_data_process_button");
        // Here the stub keys the code by the number exactly as typed, with no + prefix.
        enterCode(backend.sentCode("34611222333"));
        assertTrue(waitFor(() -> screen().equals("LoginActivity")));
        assertTrue(count("POST /sb/customer/validateResidenceBySmsOtp") > 0);
    }

    /** Back on the code screen returns to the phone number step, which stays open. */
    @Test
    public void backFromRegistrationCodeStaysOnContactData() {
        openRegistration();
        fillAccount("vuelta@example.test", "registro12", "registro12", true);
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        type("phone", "34611222444");
        click("contact_data_process_button");
        assertTrue(view("send_code_layout") != null);
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertEquals(null, view("send_code_layout"));
        assertTrue(view("contact_data_process_button") != null);
    }

    @Test
    public void registrationRules() {
        openRegistration();
        // Each call breaks one rule in turn: terms unchecked, password too short, repeat
        // differing.
        fillAccount("regla@example.test", "registro12", "registro12", false);
        assertTrue(shown("terms_and_conditions_error_layout"));
        fillAccount("regla@example.test", "corta", "corta", true);
        assertTrue(shown("password_error_layout"));
        fillAccount("regla@example.test", "registro12", "registro13", true);
        assertTrue(shown("repeat_password_error_layout"));
        // None of the three invalid forms may reach the registration endpoint.
        assertEquals(0, count("POST /sb/registration {"));
    }

    @Test
    public void partnerRegistrationBySmsCode() {
        openRegistration();
        click("tele_2_layout");
        // the number the operator's network detected, continued with as it is
        assertEquals("55000002", ((TextView) view("phone")).getText().toString());
        click("continue_button");
        // The code went by SMS to the detected number with +34 in front.
        enterCode(backend.sentCode("+3455000002"));
        // The account form comes after the code, and its success finishes registration.
        fillAccount("socio@example.test", "socio1234", "socio1234", true);
        assertEquals(current.getString(R.string.fragment_registration_form_success_message), dialogText());
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        assertTrue(current.isFinishing());
    }

    /** Back from a step of the partner registration shows the step before it, where the user can go on again. */
    @Test
    public void partnerRegistrationStepsBack() {
        openRegistration();
        click("tele_2_layout");
        click("continue_button");
        String code = backend.sentCode("+3455000002");
        // A valid code leaves the code step, and back returns to it. Entering the code again moves
        // forward, and two backs from there reach the phone step with the detected number still
        // filled.
        enterCode(code);
        assertTrue(view("send_code_layout") == null);
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(view("send_code_layout") != null);
        enterCode(code);
        assertTrue(view("send_code_layout") == null);
        key(android.view.KeyEvent.KEYCODE_BACK);
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(view("send_code_layout") == null);
        assertEquals("55000002", ((TextView) view("phone")).getText().toString());
    }

    // ----- Settings > Profile -----

    /** Logs in, picks Settings in the main menu and clicks the profile row's item at position. */
    private void profileItem(int position) {
        loginToMain("ana@example.test", "secret123");
        androidx.leanback.widget.BaseGridView menu = (androidx.leanback.widget.BaseGridView) view("menu_recycler_view");
        String settings = current.getString(R.string.navigation_drawer_settings);
        View tile = null;
        // The menu is a recycler grid, so only tiles near the selection exist as children;
        // selecting each position in turn brings every tile into view until one shows the Settings
        // title.
        for (int i = 0; i < menu.getAdapter().getItemCount() && tile == null; i++) {
            menu.setSelectedPosition(i);
            settle();
            for (int c = 0; c < menu.getChildCount(); c++) {
                TextView t = menu.getChildAt(c).findViewById(id("item_text_selected"));
                if (t != null && t.getText().toString().equals(settings)) tile = menu.getChildAt(c);
            }
        }
        // If no tile matched, tile is still null and the test fails here.
        tile.requestFocus();
        tile.performClick();
        settle();
        androidx.leanback.app.BrowseSupportFragment fragment = (androidx.leanback.app.BrowseSupportFragment)
                ((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        String profile = current.getString(R.string.fragment_settings_section_profile);
        for (int i = 0; i < fragment.getAdapter().size(); i++) {
            androidx.leanback.widget.Row row = (androidx.leanback.widget.Row) fragment.getAdapter().get(i);
            if (row.getHeaderItem() != null && profile.equals(row.getHeaderItem().getName())) {
                // Calls the settings fragment's click listener directly, passing position as the
                // clicked item with no view holders; the tests use 0 for password, 2 for PIN and 4
                // for logout.
                fragment.getOnItemViewClickedListener().onItemClicked(null, position, null, row);
            }
        }
        settle();
    }

    @Test
    public void changePasswordFromSettings() {
        profileItem(0);
        type("oldPassword", "wrongpass1");
        type("password", "secret123");
        type("repeatePassword", "secret123");
        click("continue_button");
        // A wrong old password is refused with the invalid password toast.
        assertEquals(current.getString(R.string.fragment_login_error_password_invalid), ShadowToast.getTextOfLatestToast());
        type("oldPassword", "secret123");
        click("continue_button");
        assertEquals(current.getString(R.string.fragment_add_new_password_success_message), dialogText());
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        // After the change the app returns to the login screen.
        assertEquals("LoginActivity", screen());
    }

    /**
     * Fills the three PIN fields and presses OK with focus on the repeat field.
     */
    private void submitPin(String old, String pin, String repeat) {
        type("oldPin", old);
        type("pin", pin);
        type("repeatePin", repeat);
        view("repeatePin").requestFocus();
        click("key_done");
    }

    @Test
    public void changePinFromSettings() {
        profileItem(2);
        // 12 is too short as the new PIN; the next call shows that 12 is also too short as the old
        // PIN.
        submitPin("1234", "12", "12");
        assertTrue(shown("pin_error_layout"));
        submitPin("12", "5678", "5678");
        assertTrue(shown("old_pin_error_layout"));
        submitPin("1234", "5678", "5679");
        assertTrue(shown("repeat_pin_error_layout"));
        // 0000 passes the local checks but is not ana's PIN, so the refusal comes as a dialog.
        submitPin("0000", "5678", "5678");
        assertEquals(current.getString(R.string.fragment_login_wrong_pin), dialogText());
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        // the same PIN again, so the user keeps its PIN for others
        submitPin("1234", "1234", "1234");
        assertEquals(current.getString(R.string.fragment_change_pin_success_message), dialogText());
        pressDialog(android.content.DialogInterface.BUTTON_NEUTRAL);
        assertEquals("LoginActivity", screen());
    }

    /** Presses the on-screen keys of these characters, as the remote would: each key must be whole on the screen. */
    private void pressKeys(String keys) {
        // Key names are comma separated and map to views with ids key_<name>, such as key_1,
        // key_next or key_done.
        for (String k : keys.split(",")) {
            View key = view("key_" + k);
            android.graphics.Rect r = new android.graphics.Rect();
            // The visible rect must equal the key's full size, so a clipped or off-screen key
            // fails, with its name as the message.
            assertTrue(k, key.getGlobalVisibleRect(r) && r.width() == key.getWidth() && r.height() == key.getHeight());
            key.performClick();
        }
        settle();
    }

    @Test
    public void newPinTypedOnTheKeyboard() throws Exception {
        profileItem(2);
        try {
            // Old PIN 1234, then the new PIN 5690 twice; next moves between fields and done
            // submits.
            pressKeys("1,2,3,4,next,5,6,9,0,next,5,6,9,0,done");
            assertEquals(current.getString(R.string.fragment_change_pin_success_message), dialogText());
        } finally { // ana keeps her PIN for the other tests
            // Logs in as ana over HTTP for a token, then sets her PIN back from 5690 to 1234,
            // whether or not the steps above passed.
            HttpURLConnection login = (HttpURLConnection) new URL(backend.baseUrl() + "sb/login?tenantId=1").openConnection();
            login.setRequestMethod("POST");
            login.setDoOutput(true);
            login.getOutputStream().write("username=ana%40example.test&password=secret123".getBytes(StandardCharsets.UTF_8));
            HttpURLConnection pin = (HttpURLConnection) new URL(backend.baseUrl() + "sb/user/pin").openConnection();
            pin.setRequestMethod("PUT");
            pin.setDoOutput(true);
            pin.setRequestProperty("X-Auth-Token", login.getHeaderField("X-Auth-Token"));
            pin.setRequestProperty("Content-Type", "application/json");
            pin.getOutputStream().write("{\"oldPin\":\"5690\",\"newPin\":\"1234\"}".getBytes(StandardCharsets.UTF_8));
            // Reading the response code sends the PUT.
            pin.getResponseCode();
        }
    }

    @Test
    public void logoutFromSettings() {
        profileItem(4);
        // Position 4 asks for confirmation, and the positive button confirms the logout.
        pressDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> screen().equals("LoginActivity")));
        assertTrue(count("GET /sb/logout") > 0);
    }
}
