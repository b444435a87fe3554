/*
 * Holds interpolator instances built once in the static initializer and shared by all callers,
 * plus linear interpolation helpers for ints and floats that animation code can call with a
 * progress fraction.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimUtils {
    public static final TimeInterpolator linearInterpolator;
    public static final TimeInterpolator fastOutSlowInInterpolator;
    public static final TimeInterpolator fastOutLinearInInterpolator;
    public static final TimeInterpolator linearOutSlowInInterpolator;
    public static final TimeInterpolator decelerateInterpolator;

    static {
        linearInterpolator = new LinearInterpolator();
        fastOutSlowInInterpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        fastOutLinearInInterpolator = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
        linearOutSlowInInterpolator = new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    /**
     * Only the scaled difference is rounded, so the result is exactly start at fraction 0. For
     * example, start 10, end 15 and fraction 0.5 give 10 + round(2.5) = 13, since Math.round
     * rounds halves up. Fractions outside 0..1 extrapolate.
     */
    public static int lerpInt(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }

    /**
     * A fraction of 0 gives start, 1 gives end, values outside 0..1 extrapolate.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + (fraction * (end - start));
    }
}
