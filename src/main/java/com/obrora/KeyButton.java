/*
 * Key button for the on-screen keyboard that carries optional text from its XML attributes and
 * forwards its key events to the Keyboard assigned to it.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.rocstar.tv.es.R;
import androidx.appcompat.widget.AppCompatButton;

public class KeyButton extends AppCompatButton {

    private String typeText;
    /**
     * Assigned from outside; until it is set, this button does not consume key events.
     */
    public Keyboard keyboard;

    public KeyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyButton);

        // Index 0 of the KeyButton styleable holds the key's text. recycle releases the TypedArray
        // once it has been read.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int atr = typedArray.getIndex(i);
            if (atr == 0) {
                typeText = typedArray.getString(atr);
            }
        }
        typedArray.recycle();

        // Records each key's id once in the shared Keyboard.keyIds. Views without an id (0 or
        // View.NO_ID) are skipped.
        if (this.getId() != 0 && this.getId() != View.NO_ID) {
            if (!Keyboard.keyIds.contains(this.getId()))
                Keyboard.keyIds.add(this.getId());
        }

        setOnKeyListener((v, keyCode, event) -> onKeyPressed(v, keyCode, event));
    }

    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        // Returning false lets the button's default key handling run when no keyboard is set.
        return keyboard != null ? keyboard.getOnKeyListener().onKey(v, keyCode, event) : false;
    }

    public String getTypeText() {
        return typeText;
    }
}
