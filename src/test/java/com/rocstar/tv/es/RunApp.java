package com.rocstar.tv.es;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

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
            } else if (kind.equals("key") && dialog() != null) { // the remote's keys go to the shown dialog
                outOfTouchMode(dialog().getWindow().getDecorView());
                dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString("KEYCODE_" + arg)));
                dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.keyCodeFromString("KEYCODE_" + arg)));
                settle();
            } else if (kind.equals("key")) {
                key(KeyEvent.keyCodeFromString("KEYCODE_" + arg));
            } else if (kind.equals("code")) { // the code the stand-in sent to this e-mail or phone, typed with the digit keys
                outOfTouchMode(current.getWindow().getDecorView());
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
            if (shown != null) { // over the dimmed screen, centred, as the window manager shows it
                canvas.drawColor(0x99000000);
                canvas.translate((bmp.getWidth() - shown.getWidth()) / 2f, (bmp.getHeight() - shown.getHeight()) / 2f);
                shown.draw(canvas);
            }
            File file = new File(dir, String.format("%02d", shot) + "-" + name + ".png");
            try (FileOutputStream os = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("  screenshot " + file);
        }
        shot++;
    }

    /** As a remote's key press does, so that the window's first field or button has the focus, as on a TV. */
    private static void outOfTouchMode(View window) {
        if (window.isInTouchMode()) window.requestFocusFromTouch();
    }

    private static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
