/*
 * Collects a phone number for a partner registration and hands it to a RegistrationViewModel
 * scoped to this fragment. The view model first checks for a number for the partner; its loading,
 * detected-number and can-proceed streams then drive the spinner, the pre-filled field and whether
 * the country code or the alternate-number hint is shown. Continue validates the short number,
 * prefixes the dial code and sends it; a sent event moves the registration activity to
 * SendCodeFragment, and an error event shows a message through ApiErrorHandler.
 */
package com.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rocstar.tv.es.R;
import com.view.activities.RegistrationActivity;

import app.player.support.ApiErrorHandler;
import app.player.support.AuthUtils;
import app.player.support.InputValidator;

import app.viewmodel.RegistrationViewModel;

import retrofit2.Response;

public class PartnerRegistrationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PartnerRegistrationFragment.class.getSimpleName();
    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.logo_operator)
    ImageView logoPartnerImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.continue_button)
    Button continueButton;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.phone)
    TextInputEditText phoneEditText;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.registration_detect_phone_layout)
    RelativeLayout detectedLayout;
    @BindView(R.id.registration_subtitle_allow_phone)
    TextView detectPhoneEnterDifferentTextView;
    @BindView(R.id.phone_country_code)
    TextView phoneCountryCode;
    /**
     * Read from the required arguments in onCreate; selects the branding and goes with every view
     * model request.
     */
    private String partnerName;
    private Unbinder unbinder;
    /**
     * A plus sign followed by the device country code, set in setupPartnerBranding and prefixed to
     * the typed number on send.
     */
    private String dialCode;
    private RegistrationViewModel viewModel;

    /**
     * No-op handler registered for invalid-number events in onActivityCreated.
     */
    private static void ignoreEvent(Boolean event) {
        // nothing to do.
    }

    private void navigateToSendCode() {
        // Navigation needs the host activity, so it runs only while the fragment is attached; the
        // typed text and partner name are passed to SendCodeFragment.
        if (isAdded()) {
            ((RegistrationActivity) getActivity()).replaceFragment(
                    R.id.registration_container,
                    SendCodeFragment.newInstance(phoneEditText.getText().toString(), partnerName),
                    SendCodeFragment.TAG, true);
        }
    }

    private void setupContinueButton() {
        continueButton.setOnClickListener(this);
    }

    private void handleLoading(Boolean loading) {
        // True shows the spinner and disables the form; false hides the spinner and enables the
        // form.
        setLoadingVisible(loading == Boolean.TRUE);
        setFormEnabled(loading == Boolean.FALSE);
    }

    private void showDetectedPhone(String msisdn) {
        // Null or empty means no number was detected and the form stays as laid out; otherwise the
        // field is filled, the hint switches and the dial-code label is hidden.
        if (!TextUtils.isEmpty(msisdn)) {
            phoneEditText.setText(msisdn);
            phoneTextInputLayout.setHint(getText(R.string.fragment_partner_registration_hint_detected));
            detectedLayout.setVisibility(View.VISIBLE);
            phoneCountryCode.setVisibility(View.GONE);
        }
    }

    private void updatePhoneInputState(Boolean canProceed) {
        // Only TRUE enables editing and shows the alternate-number hint while hiding the dial
        // code; false or null disables the field and shows the dial code.
        phoneEditText.setEnabled(canProceed == Boolean.TRUE);
        detectPhoneEnterDifferentTextView.setVisibility(canProceed == Boolean.TRUE ? View.VISIBLE : View.GONE);
        phoneCountryCode.setVisibility(canProceed == Boolean.TRUE ? View.GONE : View.VISIBLE);
    }

    private void onContinueRequested(Boolean requested) {
        // Null and false are ignored; only a sent event moves on.
        if (requested == Boolean.TRUE) {
            navigateToSendCode();
        }
    }

    private void showRegistrationError(Response response) {
        // Skipped when the activity is gone, since the error display needs it.
        if (getActivity() != null) {
            ApiErrorHandler.showMsisdnError(getActivity(), response, partnerName);
        }
    }

    public static PartnerRegistrationFragment newInstance(String partnerName) {
        PartnerRegistrationFragment partnerRegistrationFragment = new PartnerRegistrationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("partner_name", partnerName);
        partnerRegistrationFragment.setArguments(bundle);

        return partnerRegistrationFragment;
    }

    private void setFormEnabled(boolean enabled) {
        phoneEditText.setEnabled(enabled);
        continueButton.setEnabled(enabled);
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setupPartnerBranding() {
        String partnershipName;
        // Only the two known partner codes change the logo, title and hint; any other name keeps
        // the layout's defaults but still gets the dial code. Only the first code formats the
        // partner's display name into the title and hint.
        if (partnerName.equals("T2")) {
            partnershipName = getString(R.string.partnerTele2);
            logoPartnerImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_tele_2_logo));
            titleTextView.setText(getString(R.string.fragment_partner_registration_title, partnershipName));
            phoneEditText.setHint(getString(R.string.fragment_partner_registration_hint, partnershipName));
        } else if (partnerName.equals("BITE")) {
            partnershipName = getString(R.string.partnerBite);
            logoPartnerImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_bite));
            titleTextView.setText(getString(R.string.fragment_bite_partner_registration_title));
            phoneEditText.setHint(getString(R.string.fragment_bite_partner_registration_hint));
        }

        // For example, a country code of 44 gives "+44", which is shown beside the field and sent
        // ahead of the digits.
        dialCode = String.format("+%s", AuthUtils.getCountryCode(getContext()));
        phoneCountryCode.setText(dialCode);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
        // Runs again each time the view is recreated; ViewModelProviders returns the same view
        // model for this fragment, so its state carries over.
        viewModel.checkMsisdn(partnerName);

        // These state observers follow the view's lifecycle, so they are removed with the view and
        // added afresh for the next one.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::handleLoading);
        viewModel.getMsisdn().observe(getViewLifecycleOwner(), this::showDetectedPhone);
        viewModel.getCanProceed().observe(getViewLifecycleOwner(), this::updatePhoneInputState);
        // Event observers live as long as the fragment and are added once, so a returning view
        // does not receive an already handled event again.
        if (!viewModel.getMsisdnSent().hasObservers()) {
            viewModel.getMsisdnSent().observe(this, this::onContinueRequested);
            viewModel.getSendMsisdnError().observe(this, this::showRegistrationError);

            viewModel.getInvalidMsisdn().observe(this, PartnerRegistrationFragment::ignoreEvent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The partner name is required; a fragment created without arguments fails here.
        if (args == null) {
            throw new IllegalStateException("No Partner Name provided.");
        }
        partnerName = args.getString("partner_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_registration, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Branding runs after binding because it writes to the bound views.
        setupPartnerBranding();
        setupContinueButton();
        applyWindowInsets(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_button:
                // The number is sent only when the short-number check passes, e.g. "+44" plus
                // "7700900123" gives "+447700900123".
                if (InputValidator.validateShortPhone(phoneEditText, errorLayout)) {
                    viewModel.sendMsisdn(partnerName, dialCode + phoneEditText.getText().toString());
                }
                break;
        }
    }
}
