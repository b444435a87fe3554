/*
 * Shows the registration entry screen: the email and password form inherited from
 * RegistrationFormFragment, operator tiles that lead to partner sign-up or an external page, a
 * terms text with links, and two expandable info items. onCreateView binds the views, adjusts them
 * for the stored country code and routes their clicks to onClick, which dispatches by view id.
 * Submitting validates the form and passes the credentials to the view model. A web link requested
 * from the view model comes back through the LiveData observed in onCreate, and handleLink opens
 * it. Navigation casts the host to RegistrationActivity, so the fragment must be attached to one.
 */
package com.view.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rocstar.tv.es.R;
import com.view.activities.RegistrationActivity;

import app.player.support.ApiErrorHandler;
import app.epg.LinkOpener;
import app.player.support.Settings;

public class RegistrationFragment extends RegistrationFormFragment {
  public static final String TAG2 = RegistrationFragment.class.getSimpleName();

  /**
   * RegistrationFragment_ViewBinding fills these fields during ButterKnife.bind in onCreateView.
   * Every one of them is null before that call and after unbinding.
   */
  @BindView(R.id.tele_2_layout)
  LinearLayout tele2layout;

  @BindView(R.id.bite_layout)
  LinearLayout biteLayout;

  @BindView(R.id.tvplay_home_layout)
  LinearLayout tvplayHomeLayout;

  /**
   * This field hides the field of the same name in RegistrationFormFragment. Both bindings look up
   * terms_and_conditions_link, so both fields point at the same view.
   */
  @BindView(R.id.terms_and_conditions_link)
  TextView termsAndConditionsLink;

  /**
   * Same view as the inherited createAccountButton field; this field is the one that gets the
   * click listener.
   */
  @BindView(R.id.create_account_button)
  Button registrationContinueButton;

  @BindView(R.id.btn_arrow_favourites)
  AppCompatImageView btnArrowFavourites;

  @BindView(R.id.item_favourites_title)
  TextView titleFavourites;

  @BindView(R.id.description_favourites)
  TextView descriptionFavourites;

  @BindView(R.id.btn_arrow_continue_watching)
  AppCompatImageView btnArrowContinueWatching;

  @BindView(R.id.item_continue_watching_title)
  TextView titleContinueWatching;

  @BindView(R.id.description_continue_watching)
  TextView descriptionContinueWatching;

  public static RegistrationFragment newInstance() {
    RegistrationFragment fragment = new RegistrationFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Looks up logo_operator only inside the given tile, so each of the three tiles gets its own
   * drawable even though every tile has a child with that id.
   */
  private void setOperatorLogo(LinearLayout layout, int drawableRes) {
    ImageView logoOperator = layout.findViewById(R.id.logo_operator);
    logoOperator.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
  }

  /**
   * Builds HTML with two anchors, one to the terms URL and one to the privacy policy URL, both
   * taken from string resources, each wrapped in a coloured font tag. onCreateView renders it with
   * Html.fromHtml, and LinkMovementMethod makes the anchors respond to taps.
   */
  private String buildTermsText() {
    return ""
      + getString(R.string.fragment_registration_terms_and_conditions_part_1)
      + " <font color='#AC2524'><a href=\"" + getString(R.string.terms_and_conditions_url) + "\">"
      + getString(R.string.fragment_registration_terms_and_conditions_part_2) + "</a></font>  "
      + getString(R.string.fragment_registration_terms_and_conditions_part_3)
      + " <font color='#AC2524'><a href=\"" + getString(R.string.privacy_policy_url) + "\"> "
      + getString(R.string.fragment_registration_terms_and_conditions_part_4) + "</a></font>";
  }

  /**
   * Every view registered here dispatches to onClick, which picks the action by view id. A view
   * added here needs a matching case there, or its clicks do nothing.
   */
  private void setupCreateAccountButton() {
    tele2layout.setOnClickListener(this);
    biteLayout.setOnClickListener(this);
    tvplayHomeLayout.setOnClickListener(this);
    registrationContinueButton.setOnClickListener(this);
    btnArrowFavourites.setOnClickListener(this);
    btnArrowContinueWatching.setOnClickListener(this);
    titleFavourites.setOnClickListener(this);
    titleContinueWatching.setOnClickListener(this);
  }

  private void handleLink(String link) {
    // TextUtils.isEmpty is true for both null and "", so a missing link shows the communication
    // error instead of opening nothing.
    if (!TextUtils.isEmpty(link)) {
      LinkOpener.openUrl(getActivity(), link);
    } else {
      ApiErrorHandler.showCommunicationError(getActivity());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registered after super.onCreate, which must already have set viewModel. The observer lives
    // only as long as this fragment's lifecycle. Values arrive after the T2 branch of onClick
    // requests a link.
    viewModel.getWebLink().observe(this, this::handleLink);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
    // Binding must come before any use of the annotated fields below, which stay null until then.
    ButterKnife.bind(this, rootView);

    // When the country code is "EE", the bite tile is removed from the layout and takes no space.
    if (Settings.getCountryCode(getContext()).equals("EE")) {
      biteLayout.setVisibility(View.GONE);
    }

    setOperatorLogo(tele2layout, R.drawable.ic_tele_2_logo);
    setOperatorLogo(biteLayout, R.drawable.ic_bite);
    setOperatorLogo(tvplayHomeLayout, R.drawable.ic_tvp_home_b);

    termsAndConditionsLink.setText(Html.fromHtml(buildTermsText()));
    termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

    setupCreateAccountButton();

    applyWindowInsets(rootView);

    return rootView;
  }

  /**
   * The cast requires getActivity() to return a RegistrationActivity; ContactDataFragment is then shown in
   * registration_container.
   */
  @Override
  protected void postResultAndFinish() {
    ((RegistrationActivity)getActivity()).showFragment(R.id.registration_container, ContactDataFragment.newInstance(), ContactDataFragment.TAG, true);
  }

  @Override
  protected void submitRegistration() {
    // Nothing is sent unless validateInput passes; only then is the entered text read and handed
    // to the view model.
    if (validateInput()) {
      String email = emailTextInput.getText().toString();
      String password = passwordTextInput.getText().toString();
      viewModel.registerAmb(email, password);
    }
  }

  // Expands or collapses a description and turns its arrow accordingly.
  private static void toggleDescription(AppCompatImageView arrow, TextView description) {
    // A rotation of exactly 270 means expanded, and any other value counts as collapsed. A tap at
    // 90 turns the arrow to 270 and shows the text; a tap at 270 turns it back to 90 and hides the
    // text.
    if (arrow.getRotation() != 270) {
      arrow.setRotation(270);
      description.setVisibility(View.VISIBLE);
    } else {
      arrow.setRotation(90);
      description.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.create_account_button:
        submitRegistration();
        break;
      case R.id.tele_2_layout:
        // For "EE" or "LT", the T2 tile asks the view model for a web link, which arrives in
        // handleLink. Every other country code opens PartnerRegistrationFragment for T2 inside
        // registration_container.
        String country = Settings.getCountryCode(getContext());
        if (country.equals("EE") || country.equals("LT")) {
          viewModel.fetchOpenWebLink("T2");
        } else {
          ((RegistrationActivity)getActivity())
            .showFragment(R.id.registration_container, PartnerRegistrationFragment.newInstance("T2"), PartnerRegistrationFragment.TAG, true);
        }
        break;
      // The bite tile always opens partner registration, whatever the country.
      case R.id.bite_layout:
        ((RegistrationActivity)getActivity())
          .showFragment(R.id.registration_container, PartnerRegistrationFragment.newInstance("BITE"), PartnerRegistrationFragment.TAG, true);
        break;
      case R.id.tvplay_home_layout:
        LinkOpener.openUrl(getActivity(), getString(R.string.tvplayhome_registration_link));
        break;
      // The arrow and the title share a case, so tapping either one toggles the same description.
      case R.id.btn_arrow_favourites:
      case R.id.item_favourites_title:
        toggleDescription(btnArrowFavourites, descriptionFavourites);
        break;
      case R.id.btn_arrow_continue_watching:
      case R.id.item_continue_watching_title:
        toggleDescription(btnArrowContinueWatching, descriptionContinueWatching);
        break;
    }
  }
}
