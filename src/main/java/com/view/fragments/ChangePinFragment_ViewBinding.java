/*
 * Butter Knife binding for ChangePinFragment: the constructor looks up each view by id in the
 * inflated layout and assigns it to the fragment's package-visible field, and unbind sets those
 * same fields back to null.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

import butterknife.internal.Utils;

public class ChangePinFragment_ViewBinding implements Unbinder {
  private ChangePinFragment target;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type; the quoted
   * field name appears in that error message.
   */
  public ChangePinFragment_ViewBinding(ChangePinFragment target, View source) {
    this.target = target;

    // Looked up without a type, so it stays a plain View.
    target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.change_pin_title, "field 'titleView'", TextView.class);
    target.oldPinWrapper = Utils.findRequiredViewAsType(source, R.id.oldPinWrapper, "field 'oldPinWrapper'", KeyEditWrapper.class);
    target.oldPin = Utils.findRequiredViewAsType(source, R.id.oldPin, "field 'oldPin'", EditText.class);
    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", EditText.class);
    target.repeatePin = Utils.findRequiredViewAsType(source, R.id.repeatePin, "field 'repeatePin'", EditText.class);
    target.oldPinErrorLayout = Utils.findRequiredViewAsType(source, R.id.old_pin_error_layout, "field 'oldPinErrorLayout'", RelativeLayout.class);
    target.pinErrorLayout = Utils.findRequiredViewAsType(source, R.id.pin_error_layout, "field 'pinErrorLayout'", RelativeLayout.class);
    target.repeatPinErrorLayout = Utils.findRequiredViewAsType(source, R.id.repeat_pin_error_layout, "field 'repeatPinErrorLayout'", RelativeLayout.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
  }

  /**
   * Nulls the same ten fields the constructor set, letting the fragment release its views.
   */
  @Override
  public void unbind() {
    ChangePinFragment target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the fragment.
    this.target = null;

    target.loadingView = null;
    target.titleView = null;
    target.oldPinWrapper = null;
    target.oldPin = null;
    target.pin = null;
    target.repeatePin = null;
    target.oldPinErrorLayout = null;
    target.pinErrorLayout = null;
    target.repeatPinErrorLayout = null;
    target.keyboard = null;
  }
}
