/*
 * Fills SettingItemView's two text view fields from the views with the matching IDs in the
 * inflated row, and clears them again on unbind. ButterKnife.bind in the row creates it with the
 * row as both target and source.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rocstar.tv.es.R;

public class SettingItemView_ViewBinding implements Unbinder {
  private SettingItemView target;

  public SettingItemView_ViewBinding(SettingItemView target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_label_text_view, "field 'labelTextView'", TextView.class);
    target.valueTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_value_text_view, "field 'valueTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemView target = this.target;
    // A second unbind on the same instance throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.valueTextView = null;
  }
}
