/*
 * Reports the screen size in pixels from the system Resources' display metrics, so no Context is
 * needed.
 */
package app.player.support;

import android.content.res.Resources;

/**
 * Screen size in pixels.
 */
public class ScreenInfo {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Gives the same value as getScreenWidth.
     */
    public static int getWidth() {
        return getScreenWidth();
    }
}
