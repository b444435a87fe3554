/*
 * Fills PartnerRegistrationFragment's ten view fields from its layout and nulls them on unbind.
 * Each lookup is required, so a missing id, or a view of a type other than the field's, throws
 * when the fragment binds in onCreateView. No click listeners are wired here; the fragment
 * attaches its own to the continue button. Unbinding twice throws because the target is dropped on
 * the first call.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rocstar.tv.es.R;

public class PartnerRegistrationFragment_ViewBinding implements Unbinder {
  private PartnerRegistrationFragment target;

  public PartnerRegistrationFragment_ViewBinding(PartnerRegistrationFragment target, View view) {
    this.target = target;
    // The progress bar is kept as a plain View, since the fragment only toggles its visibility.
    target.loadingView = Utils.findRequiredView(view, R.id.progress_bar, "field 'loadingView'");
    target.logoPartnerImageView = Utils.findRequiredViewAsType(view, R.id.logo_operator, "field 'logoPartnerImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(view, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(view, R.id.continue_button, "field 'continueButton'", Button.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(view, R.id.phoneTextInputLayout, "field 'phoneTextInputLayout'", TextInputLayout.class);
    target.phoneEditText = Utils.findRequiredViewAsType(view, R.id.phone, "field 'phoneEditText'", TextInputEditText.class);
    target.errorLayout = Utils.findRequiredViewAsType(view, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.detectedLayout = Utils.findRequiredViewAsType(view, R.id.registration_detect_phone_layout, "field 'detectedLayout'", RelativeLayout.class);
    target.detectPhoneEnterDifferentTextView = Utils.findRequiredViewAsType(view, R.id.registration_subtitle_allow_phone, "field 'detectPhoneEnterDifferentTextView'", TextView.class);
    target.phoneCountryCode = Utils.findRequiredViewAsType(view, R.id.phone_country_code, "field 'phoneCountryCode'", TextView.class);
  }

  @Override
  public void unbind() {
    PartnerRegistrationFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the target before clearing the fields makes a repeated unbind hit the check above
    // rather than pass silently.
    this.target = null;

    target.loadingView = null;
    target.logoPartnerImageView = null;
    target.titleTextView = null;
    target.continueButton = null;
    target.phoneTextInputLayout = null;
    target.phoneEditText = null;
    target.errorLayout = null;
    target.detectedLayout = null;
    target.detectPhoneEnterDifferentTextView = null;
    target.phoneCountryCode = null;
  }
}
