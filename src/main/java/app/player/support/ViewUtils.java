package app.player.support;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.MovieViewHolder;
import focus.FocusHighlighter;

public class ViewUtils {

    /**
     * Pads the root view by the system window insets (status and navigation bars).
     */
    public static void applyInsets(Activity activity, View view) {
        view.setFitsSystemWindows(true);
        view.requestApplyInsets();
    }

    public static void focus(View view) {
        view.requestFocus();
    }

    public static void requestFocusIfVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.requestFocus();
        }
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /**
     * The card grows while focused. Adapters chain their own focus handling onto this listener.
     */
    public static void initViewHolder(MovieViewHolder holder) {
        holder.root.setOnFocusChangeListener((v, hasFocus) -> new FocusHighlighter(v.getContext()).highlight(hasFocus, v));
    }

    /**
     * Gives the shown content the focus, so the remote can move in it at once.
     */
    public static void prepareView(Context context, View view) {
        view.requestFocus();
    }
}
