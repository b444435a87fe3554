package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.rocstar.tv.es.R;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

import q1.c_2;

public class ChangePinFragment_ViewBinding implements Unbinder {
  private ChangePinFragment target;

  public ChangePinFragment_ViewBinding(ChangePinFragment target, View source) {
    this.target = target;

    // loadingView is a plain View field, so this lookup passes no class, unlike the typed lookups
    // below.
    target.loadingView = c_2.c(source, R.id.progress_bar, "field 'loadingView'");
    target.titleView = c_2.d(source, R.id.change_pin_title, "field 'titleView'", TextView.class);
    target.oldPinWrapper = c_2.d(source, R.id.oldPinWrapper, "field 'oldPinWrapper'", KeyEditWrapper.class);
    target.oldPin = c_2.d(source, R.id.oldPin, "field 'oldPin'", EditText.class);
    target.pin = c_2.d(source, R.id.pin, "field 'pin'", EditText.class);
    target.repeatePin = c_2.d(source, R.id.repeatePin, "field 'repeatePin'", EditText.class);
    target.oldPinErrorLayout = c_2.d(source, R.id.old_pin_error_layout, "field 'oldPinErrorLayout'", RelativeLayout.class);
    target.pinErrorLayout = c_2.d(source, R.id.pin_error_layout, "field 'pinErrorLayout'", RelativeLayout.class);
    target.repeatPinErrorLayout = c_2.d(source, R.id.repeat_pin_error_layout, "field 'repeatPinErrorLayout'", RelativeLayout.class);
    target.keyboard = c_2.d(source, R.id.kb, "field 'keyboard'", Keyboard.class);
  }

  /**
   * Single use: target is nulled first, so a second call throws. Nulling the fields drops the
   * fragment's references to the views.
   */
  @Override
  public void unbind() {
    ChangePinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
