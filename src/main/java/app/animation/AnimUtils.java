package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Shared interpolator instances, created once when the class loads.
 */
public class AnimUtils {
    public static final TimeInterpolator linearInterpolator;
    public static final TimeInterpolator overshootInterpolator;
    public static final TimeInterpolator anticipateInterpolator;
    public static final TimeInterpolator anticipateOvershootInterpolator;
    public static final TimeInterpolator decelerateInterpolator;

    static {
        linearInterpolator = new LinearInterpolator();
        overshootInterpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        anticipateInterpolator = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
        anticipateOvershootInterpolator = new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    /**
     * Rounds the scaled step, e.g. lerpInt(0, 10, 0.25f) = 0 + round(2.5) = 3.
     */
    public static int lerpInt(int i, int i2, float f) {
        return i + Math.round(f * (i2 - i));
    }

    /**
     * f3 is the fraction: 0 gives f, 1 gives f2, values outside 0..1 extrapolate.
     */
    public static float lerp(float f, float f2, float f3) {
        return f + (f3 * (f2 - f));
    }
}
