/*
 * Binds the registration form's views from an inflated layout into fields of a
 * RegistrationFormFragment, and clears them again in unbind(). The constructor needs a layout that
 * holds all twelve ids, because every lookup is required. unbind() may run only once.
 * RegistrationFragment_ViewBinding chains to this class for the shared form fields.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class RegistrationFormFragment_ViewBinding implements Unbinder {

  /**
   * Held only until unbind(); null marks the bindings as cleared.
   */
  private RegistrationFormFragment target;

  public RegistrationFormFragment_ViewBinding(RegistrationFormFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, if the id is missing from source. The
    // typed lookups also check the view's class, so a layout change to any of these ids fails here
    // rather than at first use.
    target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.createAccountButton = Utils.findRequiredViewAsType(source, R.id.create_account_button, "field 'createAccountButton'", Button.class);
    target.emailTextInput = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailTextInput'", TextInputEditText.class);
    target.passwordTextInput = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordTextInput'", TextInputEditText.class);
    target.repeatPasswordTextInput = Utils.findRequiredViewAsType(source, R.id.repeatePassword, "field 'repeatPasswordTextInput'", TextInputEditText.class);
    target.emailErrorLayout = Utils.findRequiredViewAsType(source, R.id.email_error_layout, "field 'emailErrorLayout'", RelativeLayout.class);
    target.passwordErrorLayout = Utils.findRequiredViewAsType(source, R.id.password_error_layout, "field 'passwordErrorLayout'", RelativeLayout.class);
    target.repeatPasswordErrorLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_error_layout, "field 'repeatPasswordErrorLayout'", RelativeLayout.class);
    target.checkBoxTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.checkbox_terms_and_conditions, "field 'checkBoxTermsAndConditions'", CheckBox.class);
    target.termsAndConditionsLink = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_link, "field 'termsAndConditionsLink'", TextView.class);
    target.checkBoxAllowAsBaltic = Utils.findRequiredViewAsType(source, R.id.checkbox_allow_as_baltic, "field 'checkBoxAllowAsBaltic'", CheckBox.class);
    target.termsAndConditionsErrorLayout = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_error_layout, "field 'termsAndConditionsErrorLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RegistrationFormFragment target = this.target;
    // A second unbind() fails at once instead of nulling fields on a target it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the inflated views be collected while the fragment object lives on,
    // and any later use of them fails visibly.
    target.loadingView = null;
    target.createAccountButton = null;
    target.emailTextInput = null;
    target.passwordTextInput = null;
    target.repeatPasswordTextInput = null;
    target.emailErrorLayout = null;
    target.passwordErrorLayout = null;
    target.repeatPasswordErrorLayout = null;
    target.checkBoxTermsAndConditions = null;
    target.termsAndConditionsLink = null;
    target.checkBoxAllowAsBaltic = null;
    target.termsAndConditionsErrorLayout = null;
  }
}
