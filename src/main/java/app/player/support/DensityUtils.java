/*
 * Converts density-independent pixels to physical pixels by scaling with densityDpi over the 160
 * dpi baseline; for example, 10 dp on a 320 dpi screen gives 10 × 2 = 20 px.
 */
package app.player.support;

import android.content.Context;

public class DensityUtils {

    public static float dpToPixels(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
