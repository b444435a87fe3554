/*
 * Collects an email, a password and consent to the terms for a partner account, using the phone
 * number and partner name passed in its arguments. Create account checks the password pair and the
 * terms box and, if they pass, asks a RegistrationViewModel to register the partner. When the view
 * model reports the partner as linked, a success dialog appears, and its button posts a
 * SkipRegistrationEvent and finishes the host activity. The view model's loading state drives a
 * progress view.
 */
package com.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.rocstar.tv.es.R;

import org.greenrobot.eventbus.EventBus;

import app.player.support.DialogHelper;
import app.player.support.InputValidator;

import app.viewmodel.RegistrationViewModel;

import events.SkipRegistrationEvent;

public class RegistrationFormFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = RegistrationFormFragment.class.getSimpleName();
    @BindView(R.id.termsAndConditionsLink)
    TextView termsAndConditionsLink;
    @BindView(R.id.create_account_button)
    Button createAccountButton;
    @BindView(R.id.email)
    TextInputEditText emailTextInput;
    @BindView(R.id.password)
    TextInputEditText passwordTextInput;
    @BindView(R.id.repeat_password)
    TextInputEditText repeatPasswordTextInput;
    @BindView(R.id.checkBoxTermsAndConditions)
    CheckBox checkBoxTermsAndConditions;
    @BindView(R.id.checkBoxAllowAsBaltic)
    CheckBox checkBoxAllowAsBaltic;
    @BindView(R.id.email_error_layout)
    RelativeLayout emailErrorLayout;
    @BindView(R.id.password_error_layout)
    RelativeLayout passwordErrorLayout;
    @BindView(R.id.repeat_password_error_layout)
    RelativeLayout repeatPasswordErrorLayout;
    @BindView(R.id.terms_and_conditions_error_layout)
    RelativeLayout termsAndConditionsErrorLayout;
    @BindView(R.id.progress_bar)
    View loadingView;
    /**
     * Created in onCreate and scoped to this fragment.
     */
    protected RegistrationViewModel viewModel;
    private String partnerName;
    private String msisdn;

    /**
     * Builds HTML in which the second and fourth parts link to the terms and privacy-policy URLs,
     * both taken from string resources.
     */
    private String buildTermsText() {
        return getString(R.string.fragment_registration_terms_and_conditions_part_1) + " " +
                "<font color='#AC2524'><a href=\"" + getString(R.string.terms_and_conditions_url) + "\">" + getString(R.string.fragment_registration_terms_and_conditions_part_2) + "</a></font> " +
                " " + getString(R.string.fragment_registration_terms_and_conditions_part_3) + " " +
                "<font color='#AC2524'><a href=\"" + getString(R.string.privacy_policy_url) + "\"> " + getString(R.string.fragment_registration_terms_and_conditions_part_4) + "</a></font>";
    }

    private void setupCreateAccountButton() {
        createAccountButton.setOnClickListener(this);
    }

    private void handleLoadingState(Boolean loading) {
        // Null counts as not loading, so the progress view is hidden.
        setLoadingVisible(loading != null && loading);
    }

    private void onRegistrationSuccess(Boolean linked) {
        // Null and false are ignored; only a confirmed link shows the dialog.
        if (linked == Boolean.TRUE) {
            DialogHelper.showThemedDialog(
                    getActivity(),
                    false,
                    R.string.success,
                    R.string.fragment_registration_form_success_message,
                    R.string.ok,
                    this::onSuccessDismissed
            );
        }
    }

    /**
     * The dialog's button hands off to postResultAndFinish; the dialog and button index are not
     * used.
     */
    private void onSuccessDismissed(DialogInterface dialog, int which) {
        postResultAndFinish();
    }

    /**
     * Both values are stored as strings, read back in onCreate and later sent unchanged to
     * registerPartner.
     */
    public static RegistrationFormFragment newInstance(String msisdn, String partnerName) {
        RegistrationFormFragment registrationFormFragment = new RegistrationFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msisdn", msisdn);
        bundle.putString("partner_name", partnerName);
        registrationFormFragment.setArguments(bundle);

        return registrationFormFragment;
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showErrorIfUnchecked(CheckBox checkBox, RelativeLayout errorLayout, int error) {
        // An unchecked box shows the layout's error_message text; a checked one hides the layout,
        // clearing an earlier error.
        if (!checkBox.isChecked()) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView errorTextView = errorLayout.findViewById(R.id.error_message);
            errorTextView.setText(getString(error));
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // viewModel already exists here because onCreate runs first; this observer follows the
        // view lifecycle, so each new view gets its own.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::handleLoadingState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        // Observed with the fragment as owner, so the success result is subscribed once per
        // fragment and still handled across view recreation.
        viewModel.getPartnerLinked().observe(this, this::onRegistrationSuccess);
        Bundle bundle = getArguments();
        // Without arguments, msisdn and partnerName stay null and are sent as null.
        if (bundle != null) {
            msisdn = bundle.getString("msisdn");
            partnerName = bundle.getString("partner_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_form, container, false);
        ButterKnife.bind(this, view);

        setupCreateAccountButton();
        // fromHtml turns the anchors into link spans, and LinkMovementMethod makes them open on
        // tap.
        termsAndConditionsLink.setText(Html.fromHtml(buildTermsText()));
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

        applyWindowInsets(view);
        return view;
    }

    protected boolean validateInput() {
        boolean isAllFieldsValid = true;

        // Any one failing check runs all three field checks, so each can update its own error
        // layout at once rather than only the first; the email is not checked here.
        if (!checkBoxTermsAndConditions.isChecked() ||
                !InputValidator.isValidPassword(passwordTextInput.getText().toString()) ||
                !passwordTextInput.getText().toString().equals(repeatPasswordTextInput.getText().toString())) {
            isAllFieldsValid = false;
            InputValidator.validatePassword(passwordTextInput, passwordErrorLayout);
            InputValidator.validateRepeatPassword(passwordTextInput, repeatPasswordTextInput, repeatPasswordErrorLayout);
            showErrorIfUnchecked(checkBoxTermsAndConditions, termsAndConditionsErrorLayout, R.string.fragment_registration_form_error_terms);
        }

        return isAllFieldsValid;
    }

    protected void postResultAndFinish() {
        // Posts on the default EventBus, then finishes the host activity; getActivity must not be
        // null here.
        EventBus.getDefault().post(new SkipRegistrationEvent());
        getActivity().finish();
    }

    protected void submitRegistration() {
        // Registration is skipped when validation fails; the email and password are passed as
        // typed.
        if (validateInput()) {
            viewModel.registerPartner(
                    partnerName,
                    msisdn,
                    emailTextInput.getText().toString(),
                    passwordTextInput.getText().toString()
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the create-account button has this listener; other ids do nothing.
            case R.id.create_account_button:
                submitRegistration();
                break;
        }
    }
}
