package com.obrora;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.List;

/**
 * On-screen keyboard of KeyButtons for the D-pad. Keys type into the current field of the list
 * given to attach: the next key moves on to the following field, the done key sends the done
 * action of the current field, and focusing a field makes it the current one. After every key
 * click the attach callback gets the current field.
 */
public class Keyboard extends LinearLayout {

    public interface OnKeyAction {
        void onAction(View currentField);
    }

    /**
     * Ids of every KeyButton built so far; each key adds its own id in its constructor.
     */
    public static List<Integer> keyIds = new ArrayList<>();

    private final List<KeyButton> keys = new ArrayList<>();
    private List<? extends View> fields = new ArrayList<>();
    private View firstField;
    private View currentField;
    private OnKeyAction action;
    private boolean upperCase;

    private final View.OnKeyListener onKeyListener = (v, keyCode, event) -> onRemoteKey(keyCode, event);

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (oldFocus, newFocus) -> {
        if (newFocus != null && fields.contains(newFocus)) {
            selectField(newFocus);
        }
    };

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.keyboard_keys, this);

        // The keys registered their ids while being inflated; ids of keys outside this keyboard
        // are not found here.
        for (Integer id : keyIds) {
            View view = findViewById(id);
            if (view instanceof KeyButton) {
                KeyButton key = (KeyButton) view;
                key.keyboard = this;
                key.setOnClickListener(this::onKeyClicked);
                keys.add(key);
            }
        }
    }

    /**
     * Binds the keys to the fields. first is typed into until another field is chosen. The system
     * keyboard no longer opens on these fields.
     */
    public void attach(EditText first, List<? extends View> fields, OnKeyAction action) {
        this.fields = fields;
        this.firstField = first;
        this.action = action;
        for (View field : fields) {
            if (field instanceof TextView) {
                ((TextView) field).setShowSoftInputOnFocus(false);
            }
        }
        selectField(first);
    }

    /**
     * Makes the first field the current one again and gives the keys the focus.
     */
    public void refresh() {
        selectField(firstField);
        requestFocus();
    }

    public void show() {
        setVisibility(VISIBLE);
        requestFocus();
    }

    /**
     * Keys forward their key events here, so letters and digits of a remote or hardware keyboard
     * are typed while a key has the focus.
     */
    public View.OnKeyListener getOnKeyListener() {
        return onKeyListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        super.onDetachedFromWindow();
    }

    private void selectField(View field) {
        currentField = field;
        for (View view : fields) {
            view.setSelected(view == field);
        }
    }

    private void onKeyClicked(View view) {
        int id = view.getId();
        if (id == R.id.key_shift) {
            setUpperCase(!upperCase);
        } else if (id == R.id.key_space) {
            type(" ");
        } else if (id == R.id.key_delete) {
            deleteLast();
        } else if (id == R.id.key_next) {
            if (!fields.isEmpty()) {
                selectField(fields.get((fields.indexOf(currentField) + 1) % fields.size()));
            }
        } else if (id == R.id.key_done) {
            if (currentField instanceof TextView) {
                ((TextView) currentField).onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        } else {
            KeyButton key = (KeyButton) view;
            type(key.getTypeText() != null ? key.getTypeText() : key.getText().toString());
        }

        if (action != null) {
            action.onAction(currentField);
        }
    }

    private boolean onRemoteKey(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLast();
            return true;
        }
        // D-pad, enter and back give no printable character and keep their normal handling.
        int c = event.getUnicodeChar();
        if (c == 0 || Character.isISOControl(c)) {
            return false;
        }
        type(String.valueOf((char) c));
        return true;
    }

    private void type(String text) {
        if (currentField instanceof EditText) {
            ((EditText) currentField).append(text);
        }
    }

    private void deleteLast() {
        if (currentField instanceof EditText) {
            Editable text = ((EditText) currentField).getText();
            if (text.length() > 0) {
                text.delete(text.length() - 1, text.length());
            }
        }
    }

    /**
     * Relabels the letter keys; a letter key types its label.
     */
    private void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
        for (KeyButton key : keys) {
            CharSequence label = key.getText();
            if (label.length() == 1 && Character.isLetter(label.charAt(0))) {
                char letter = label.charAt(0);
                key.setText(String.valueOf(upperCase ? Character.toUpperCase(letter) : Character.toLowerCase(letter)));
            }
        }
    }
}
