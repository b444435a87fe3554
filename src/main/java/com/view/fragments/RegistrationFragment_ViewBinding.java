/*
 * Extends the form binding with RegistrationFragment's own views. The constructor first lets
 * RegistrationFormFragment_ViewBinding bind the shared form fields. It then binds the operator
 * tiles, the expandable info items and the subclass's own terms-link and button fields. unbind()
 * clears the subclass fields and then chains to the superclass, which keeps its own reference and
 * its own guard against a second clear.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.rocstar.tv.es.R;

import butterknife.internal.Utils;

public class RegistrationFragment_ViewBinding extends RegistrationFormFragment_ViewBinding {

  /**
   * Kept apart from the superclass's target so that unbind() can reach the subclass-only fields
   * through the narrower type.
   */
  private RegistrationFragment target;

  public RegistrationFragment_ViewBinding(RegistrationFragment target, View source) {
    super(target, source);
    this.target = target;

    target.tele2layout = Utils.findRequiredViewAsType(source, R.id.tele_2_layout, "field 'tele2layout'", LinearLayout.class);
    target.biteLayout = Utils.findRequiredViewAsType(source, R.id.bite_layout, "field 'biteLayout'", LinearLayout.class);
    target.tvplayHomeLayout = Utils.findRequiredViewAsType(source, R.id.tvplay_home_layout, "field 'tvplayHomeLayout'", LinearLayout.class);
    // The superclass already bound terms_and_conditions_link and create_account_button. These
    // assignments fill the fields declared in RegistrationFragment, so both sets of fields point
    // at the same views.
    target.termsAndConditionsLink = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_link, "field 'termsAndConditionsLink'", TextView.class);
    target.registrationContinueButton = Utils.findRequiredViewAsType(source, R.id.create_account_button, "field 'registrationContinueButton'", Button.class);
    target.btnArrowFavourites = Utils.findRequiredViewAsType(source, R.id.btn_arrow_favourites, "field 'btnArrowFavourites'", AppCompatImageView.class);
    target.titleFavourites = Utils.findRequiredViewAsType(source, R.id.item_favourites_title, "field 'titleFavourites'", TextView.class);
    target.descriptionFavourites = Utils.findRequiredViewAsType(source, R.id.description_favourites, "field 'descriptionFavourites'", TextView.class);
    target.btnArrowContinueWatching = Utils.findRequiredViewAsType(source, R.id.btn_arrow_continue_watching, "field 'btnArrowContinueWatching'", AppCompatImageView.class);
    target.titleContinueWatching = Utils.findRequiredViewAsType(source, R.id.item_continue_watching_title, "field 'titleContinueWatching'", TextView.class);
    target.descriptionContinueWatching = Utils.findRequiredViewAsType(source, R.id.description_continue_watching, "field 'descriptionContinueWatching'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistrationFragment target = this.target;
    // Checked before super.unbind(), so a repeated call fails here without touching the superclass
    // state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tele2layout = null;
    target.biteLayout = null;
    target.tvplayHomeLayout = null;
    target.termsAndConditionsLink = null;
    target.registrationContinueButton = null;
    target.btnArrowFavourites = null;
    target.titleFavourites = null;
    target.descriptionFavourites = null;
    target.btnArrowContinueWatching = null;
    target.titleContinueWatching = null;
    target.descriptionContinueWatching = null;

    // Runs last, after this class's fields are cleared. The superclass throws on its own if its
    // target is already null.
    super.unbind();
  }
}
