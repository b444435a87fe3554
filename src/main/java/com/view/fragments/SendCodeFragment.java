/*
 * Collects a code typed into six generated input fields, sends it for verification and moves on
 * when it is accepted. The host activity picks the flow. Under LoginActivity,
 * PasswordResetViewModel validates the code and success opens AddNewPasswordFragment. Otherwise
 * RegistrationViewModel validates it, and success opens RegistrationFormFragment or, for the
 * partner "AMB", starts SplashScreenActivity and finishes the host. The resend link requests a new
 * code by email, by phone or by partner MSISDN, depending on the arguments. Loading state from the
 * registration view model shows a progress view and locks the inputs while a request runs.
 */
package com.view.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.rocstar.tv.es.R;
import com.view.activities.LoginActivity;
import com.view.activities.RegistrationActivity;
import com.view.activities.SplashScreenActivity;

import app.player.support.ApiErrorHandler;
import app.player.support.DialogHelper;
import app.viewmodel.PasswordResetViewModel;
import app.viewmodel.RegistrationViewModel;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Response;

public class SendCodeFragment extends BaseFragment
		implements TextWatcher, View.OnClickListener {

	public static final String TAG = SendCodeFragment.class.getSimpleName();

	@BindView(R.id.progress_bar)
	View loadingView;

	@BindView(R.id.send_code_layout)
	LinearLayout sendCodeFieldsLayout;

	@BindView(R.id.txt_resend_code)
	TextView resendCodeTextButton;

	@BindView(R.id.logo_image)
	ImageView smsPartnerLogoImage;

	/**
	 * Holds exactly six fields after setupCodeFields; every loop in this class indexes 0 to 5 and
	 * assumes that count.
	 */
	private ArrayList<TextInputEditText> codeFields = new ArrayList<>();

	private RegistrationViewModel sendCodeViewModel;

	private PasswordResetViewModel codeViewModel;

	/**
	 * Reused buffer for the joined code; it is empty unless all six fields were non-empty on the
	 * last text change.
	 */
	private StringBuilder enteredCode = new StringBuilder();

	private Unbinder unbinder;

	private String partnerName;
	private String msisdn;
	private String email;
	/**
	 * Read from the arguments in onCreate; instances from newInstance have no such key, so
	 * Bundle.getBoolean yields false.
	 */
	private boolean forgotPassword = false;

	/**
	 * Registration-flow instance. No forgot-password flag or email is stored, so the resend link
	 * always falls through to the partner MSISDN request.
	 */
	public static SendCodeFragment newInstance(String msisdn, String partnerName) {
		SendCodeFragment sendCodeFragment = new SendCodeFragment();
		Bundle arguments = new Bundle();
		arguments.putString("msisdn", msisdn);
		arguments.putString("partner_name", partnerName);
		sendCodeFragment.setArguments(arguments);
		return sendCodeFragment;
	}

	/**
	 * Forgot-password instance. No partner name is stored, so partnerName is null in this mode.
	 * When isForgotPassword is true, resend prefers the email if it contains an @, then the
	 * MSISDN.
	 */
	public static SendCodeFragment newForgotPasswordInstance(String msisdn, boolean isForgotPassword, String emailAddress) {
		SendCodeFragment sendCodeFragment = new SendCodeFragment();
		Bundle arguments = new Bundle();
		arguments.putString("msisdn", msisdn);
		arguments.putBoolean("FORGOT_PASSWORD_EXTRA", isForgotPassword);
		arguments.putString("EMAIL_EXTRA", emailAddress);
		sendCodeFragment.setArguments(arguments);
		return sendCodeFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Observed with the view lifecycle owner, so the observer is dropped with the view and
		// added again for each new view. It relies on sendCodeViewModel having been created in
		// onCreate, which runs first.
		this.sendCodeViewModel.getLoading().observe(getViewLifecycleOwner(), this::handleLoadingState);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both view models are scoped to this fragment, and both sets of observers are always
		// registered, whichever flow is active. The event observers are added once, so a view
		// rebuilt from the back stack does not receive an already handled event again.
		sendCodeViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
		codeViewModel = ViewModelProviders.of(this).get(PasswordResetViewModel.class);

		this.sendCodeViewModel.getMsisdnSent().observe(this, this::showResendSuccess);
		this.sendCodeViewModel.getSendMsisdnError().observe(this, this::showError);
		this.sendCodeViewModel.getOtpValidated().observe(this, this::handleVerificationResult);
		this.sendCodeViewModel.getValidateOtpError().observe(this, this::showErrorWithRetry);

		this.codeViewModel.getOtpValidated().observe(this, this::handleNextStep);
		this.codeViewModel.getOtpError().observe(this, this::showRegistrationErrorWithRetry);

		Bundle arguments = getArguments();
		// Instances must come from one of the factories; a fragment created without arguments
		// fails here.
		if (arguments == null) {
			throw new IllegalStateException("No MSISDN and Partner Name provided.");
		}

		msisdn = arguments.getString("msisdn");
		partnerName = arguments.getString("partner_name");
		forgotPassword = arguments.getBoolean("FORGOT_PASSWORD_EXTRA");
		email = arguments.getString("EMAIL_EXTRA");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_send_code, container, false);
		// Binding must come before setupCodeFields, which adds the fields into the bound
		// sendCodeFieldsLayout.
		this.unbinder = ButterKnife.bind(this, view);

		this.resendCodeTextButton.setOnClickListener(this);
		this.setupCodeFields();
		this.smsPartnerLogoImage.setImageDrawable(ContextCompat.getDrawable(
				getContext(),
				2131231038));

		this.applyWindowInsets(view);
		return view;
	}

	@Override
	public void onDestroy() {
		this.unbinder.unbind();
		super.onDestroy();
	}

	private void requestVerificationCode() {
		// Registration-flow send, also used by onRetryRequested after a failed registration
		// validation.
		this.sendCodeViewModel.sendMsisdn(partnerName, msisdn);
	}

	private void sendCodeToPhone(String msisdn) {
        codeViewModel.sendMsisdn(msisdn, getContext());
	}

	private void sendCodeToEmail(String email) {
        codeViewModel.sendEmail(email);
	}

	private void verifyCodeForRegistration(String partnerName) {
		this.sendCodeViewModel.validateOtp(enteredCode.toString(), partnerName);
	}

	private void verifyCodeForLogin() {
		this.codeViewModel.validateOtp(enteredCode.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Rebuilds the code from scratch on every keystroke in any field. Example: fields
		// 1,2,3,4,5,6 give "123456" and trigger verification; if the fourth field is empty, the
		// buffer is cleared and nothing is sent. clearCodeFields also lands here and returns
		// early, because the first field is then empty.
		enteredCode.setLength(0);
		for (int i = 0; i < 6; i++) {
			if (codeFields.get(i).getText().toString().isEmpty()) {
				enteredCode.delete(0, enteredCode.length());
				return;
			}
			enteredCode.append(codeFields.get(i).getText().toString());
		}

		/*All fields are filled: verify the entered code*/
		if (getActivity() instanceof LoginActivity) {
			verifyCodeForLogin();
		} else {
			verifyCodeForRegistration(partnerName);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Moves focus forward past each non-empty field among the first five, and the last request
		// wins. Example: with fields 0 to 2 filled, focus is requested on 1, 2, then 3, ending on
		// the fourth field.
		for (int i = 0; i < 6; i++) {
			if (!(codeFields.get(i).getText().toString().isEmpty()) && i < 5) {
				codeFields.get(i + 1).requestFocus();
			}
		}
	}

	public void setupCodeFields() {
		LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
		TextInputEditText field;

		// Clearing first keeps fields from an earlier view out of the list, since the fragment
		// outlives its view.
		codeFields.clear();
		for (int i = 0; i < 6; i++) {
			View view = inflater.inflate(R.layout.send_code_field_layout, sendCodeFieldsLayout, false);
			field = view.findViewById(R.id.send_code_input_field);
			field.addTextChangedListener(this);
			codeFields.add(field);
			// Inserting at index i places the six fields, in order, ahead of any children the
			// layout already has.
			sendCodeFieldsLayout.addView(view, i);
		}
	}

	private void clearCodeFields() {
		int i;

		for (i = 0; i < 6; i++) {
			codeFields.get(i).setText("");
			codeFields.get(0).requestFocus();
		}
	}

	private void navigateToNextScreen() {
		// Skips navigation when the result arrives while the fragment is not added.
		if (isAdded()) {
			// Any host that is not RegistrationActivity is cast to LoginActivity, so any other
			// host would fail the cast.
			if (getActivity() instanceof RegistrationActivity) {
				((RegistrationActivity) getActivity()).replaceFragment(
						R.id.registration_container,
						RegistrationFormFragment.newInstance(msisdn, partnerName),
						RegistrationFormFragment.TAG,
						true);
			} else {
				((LoginActivity) getActivity()).replaceFragment(
						R.id.login_container,
						AddNewPasswordFragment.newInstance(),
						"AddNewPasswordFragment",
						true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_resend_code:
				// Order matters. In forgot-password mode an email containing @ wins over the phone
				// number. Without the flag, the partner MSISDN request is used whatever the email
				// holds.
				if (forgotPassword && email != null && email.contains("@")) {
					sendCodeToEmail(email);
				} else if (forgotPassword && msisdn != null) {
					sendCodeToPhone(msisdn);
				} else {
					requestVerificationCode();
				}
				break;
		}
	}

	private void setLoadingVisible(boolean visible) {
		if (visible) {
			this.loadingView.setVisibility(View.VISIBLE);
		} else {
			this.loadingView.setVisibility(View.GONE);
		}
	}

	private void setInputsEnabled(boolean enabled) {
		int i;

		for (i = 0; i < 6; i++) {
			this.codeFields.get(i).setEnabled(enabled);
		}

		// The resend link is locked together with the fields, so no second request starts while
		// one is loading.
		this.resendCodeTextButton.setEnabled(enabled);
	}

	private void handleLoadingState(Boolean loading) {
		// Compared by identity with the boxed constants. True shows progress and locks input, and
		// false hides it and unlocks. A null value hides the progress view but leaves the inputs
		// disabled.
		this.setLoadingVisible(loading == Boolean.TRUE);
		this.setInputsEnabled(loading == Boolean.FALSE);
	}

	private void showResendSuccess(Boolean msisdnSent) {
		// Only a TRUE value shows the dialog; false or null does nothing.
		if (msisdnSent == Boolean.TRUE) {
			DialogHelper.showInfoDialog(
					getActivity(),
					R.string.success,
					R.string.fragment_send_code_resend_success_message,
					R.string.ok,
					null);
		}
	}

	private void showError(Response error) {
		if (getActivity() != null) {
			// Passes partnerName, which is null in forgot-password mode.
			ApiErrorHandler.showMsisdnError(getActivity(), error, partnerName);
		}
	}

	private void handleVerificationResult(Boolean otpValidated) {
		if (otpValidated == Boolean.TRUE) {
			// Case-insensitive match on the partner name. This partner skips the registration form
			// and starts SplashScreenActivity, finishing the current host.
			if ("AMB".equalsIgnoreCase(partnerName)) {
				startActivity(new Intent(getActivity(), SplashScreenActivity.class));
				getActivity().finish();
			} else {
				navigateToNextScreen();
			}
		}
	}

	private void onRetryRequested(DialogInterface dialog, int whichButton) {
		// A retry after a failed registration validation requests a fresh code for the partner
		// MSISDN.
		this.requestVerificationCode();
	}

	private void showErrorWithRetry(Response error) {
		if (getActivity() != null) {
			ApiErrorHandler.handleOtpError(getActivity(), error, this::onRetryRequested);
			// Empties all six fields so the new code is typed from the first one onward.
			clearCodeFields();
		}
	}

	private void handleNextStep(Boolean otpValidated) {
		// Login-flow success; the shared navigation opens AddNewPasswordFragment under
		// LoginActivity.
		if (otpValidated == Boolean.TRUE) {
			navigateToNextScreen();
		}
	}

	/**
	 * The retry from the login-flow error dialog resends the same way as the resend button.
	 */
	private void onRegistrationRetryRequested(DialogInterface dialog, int whichButton) {
		this.onClick(this.resendCodeTextButton);
	}

	private void showRegistrationErrorWithRetry(Response error) {
		if (this.getActivity() != null) {
			ApiErrorHandler.handleOtpError(this.getActivity(), error, this::onRegistrationRetryRequested);
			this.clearCodeFields();
		}
	}
}
