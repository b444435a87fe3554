/*
 * Presents the three controls of a favorite channel list editor, chosen by an Integer item: 0 is
 * the name field, 1 a save button and 2 a delete button. Everything goes through one
 * FavoriteMenuListener: it supplies the starting name, hears name changes from a shared
 * TextWatcher and from the editor action, and receives the button clicks. The last bound name
 * EditText is kept in a field so the watcher can rewrite its text.
 */
package app.settings;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.rocstar.tv.es.R;
import com.obrora.FocusableContainer;

/**
 * Presenter for the name field and the save and delete buttons of a favorite channel list.
 */
public class FavoriteMenuPresenter extends Presenter {

    /**
     * getName is read on every bind of the name row, so it must return the current name at that
     * moment.
     */
    public interface FavoriteMenuListener {
        String getName();
        void onDelete();
        void onSave();
        void onNameChanged(String newText);
    }

    private final Context context;
    private final TextWatcher textWatcher;
    private FavoriteMenuListener listener;
    /**
     * Set only when mode 0 is bound and read by the watcher. It always points at the most recently
     * bound name field.
     */
    private EditText nameEdit;

    public FavoriteMenuPresenter(Context context, FavoriteMenuListener listener) {
        this.context = context;
        this.listener = listener;
        // One watcher instance is shared by every bound name field, which is why binds remove it
        // before adding it again.
        this.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Detects a newline typed at the change position. For example, typing Enter after
                // "Mix" gives start 3 and count 1, and charAt(3) is the newline, so the text
                // becomes "Mix" and the keyboard hides. The setText below re-enters this watcher
                // with start 0, and trimmed text never begins with whitespace, so it does not fire
                // again.
                if (count > 0 && start < s.length() && s.charAt(start) == '\n') {
                    // Trim surrounding whitespace, including the entered newline
                    nameEdit.setText(nameEdit.getText().toString().trim());
                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEdit.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the trim above, so the listener ends with the
                // trimmed text.
                listener.onNameChanged(editable.toString());
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_channels_menu, viewGroup, false);
        final FocusableContainer wrapper = new FocusableContainer(context);
        wrapper.addView(row);
        wrapper.setFocusable(true);
        wrapper.setFocusableInTouchMode(true);
        return new FavoriteMenuViewHolder(wrapper);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        FavoriteMenuViewHolder holder = (FavoriteMenuViewHolder) viewHolder;
        // Items must be Integers; unboxing a null or another type throws.
        int mode = (int) o;

        if (mode == 0) {
            holder.nameEdit.setVisibility(View.VISIBLE);
            holder.nameEdit.setText(listener.getName());
            nameEdit = holder.nameEdit;
            // The listener is told the current text, and returning false leaves the action to the
            // field's default handling.
            holder.nameEdit.setOnEditorActionListener((textView, i, keyEvent) -> {
                listener.onNameChanged(holder.nameEdit.getText().toString());
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(holder.nameEdit.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            });
            // Removing first keeps the shared watcher from being attached twice when the same
            // holder binds the name row again.
            holder.nameEdit.removeTextChangedListener(textWatcher);
            holder.nameEdit.addTextChangedListener(textWatcher);
            holder.menuButton.setVisibility(View.GONE);
            // The hidden button gets a no-op listener so a reused holder does not keep an earlier
            // save or delete handler.
            holder.menuButton.setOnClickListener(FavoriteMenuPresenter::ignoreClick);
        } else {
            // A reused holder switching to a button row drops its name handlers, so edits on the
            // hidden field no longer reach the listener.
            holder.nameEdit.setOnEditorActionListener(FavoriteMenuPresenter::ignoreEditorAction);
            if (textWatcher != null) {
                holder.nameEdit.removeTextChangedListener(textWatcher);
            }
            holder.nameEdit.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.black_1));

            if (mode == 1) {
                holder.menuButton.setText(context.getString(R.string.save));
                holder.menuButton.setOnClickListener(this::onSaveClicked);
            } else if (mode == 2) {
                holder.menuButton.setText(context.getString(R.string.delete));
                holder.menuButton.setOnClickListener(this::onDeleteClicked);
            }
        }
    }

    private static boolean ignoreEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return false;
    }

    private static void ignoreClick(View view) {
    }

    private void onSaveClicked(View view) {
        listener.onSave();
    }

    private void onDeleteClicked(View view) {
        listener.onDelete();
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public class FavoriteMenuViewHolder extends ViewHolder {

        public EditText nameEdit;
        public Button menuButton;

        public FavoriteMenuViewHolder(View view) {
            super(view);
            nameEdit = view.findViewById(R.id.et_name);
            menuButton = view.findViewById(R.id.menu_button);
        }
    }
}
