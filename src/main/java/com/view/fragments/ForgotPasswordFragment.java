/*
 * Lets the user request a password reset either by email or by phone number and, once a request
 * succeeds, hands off to SendCodeFragment. The two tab buttons switch which input is shown and
 * record the choice in emailMode. The send button validates the visible input, raises
 * sendRequested and calls the matching PasswordResetViewModel method. Success LiveData observed in
 * onActivityCreated navigates only while sendRequested is set, and error LiveData is routed to
 * ApiErrorHandler. Views are bound in onCreateView and released in onDestroyView through the
 * ButterKnife Unbinder.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rocstar.tv.es.R;
import com.view.activities.LoginActivity;

import retrofit2.Response;

import app.player.support.ApiErrorHandler;
import app.player.support.InputValidator;

import app.viewmodel.PasswordResetViewModel;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * onCreate runs after onAttach and replaces this with the application context, so sendMsisdn
     * receives the application context rather than the activity.
     */
    private Context appContext;

    private PasswordResetViewModel forgotPasswordViewModel;

    /**
     * Starts true, so a send pressed before either tab button has been clicked goes down the email
     * branch of onClick.
     */
    private boolean emailMode = true;

    /**
     * Raised just before a request is sent and cleared by the first success observer that
     * navigates. A LiveData hands its latest value to every new observer, so without this flag a
     * recreated view would see a stored true and navigate again without a new request.
     */
    private boolean sendRequested;

    @BindView(R.id.forgot_email_button)
    Button forgotEmailButton;
    @BindView(R.id.forgot_msisdn_button)
    Button forgotPhoneButton;
    @BindView(R.id.send_button)
    Button btnSend;
    @BindView(R.id.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.email)
    TextInputEditText emailTextInput;
    @BindView(R.id.phone)
    TextInputEditText phoneTextInput;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;

    private BaseFragmentMarker listener;

    private Unbinder unbinder;
    private View rootView;

    /**
     * Passes both the phone and the email field text whatever mode is active, so SendCodeFragment
     * always gets both. The cast requires the hosting activity to be a LoginActivity.
     */
    private void navigateToSendCode() {
        LoginActivity loginActivity = (LoginActivity) getActivity();

        loginActivity.replaceFragment(R.id.login_container,
                SendCodeFragment.newForgotPasswordInstance(phoneTextInput.getText().toString(), true, emailTextInput.getText().toString()),
                SendCodeFragment.TAG, true);
    }

    private void setClickListeners() {
        forgotEmailButton.setOnClickListener(this);
        forgotPhoneButton.setOnClickListener(this);

        btnSend.setOnClickListener(this);
    }

    /**
     * Email failures go to the generic response handler; the getActivity check skips the message
     * once the fragment is no longer attached.
     */
    private void showErrorMessage(Response error) {
        if (getActivity() != null) {
            ApiErrorHandler.showErrorForResponse(getActivity(), error);
        }
    }

    /**
     * Phone failures use the msisdn-specific handler with a null third argument, under the same
     * attachment check as showErrorMessage.
     */
    private void showMessage(Response error) {
        if (getActivity() != null) {
            ApiErrorHandler.showMsisdnError(getActivity(), error, null);
        }
    }

    private void setUnselectedStyle(Button button) {
        button.setBackgroundResource(R.drawable.bottom_line_normal);
    }

    private void setSelectedStyle(Button button) {
        button.setBackgroundResource(R.drawable.bottom_line_selected);
    }

    /**
     * Hides the phone input and any earlier validation error, so a message from the other mode
     * does not linger; INVISIBLE keeps the error row's space in the layout.
     */
    private void selectEmailMode(Button emailButton, Button phoneButton) {
        phoneTextInputLayout.setVisibility(View.GONE);
        emailTextInputLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);

        setUnselectedStyle(phoneButton);
        setSelectedStyle(emailButton);

        btnSend.setText(R.string.fragment_forgot_password_button_send_email);
    }

    /**
     * Mirror of selectEmailMode: the email input is hidden instead, and the send label switches to
     * the SMS string.
     */
    private void selectPhoneMode(Button emailButton, Button phoneButton) {
        emailTextInputLayout.setVisibility(View.GONE);
        phoneTextInputLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);

        setUnselectedStyle(emailButton);
        setSelectedStyle(phoneButton);

        btnSend.setText(R.string.fragment_forgot_password_button_send_sms);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observers are tied to the view's lifecycle, so they are removed when the view is
        // destroyed.
        forgotPasswordViewModel = ViewModelProviders.of(this).get(PasswordResetViewModel.class);
        // Both success observers share one sendRequested flag, and whichever fires first with TRUE
        // clears it, so a single request navigates once. A false or null value is ignored.
        forgotPasswordViewModel.getMsisdnSent().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == Boolean.TRUE && sendRequested) {
                    sendRequested = false;
                    navigateToSendCode();
                }
            }
        });
        forgotPasswordViewModel.getEmailSent().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == Boolean.TRUE && sendRequested) {
                    sendRequested = false;
                    navigateToSendCode();
                }
            }
        });

        // Errors are shown whenever they are emitted, regardless of sendRequested, so a stored
        // error is shown again when a new view starts observing.
        forgotPasswordViewModel.getEmailError().observe(getViewLifecycleOwner(), error -> showErrorMessage(error));
        forgotPasswordViewModel.getMsisdnError().observe(getViewLifecycleOwner(), error -> showMessage(error));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;

        // A host that does not implement BaseFragmentMarker fails at attach time with a
        // RuntimeException.
        if (context instanceof BaseFragmentMarker) {
            listener = (BaseFragmentMarker) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setClickListeners();
        applyWindowInsets(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field. The binding throws if unbind runs twice, so this must pair
        // with exactly one ButterKnife.bind per view.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_email_button:
                selectEmailMode(forgotEmailButton, forgotPhoneButton);

                emailMode = true;
                break;
            case R.id.forgot_msisdn_button:
                selectPhoneMode(forgotEmailButton, forgotPhoneButton);

                emailMode = false;
                break;
            case R.id.send_button:
                if (emailMode) {
                    // When validation fails, nothing is sent and sendRequested is left as it was;
                    // the validators get errorLayout to report into.
                    if (InputValidator.validateEmail(emailTextInput, errorLayout)) {
                        sendRequested = true;
                        forgotPasswordViewModel.sendEmail(emailTextInput.getText().toString());
                    }
                } else {
                    if (InputValidator.validateShortPhone(phoneTextInput, errorLayout)) {
                        sendRequested = true;
                        forgotPasswordViewModel.sendMsisdn(phoneTextInput.getText().toString(), appContext);
                    }
                }
                break;
        }
    }
}
