package com.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root of the main screen: the content with the top menu over it. It keeps the menu state that
 * MainActivity and ChannelsFragment read for key and focus handling: 0 menu shown, 1 menu hidden,
 * 2 menu shown from the live TV guide.
 */
public class GridDrawerLayout extends FrameLayout {

    private int visibilityStatus = 1;

    public GridDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getVisibilityStatus() {
        return visibilityStatus;
    }

    public void setVisibilityStatus(int visibilityStatus) {
        this.visibilityStatus = visibilityStatus;
    }

    /**
     * Views added here lie over the menu and the content, since this layout fills the screen.
     */
    public ViewGroup getContainer() {
        return this;
    }
}
