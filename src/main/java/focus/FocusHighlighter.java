package focus;

import android.content.Context;
import android.view.View;

/**
 * Focus animation for buttons and bars: a focused view grows a little, and shrinks back when it
 * loses the focus.
 */
public class FocusHighlighter {

    private static final float FOCUSED_SCALE = 1.1f;

    private final int duration;

    public FocusHighlighter(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void highlight(boolean hasFocus, View view) {
        float scale = hasFocus ? FOCUSED_SCALE : 1f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }
}
