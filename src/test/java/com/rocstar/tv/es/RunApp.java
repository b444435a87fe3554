package com.rocstar.tv.es;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Starts the app under Robolectric against the backend stand-in (stubs/), outside the normal test run:
 *   mvn test -Dtest=RunApp [-Dapp.do="type:VIEW_ID=TEXT,click:VIEW_ID,key:DPAD_DOWN,code:E-MAIL_OR_PHONE,launch:,wait:3000"]
 * Launches the manifest's LAUNCHER activity and follows every activity it starts. After the start and after
 * each step of app.do it prints the visible texts of the current screen and saves target/screens/NN-Activity.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {
    private int shot;

    @Test
    public void run() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV's display starts out of touch mode
        open(launchIntent());
        show("start");
        settle();
        show("start");
        String steps = System.getProperty("app.do", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            String kind = step.substring(0, step.indexOf(':')), arg = step.substring(step.indexOf(':') + 1);
            View v = kind.equals("click") || kind.equals("type") ? view(arg.split("=", 2)[0]) : null;
            if (kind.equals("click") && v != null) {
                click(arg);
            } else if (kind.equals("type") && v instanceof TextView) {
                v.requestFocus(); // as the remote would, before typing
                type(arg.split("=", 2)[0], arg.split("=", 2)[1]);
                settle(); // a field's hint moves up in an animation
            } else if (kind.equals("key")) {
                key(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
            } else if (kind.equals("code")) { // the code the stand-in sent to this e-mail or phone, typed with the digit keys
                for (char c : backend.sentCode(arg).toCharArray()) key(KeyEvent.KEYCODE_0 + c - '0');
            } else if (kind.equals("launch")) { // starts the app again, as from the TV's home screen
                open(launchIntent());
                settle();
            } else if (kind.equals("wait")) {
                for (long t = 0; t < Long.parseLong(arg); t += 1000) settle();
            } else {
                System.out.println("  (no view for " + step + ")");
            }
            show(step);
        }
    }

    /**
     * A remote's key as a device delivers it: InputDispatcher first takes the display out of touch mode (every
     * window hears of it), then the focused window, the top focusable one, runs the key through its input stages,
     * which also move the focus when no view takes a D-pad key.
     */
    @Override
    protected void key(int keyCode) {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // and windows added later start out of it
        ViewRootImpl focused = null;
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            w.getViewRootImpl().touchModeChanged(false);
            if (w.isShown() && (w.getViewRootImpl().getWindowFlags() & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                focused = w.getViewRootImpl();
            }
        }
        focused.windowFocusChanged(true);
        // as leaving touch mode does: with no focus, or a container holding it (an alert's button bar), the first
        // view that takes focus gets it
        View inFocus = focused.getView().findFocus();
        if (inFocus == null) focused.getView().restoreDefaultFocus();
        else if (inFocus instanceof ViewGroup && ((ViewGroup) inFocus).getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) inFocus.requestFocus();
        focused.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        focused.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    private void show(String after) throws Exception {
        String name = current.getClass().getSimpleName();
        System.out.println("=== " + String.format("%02d", shot) + " " + name + (current.isFinishing() ? " finished" : "")
                + " (after " + after + ")");
        System.out.println(screenText().replaceAll("(?m)^", "  "));
        View shown = dialog() == null ? null : dialog().getWindow().getDecorView();
        if (shown != null) System.out.println("  dialog:\n" + screenText(shown).replaceAll("(?m)^", "    "));
        View decor = current.getWindow().getDecorView();
        File dir = new File(System.getProperty("app.screens", "target/screens"));
        dir.mkdirs();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            decor.draw(canvas);
            // the windows shown over it (dialogs, popups such as the small guide), where they are on screen
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            for (View w : windows.subList(windows.indexOf(decor) + 1, windows.size())) {
                if (!w.isShown()) continue;
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                Rect at = new Rect(); // where the window manager puts it: by its gravity (none centres it) and offset
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (lp.dimAmount * 255) << 24);
                canvas.save();
                canvas.translate(at.left, at.top);
                w.draw(canvas);
                canvas.restore();
            }
            File file = new File(dir, String.format("%02d", shot) + "-" + name + ".png");
            try (FileOutputStream os = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("  screenshot " + file);
        }
        shot++;
    }

    private static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
