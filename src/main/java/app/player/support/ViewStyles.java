/*
 * Sets a TextView's text color from a color resource id, resolved through the view's own Context.
 */
package app.player.support;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ViewStyles {

    public static void setTextColor(TextView textView, int colorRes) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }
}
