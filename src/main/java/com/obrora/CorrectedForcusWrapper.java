package com.obrora;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Frame around a leanback grid. When focus is about to leave the frame, the next-focus id set on
 * the frame for that direction picks the target, since focus search otherwise only reads the ids
 * of the focused view itself.
 */
public class CorrectedForcusWrapper extends FrameLayout {

    public CorrectedForcusWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNextFocusUp(int id) {
        setNextFocusUpId(id);
    }

    public void setNextFocusDown(int id) {
        setNextFocusDownId(id);
    }

    public void setNextFocusRight(int id) {
        setNextFocusRightId(id);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        int id = getNextFocusId(direction);
        if (id != NO_ID && (next == null || !isInside(next))) {
            View target = getRootView().findViewById(id);
            // A hidden target keeps the normal result.
            if (target != null && target.isShown()) {
                return target;
            }
        }
        return next;
    }

    private int getNextFocusId(int direction) {
        switch (direction) {
            case FOCUS_UP:
                return getNextFocusUpId();
            case FOCUS_DOWN:
                return getNextFocusDownId();
            case FOCUS_LEFT:
                return getNextFocusLeftId();
            case FOCUS_RIGHT:
                return getNextFocusRightId();
            default:
                return NO_ID;
        }
    }

    private boolean isInside(View view) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }
}
