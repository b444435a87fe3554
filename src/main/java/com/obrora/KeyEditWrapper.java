/*
 * Frame around a text field that passes focus requests on to a Keyboard named by id, and falls
 * back to normal focus when that fails.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;


import com.rocstar.tv.es.R;

public class KeyEditWrapper extends FrameLayout {
    private Keyboard keyboard;
    private Context context;
    /**
     * -1 means no keyboard. The XML attribute replaces it, because readAttributes runs after this
     * default is set.
     */
    private int keyboardId;

    public KeyEditWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.keyboardId = -1;
        setupBackground(context);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyEditWrapper);

        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int atr = typedArray.getIndex(i);
            // Index 0 of the KeyEditWrapper styleable is the keyboard's resource id; an unset
            // value yields -1.
            if (atr == 0) {
                this.keyboardId = typedArray.getResourceId(atr, -1);
            }
        }
        typedArray.recycle();
    }

    private void setupBackground(Context context) {
        this.context = context;
        Drawable drawable = context.getDrawable(R.drawable.edittext_background);
        this.setBackground(drawable);
    }

    public int getKeyboardId() {
        return this.keyboardId;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean handled = false;

        if (keyboardId != -1) {
            View root = getRootView();
            if (root != null) {
                keyboard = (Keyboard) root.findViewById(keyboardId);
            }

            if (keyboard != null) {
                handled = keyboard.requestFocus();
            }
        }

        if (!handled) {
            handled = super.requestFocus(direction, previouslyFocusedRect);
        }

        return handled;
    }

    public void setKeyboardId(int keyboardId) {
        this.keyboardId = keyboardId;
    }
}
