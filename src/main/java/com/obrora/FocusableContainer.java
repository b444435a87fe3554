package com.obrora;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame around a settings card. Its focusable children take the focus first; the frame itself is
 * a focus stop only while nothing inside it can be focused.
 */
public class FocusableContainer extends FrameLayout {

    public FocusableContainer(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }
}
