/*
 * Collects the old password, the new password and its repeat, checks them with InputValidator,
 * then sends the change. When the host is LoginActivity it calls
 * PasswordResetViewModel.sendNewPassword; otherwise it calls AccountViewModel.updatePassword with
 * both passwords. onCreate obtains the account view model, onCreateView binds the views, sets the
 * listeners and attaches the on-screen keyboard, and onActivityCreated subscribes to both view
 * models. A successful account update shows a dialog whose OK button opens the splash screen and
 * finishes the activity. A successful login-flow reset finishes the activity directly, and a reset
 * error goes to ApiErrorHandler.
 */
package com.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rocstar.tv.es.R;
import com.view.activities.LoginActivity;
import com.view.activities.SplashScreenActivity;
import com.obrora.Keyboard;

import app.inject.AppComponent;

import java.util.ArrayList;

import retrofit2.Response;

import app.player.support.ApiErrorHandler;
import app.player.support.InputValidator;

import app.viewmodel.AccountViewModel;
import app.viewmodel.PasswordResetViewModel;

public class AddNewPasswordFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.oldPassword)
    EditText oldPasswordTextInput;
    @BindView(R.id.password)
    EditText passwordTextInput;
    @BindView(R.id.repeatePassword)
    EditText repeatPasswordTextInput;
    @BindView(R.id.continue_button)
    Button continueButton;
    @BindView(R.id.old_password_error_layout)
    RelativeLayout oldPasswordErrorLayout;
    @BindView(R.id.password_error_layout)
    RelativeLayout passwordErrorLayout;
    @BindView(R.id.repeat_password_error_layout)
    RelativeLayout repeatPasswordErrorLayout;
    @BindView(R.id.kb)
    Keyboard keyboard;
    @BindView(R.id.email_login_form)
    RelativeLayout form;
    @BindView(R.id.progress_bar)
    View loadingView;

    /**
     * Assigned in onActivityCreated and used to submit only when the host activity is a
     * LoginActivity.
     */
    private PasswordResetViewModel loginViewModel;
    /**
     * Assigned in onCreate and used to submit whenever the host is not a LoginActivity.
     */
    private AccountViewModel passwordViewModel;
    private Unbinder unbinder;

    /**
     * Key-press callback handed to keyboard.attach in onCreateView; it ignores the view it
     * receives.
     */
    private static void onKeyboardKeyPressed(View currentTextView) {
        // Nothing to do here at the moment
    }

    private void initListeners() {
        // A continue-button click reaches onClick, which matches on the button id.
        continueButton.setOnClickListener(this);

        setupRepeatPasswordListeners();
        setupPasswordListeners();
    }

    private void onLoadingChanged(Boolean loading) {
        // Compares by reference with the cached Boolean.TRUE, which autoboxed true values use, so
        // null or false hides the progress view.
        setLoading(loading == Boolean.TRUE);
    }

    private void onPasswordChangedSuccess(Boolean passwordReset) {
        // A null or false value is ignored; the dialog appears only on true.
        if (passwordReset == Boolean.TRUE) {
            showSuccessDialog();
        }
    }

    private void onLoginFinished(Boolean passwordReset) {
        if (passwordReset == Boolean.TRUE) {
            getActivity().finish();
        }
    }

    private void showError(Response response) {
        // Skipped when getActivity() returns null, so the error handler never gets a null first argument.
        if (getActivity() != null) {
            ApiErrorHandler.handleTimeoutError(getActivity(), response, null);
        }
    }

    /**
     * Uses the activity captured when the dialog was built, not a fresh getActivity() lookup, so the
     * activity that showed the dialog is the one finished.
     */
    private void onSuccessDialogClosed(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        startActivity(new Intent(getActivity(), SplashScreenActivity.class));
        activity.finish();
    }

    public static AddNewPasswordFragment newInstance() {
        return new AddNewPasswordFragment();
    }

    /**
     * GONE removes the progress view from layout entirely instead of only hiding it.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setupPasswordListeners() {
        // Pressing Done on the new-password field only validates that field and shows its error
        // layout; it never submits.
        passwordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                // Returning true consumes the Done action, while returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputValidator.validatePassword(passwordTextInput, passwordErrorLayout);
                    return true;
                }
                return false;
            }
        });

        passwordTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the stale error at once; INVISIBLE keeps the layout's space, so
                // the form does not shift.
                passwordErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupRepeatPasswordListeners() {
        // Done on the repeat field submits. Unlike onClick, this path does not validate the
        // old-password field.
        repeatPasswordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Checks run in order and stop early: if the new password fails, the
                    // repeat-match error is never shown.
                    boolean validPassword = InputValidator.validatePassword(passwordTextInput, passwordErrorLayout);

                    if (validPassword) {
                        boolean passwordMatched = InputValidator.validateRepeatPassword(passwordTextInput, repeatPasswordTextInput, repeatPasswordErrorLayout);

                        if (passwordMatched) {
                            // instanceof is false for null, so a null getActivity() also goes to
                            // updatePassword.
                            boolean loginFragment = getActivity() instanceof LoginActivity;
                            if(loginFragment) {
                                loginViewModel.sendNewPassword(String.valueOf(passwordTextInput.getText()));
                            }
                            else{
                                passwordViewModel.updatePassword(String.valueOf(oldPasswordTextInput.getText()), String.valueOf(passwordTextInput.getText()));
                            }
                        }
                    }

                    // The Done action is consumed even when validation fails, so the error layouts
                    // stay as the validators left them.
                    return true;
                }
                return false;
            }
        });

        repeatPasswordTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Editing the repeat field clears only its own mismatch error.
                repeatPasswordErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showSuccessDialog() {
        Activity a = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        // Not cancelable, so the dialog can be closed only through its OK button, which always
        // runs onSuccessDialogClosed.
        builder.setCancelable(false);
        builder.setTitle(R.string.empty);
        builder.setMessage(R.string.fragment_add_new_password_success_message);

        // The lambda captures the activity read when the dialog was built.
        builder.setNeutralButton(R.string.ok, (dialog, which) -> onSuccessDialogClosed(a, dialog, which));

        builder.show();
    }

    /**
     * Relies on onCreate having already assigned passwordViewModel; the first subscription dereferences
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The progress view follows only AccountViewModel's loading data.
        passwordViewModel.getLoading().observe(this, this::onLoadingChanged);
        passwordViewModel.getPasswordUpdated().observe(this, this::onPasswordChangedSuccess);

        // Both view models come from this fragment's own ViewModel store, so each is scoped to the
        // fragment.
        loginViewModel = ViewModelProviders.of(this).get(PasswordResetViewModel.class);
        loginViewModel.getPasswordReset().observe(this, this::onLoginFinished);
        // Reset errors are routed to showError, which does nothing once the fragment is detached.
        loginViewModel.getPasswordResetError().observe(this, this::showError);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onActivityCreated subscribes to its loading and password-updated data.
        passwordViewModel = new ViewModelProvider(this).get(AccountViewModel.class);

        AppComponent.getInstance().injectAddNewPasswordFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_password, container, false);
        // Binding must come before initListeners and keyboard.attach, because both dereference the
        // bound views.
        unbinder = ButterKnife.bind(this, view);

        initListeners();
        applyWindowInsets(form);

        // Lists the three fields in screen order: old, new, repeat. The old-password field is also
        // passed separately as attach's first argument.
        ArrayList textFields = new ArrayList<>();
        textFields.add(oldPasswordTextInput);
        textFields.add(passwordTextInput);
        textFields.add(repeatPasswordTextInput);
        keyboard.attach(oldPasswordTextInput, textFields, AddNewPasswordFragment::onKeyboardKeyPressed);

        return view;
    }

    @Override
    public void onDestroy() {
        // Views stay referenced until onDestroy; a second unbind would throw
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the continue button is handled; clicks from any other view fall through.
        switch (v.getId()) {
            case R.id.continue_button:
                boolean validPassword = InputValidator.validatePassword(passwordTextInput, passwordErrorLayout);

                // The old password is checked only after the new one passes. With an invalid new
                // password, only the new-password error is shown and old-password errors stay
                // hidden.
                if (validPassword && InputValidator.validatePassword(oldPasswordTextInput, oldPasswordErrorLayout)) {
                    boolean repeatValid = InputValidator.validateRepeatPassword(passwordTextInput, repeatPasswordTextInput, repeatPasswordErrorLayout);

                    if (repeatValid) {
                        // Same host test as the Done path on the repeat field: a LoginActivity
                        // host goes to the reset flow, and any other host goes to the account
                        // update.
                        boolean loginFragment = getActivity() instanceof LoginActivity;
                        if(loginFragment) {
                            loginViewModel.sendNewPassword(String.valueOf(passwordTextInput.getText()));
                        }
                        else{
                            passwordViewModel.updatePassword(String.valueOf(oldPasswordTextInput.getText()), String.valueOf(passwordTextInput.getText()));
                        }
                    }
                }

                break;
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isBottomNavigationVisible() {
        return true;
    }
}
