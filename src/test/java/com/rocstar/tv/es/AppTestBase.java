package com.rocstar.tv.es;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.Backend;

/**
 * Drives the app as a user would, from the manifest's launcher activity, against one backend stand-in
 * (stubs/) per test JVM. Network answers come back on the main looper, so every step lets the looper run
 * and follows the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi") // a 1080p TV screen
public abstract class AppTestBase {
    protected static Backend backend;
    protected Activity current;
    /** Drives the current activity's life cycle, as the system would. */
    protected org.robolectric.android.controller.ActivityController<? extends Activity> controller;

    @Before
    public void startApp() throws Exception {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("app.baseUrl", backend.baseUrl());
        }
        ManifestProviders.createAll();
        // the static state a fresh process starts with (earlier tests in this JVM leave theirs; their screens,
        // never stopped, would stay subscribed to the bus)
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.view.activities.MainActivity.currentFragmentTag = "";
        com.view.activities.MainActivity.returnedFromEpg = false;
        com.view.fragments.ChannelsFragment.playerFocusable = true;
    }

    /** Lets the answers still on their way arrive within this test, not in the next one; ends its streams. */
    @After
    public void drainAnswers() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        backend.endStreams();
    }

    /** Starts the launcher activity and lets the app run until it settles. */
    protected Activity launch() {
        open(launchIntent());
        settle();
        return current;
    }

    /** Starts the app and logs in on the login screen with its on-screen keyboard's OK key, up to MainActivity. */
    protected void loginToMain(String email, String password) {
        launch();
        type("email", email);
        type("password", password);
        view("password").requestFocus();
        click("key_done");
        org.junit.Assert.assertTrue(waitFor(() -> current instanceof com.view.activities.MainActivity));
    }

    /** As a guest: the splash screen's own guest branch (the key should_auto_login_extra, nobody logged in). */
    protected void guestIntoMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.view.activities.SplashScreenActivity.class);
        intent.putExtra("should_auto_login_extra", false);
        open(intent);
        settle();
        org.junit.Assert.assertTrue(waitFor(() -> current instanceof com.view.activities.MainActivity));
    }

    /** Opens the top menu with RED if it is hidden, moves to the entry with this title and selects it, as the D-pad and OK would. */
    protected void menu(String title) {
        if (!view("item_text_selected").isShown()) key(KeyEvent.KEYCODE_PROG_RED);
        View v = view("item_text_selected");
        while (!(v instanceof androidx.leanback.widget.BaseGridView)) v = (View) v.getParent();
        androidx.leanback.widget.BaseGridView grid = (androidx.leanback.widget.BaseGridView) v;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.setSelectedPosition(i);
            settle();
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) tile.findViewById(id("item_text_selected"))).getText().toString().equals(title)) {
                tile.requestFocus();
                tile.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Clicks the card (the nearest clickable ancestor) that shows this text. */
    protected void clickText(String text) {
        org.junit.Assert.assertTrue(waitFor(() -> findText(current.getWindow().getDecorView(), text) != null));
        View v = findText(current.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** The shown TextView under v with exactly this text, or null. */
    protected static TextView findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first shown view of this class under v, or null. */
    protected static <T extends View> T first(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    protected void open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and lets HTTP answers arrive) for about a second of app time; follows new activities. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                i = 0;
            }
        }
    }

    /** Settles until the condition holds, up to about ten seconds of real time. */
    protected boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) settle();
        return condition.getAsBoolean();
    }

    /** Opens the player's "more episodes" list and lays it out on a 1080p screen, so its cards can be clicked. */
    protected RecyclerView moreEpisodes() {
        click("video_more_episodes");
        RecyclerView list = ((android.app.DialogFragment) current.getFragmentManager().findFragmentByTag("relatedVideos")).getDialog().findViewById(id("related_recycler_view"));
        list.measure(1920, 1080);
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    protected int id(String name) {
        return current.getResources().getIdentifier(name, "id", current.getPackageName());
    }

    protected View view(String idName) {
        return current.getWindow().getDecorView().findViewById(id(idName));
    }

    protected void click(String idName) {
        view(idName).performClick();
        settle();
    }

    protected void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    protected void key(int keyCode) {
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    /** The texts of all shown TextViews of the current screen, one a line. */
    protected String screenText() {
        return screenText(current.getWindow().getDecorView());
    }

    protected static String screenText(View root) {
        List<String> out = new ArrayList<>();
        walk(root, out);
        return String.join("\n", out);
    }

    private static void walk(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText(), hint = ((TextView) v).getHint();
            if (t.length() > 0 || (hint != null && hint.length() > 0)) {
                String id = "";
                try {
                    id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
                } catch (Exception ignored) {
                }
                out.add(v.getClass().getSimpleName() + id + ": \"" + t + "\""
                        + (hint != null && hint.length() > 0 ? " hint=\"" + hint + "\"" : ""));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
