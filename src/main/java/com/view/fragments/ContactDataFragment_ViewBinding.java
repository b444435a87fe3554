/*
 * Butter Knife binding for ContactDataFragment: the constructor finds five required views by id
 * and assigns them to the fragment's fields, and unbind sets them all back to null.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class ContactDataFragment_ViewBinding implements Unbinder {
  private ContactDataFragment target;

  /**
   * A missing id or wrong view type makes the lookup throw, naming the field in the message.
   */
  public ContactDataFragment_ViewBinding(ContactDataFragment target, View source) {
    this.target = target;

    // Found without a type, so loadingView stays a plain View.
    target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", TextInputEditText.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.contactDataProcessButton = Utils.findRequiredViewAsType(source, R.id.contact_data_process_button, "field 'contactDataProcessButton'", Button.class);
    target.contactDataSkipButton = Utils.findRequiredViewAsType(source, R.id.contact_data_skip_button, "field 'contactDataSkipButton'", Button.class);
  }

  /**
   * Clears target first, so a second unbind throws instead of running again.
   */
  @Override
  public void unbind() {
    ContactDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.phoneEditText = null;
    target.errorLayout = null;
    target.contactDataProcessButton = null;
    target.contactDataSkipButton = null;
  }
}
