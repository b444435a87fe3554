/*
 * Presents plain strings as fixed-width, bold, focusable text items. The text turns the accent
 * color while selected and goes back to white_1 otherwise.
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

public class TitlePresenter extends Presenter {
    private final Context context;

    public TitlePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        TextView tv = (TextView)viewHolder.view;
        // Null and non-string items leave the text unchanged, so a recycled view keeps its
        // previous text.
        if (item != null && item instanceof String) {
            tv.setText((String)item);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Overriding setSelected recolors the text each time the selection changes, before the
        // base view updates its state.
        TextView tv = new AppCompatTextView(context) {
            @Override
            public void setSelected(boolean selected) {
                if (selected)
                    setTextColor(context.getResources().getColor(R.color.colorAccent));
                else
                    setTextColor(context.getResources().getColor(R.color.white_1));
                super.setSelected(selected);
            }
        };
        tv.setTextColor(context.getResources().getColor(R.color.white_1));
        // The width is a fixed 380 pixels rather than a dimension resource, so it does not scale
        // with screen density; the height wraps the text.
        tv.setLayoutParams(new ViewGroup.LayoutParams(380, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);

        return new TextViewHolder(tv);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public class TextViewHolder extends ViewHolder {
        public TextViewHolder(View view) {
            super(view);
        }
    }
}
