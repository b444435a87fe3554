/*
 * Fills SettingSwitchItemView's label, description and switch fields from the views with the
 * matching IDs, and clears them on unbind. If a view is missing or has another type, its lookup
 * throws an exception that names the field. A layout that drops one of these IDs therefore makes
 * the row fail during construction.
 */
package com.obrora;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rocstar.tv.es.R;

public class SettingSwitchItemView_ViewBinding implements Unbinder {
  private SettingSwitchItemView target;

  public SettingSwitchItemView_ViewBinding(SettingSwitchItemView target, View source) {
    this.target = target;

    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_switch_label_text_view, "field 'labelTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.settings_item_switch_description_text_view, "field 'descriptionTextView'", TextView.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.settings_item_switch, "field 'switchView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SettingSwitchItemView target = this.target;
    // Unbinding twice throws, since target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.descriptionTextView = null;
    target.switchView = null;
  }
}
