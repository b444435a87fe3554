/*
 * Presents plain strings as bold, focusable text views whose color follows selection: colorAccent
 * when selected and white_1 otherwise. Null and non-String items leave the view's previous text in
 * place.
 */
package app.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.leanback.widget.Presenter;

import com.rocstar.tv.es.R;

public class StringPresenter extends Presenter {

    private final Context context;

    public StringPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Recoloring inside setSelected means every selection change, whoever triggers it, updates
        // the color before the base class updates its state.
        TextView textView = new AppCompatTextView(context) {
            @Override
            public void setSelected(boolean selected) {
                if (selected) {
                    setTextColor(context.getResources().getColor(R.color.colorAccent));
                } else {
                    setTextColor(context.getResources().getColor(R.color.white_1));
                }
                super.setSelected(selected);
            }
        };
        // Matches the unselected color so the view looks right before any setSelected call.
        textView.setTextColor(context.getResources().getColor(R.color.white_1));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        return new StringPresenter.StringViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        TextView textView = (TextView) viewHolder.view;
        // A null item is skipped, so a reused view keeps its last text.
        if (o == null) {
            return;
        }
        if (o instanceof String) {
            textView.setText((String) o);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Adds nothing to the base holder; the view itself is the TextView.
     */
    public class StringViewHolder extends ViewHolder {

        public StringViewHolder(View view) {
            super(view);

        }
    }
}
