/*
 * Static helpers add (1 − cos 45°) × depth, about 0.293 × depth, to an offset when focused; the
 * scaled form first multiplies the offset by 1.5. Example: offset 10, depth 20 gives 15.86 or
 * 20.86.
 */
package graphics;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class FocusScaler extends DrawableWrapper {

    static final double COS_45_DEG = Math.cos(Math.toRadians(45.0));

    public static float applyOffset(float offset, float depth, boolean focused) {
        return focused ? (float) (offset + (1.0 - COS_45_DEG) * depth) : offset;
    }

    public static float applyScaledOffset(float offset, float depth, boolean focused) {
        if (focused) {
            return (float) (offset * 1.5f + (1.0 - COS_45_DEG) * depth);
        } else {
            return offset * 1.5f;
        }
    }

    protected FocusScaler() {
        super(null);
    }
}
