/*
 * Collects a phone number during registration and sends it through RegistrationViewModel. The
 * process button validates the number and calls sendMsisdn with countryCode; the view model's
 * LiveData then drives the screen: loading toggles the spinner and inputs, a sent result opens
 * SendCodeFragment, errors show a dialog or the error layout. The skip button posts
 * SkipRegistrationEvent and finishes the activity. The host activity must be a
 * RegistrationActivity, as the next screen is opened through it.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import app.player.support.ApiErrorHandler;
import app.player.support.InputValidator;
import app.viewmodel.RegistrationViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.rocstar.tv.es.R;
import com.view.activities.RegistrationActivity;

import org.greenrobot.eventbus.EventBus;

import events.SkipRegistrationEvent;

import retrofit2.Response;

public class ContactDataFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ContactDataFragment.class.getSimpleName();

    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.contact_data_process_button)
    Button contactDataProcessButton;
    @BindView(R.id.contact_data_skip_button)
    Button contactDataSkipButton;
    @BindView(R.id.phone)
    TextInputEditText phoneEditText;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    private RegistrationViewModel viewModel;
    private Unbinder unbinder;
    /**
     * Never changed in this code; the same value goes to sendMsisdn and to SendCodeFragment.
     */
    private String countryCode = "AMB";
    /**
     * Keeps a repeated TRUE, such as LiveData giving its last value to a new observer, from
     * opening SendCodeFragment twice; reset before each send.
     */
    private boolean sendCodeShown;

    private void openSendCodeFragment() {
        ((RegistrationActivity) getActivity()).replaceFragment(
                R.id.registration_container,
                SendCodeFragment.newInstance(phoneEditText.getText().toString(), countryCode),
                SendCodeFragment.TAG, true);
    }

    private void setupClickListeners() {
        contactDataProcessButton.setOnClickListener(this);
        contactDataSkipButton.setOnClickListener(this);
    }

    private void onFormStateChanged(Boolean isLoading) {
        // TRUE shows the spinner and disables inputs; FALSE hides it and enables them; null hides
        // the spinner but leaves inputs disabled, as null is neither TRUE nor FALSE.
        setLoading(isLoading == Boolean.TRUE);
        setInputsEnabled(isLoading == Boolean.FALSE);
    }

    private void onContactDataSaved(Boolean isSent) {
        if (isSent == Boolean.TRUE && !sendCodeShown) {
            sendCodeShown = true;
            openSendCodeFragment();
        }
    }

    private void onRequestError(Response error) {
        if (getActivity() != null) {
            // Passes the failed response to ApiErrorHandler; skipped when the fragment has no
            // activity.
            ApiErrorHandler.showMsisdnError(getActivity(), error, null);
        }
    }

    private void showErrorLayout(Boolean isVisible) {
        // Only shows the layout; false or null leaves its visibility unchanged.
        if (isVisible == Boolean.TRUE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public static ContactDataFragment newInstance() {
        ContactDataFragment fragment = new ContactDataFragment();
        return fragment;
    }

    private void skipRegistration() {
        // The event is posted before finishing, so subscribers see it while the activity still
        // exists.
        EventBus.getDefault().post(new SkipRegistrationEvent());
        getActivity().finish();
    }

    private void setInputsEnabled(boolean enabled) {
        phoneEditText.setEnabled(enabled);
        contactDataProcessButton.setEnabled(enabled);
        contactDataSkipButton.setEnabled(enabled);
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view lifecycle is the owner. The observers are removed when the view is destroyed.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::onFormStateChanged);
        viewModel.getMsisdnSent().observe(getViewLifecycleOwner(), this::onContactDataSaved);
        viewModel.getSendMsisdnError().observe(getViewLifecycleOwner(), this::onRequestError);
        viewModel.getInvalidMsisdn().observe(getViewLifecycleOwner(), this::showErrorLayout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same instance survives configuration changes of this
        // fragment.
        viewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_data, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupClickListeners();
        applyWindowInsets(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the fields bound in onCreateView.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_data_process_button:
                // Invalid input shows the error layout and sends nothing.
                if (InputValidator.validateLongPhone(phoneEditText, errorLayout)) {
                    // Reset before each request so the next TRUE result opens the code screen
                    // again.
                    sendCodeShown = false;
                    viewModel.sendMsisdn(countryCode, phoneEditText.getText().toString());
                }
                break;
            case R.id.contact_data_skip_button:
                skipRegistration();
                break;
        }
    }
}
