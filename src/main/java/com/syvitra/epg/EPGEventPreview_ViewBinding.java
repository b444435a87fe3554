/*
 * Binds an EPGEventPreview's four child views by id into its fields, and clears them again on
 * unbind. It is constructed with the target view and the view tree to search.
 */
package com.syvitra.epg;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class EPGEventPreview_ViewBinding implements Unbinder {
    private EPGEventPreview target;

    public EPGEventPreview_ViewBinding(EPGEventPreview target, View source) {
        this.target = target;
        // findRequiredViewAsType fails rather than leaving a null field when an id is missing or
        // has the wrong view type; the quoted field name is used in that error.
        target.eventPosterImage = Utils.findRequiredViewAsType(source, R.id.eventPosterImage, "field 'eventPosterImage'", AppCompatImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        // Copying target to a local and clearing this.target before nulling the fields makes any
        // second unbind throw instead of running again.
        EPGEventPreview target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.eventPosterImage = null;
        target.titleText = null;
        target.timeText = null;
        target.descriptionText = null;
    }
}
