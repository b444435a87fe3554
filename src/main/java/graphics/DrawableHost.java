/*
 * Contract for placing, setting and scaling a drawable, and reporting visibility.
 */
package graphics;

import android.graphics.drawable.Drawable;

public interface DrawableHost {
    void setBounds(int left, int top, int right, int bottom);

    void setDrawable(Drawable drawable);

    boolean isShowing();

    float getScale();
}
