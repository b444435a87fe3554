/*
 * Shows the sign-in screen, starts a login request when the password field's Done action fires,
 * and finishes the activity once the view model reports an outcome. Factory methods store an
 * auto-login flag, and optionally an asset and a carousel element, in the arguments. onCreateView
 * reads them and wires the click and editor listeners unless auto-login is requested.
 * onActivityCreated requests translations and observes five LiveData streams; when translations
 * arrive, the operator spinner is filled, the on-screen keyboard is attached and the form is
 * revealed. The canLogin flag, set by the editor action and by the observers, gates new login
 * calls.
 */
package com.view.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.CarouselElement;
import com.model.ContentAsset;
import com.rocstar.tv.es.R;
import com.view.activities.LoginActivity;
import com.view.activities.RegistrationActivity;
import com.view.activities.ShouldChangePasswordActivity;
import com.view.activities.SplashScreenActivity;
import com.obrora.Keyboard;

import org.greenrobot.eventbus.EventBus;

import events.LoginRequiredEvent;
import events.LoginSuccessEvent;

import app.inject.AppComponent;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.Objects;

import operators.Operator;
import operators.OperatorSelector;

import app.player.support.AppConfig;
import app.player.support.AppSession;
import app.player.support.DialogHelper;
import app.player.support.InputValidator;

import app.viewmodel.LoginViewModel;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the application context after onCreate, which replaces the host stored by onAttach;
     * onCreateView requires it to be non-null to read the app version.
     */
    private Context appContext;

    @BindView(R.id.email_error_layout)
    RelativeLayout emailErrorLayout;
    @BindView(R.id.email)
    EditText emailTextInput;

    @BindView(R.id.password_error_layout)
    RelativeLayout passwordErrorLayout;
    @BindView(R.id.password)
    EditText passwordTextInput;
    @BindView(R.id.txt_forgot_password)
    TextView txtForgotPassword;
    @BindView(R.id.txt_create_account)
    TextView txtCreateAccount;
    @BindView(R.id.login_form)
    ScrollView loginFormScrollView;
    @BindView(R.id.login_progress)
    ProgressBar progressBar;
    @BindView(R.id.operatorsSpinner)
    Spinner operatorsSpinner;
    @BindView(R.id.layoutOperators)
    LinearLayout layoutOperators;
    @BindView(R.id.kb)
    Keyboard keyboard;

    @BindView(R.id.login_form_layout)
    FrameLayout loginFormLayout;

    private Unbinder unbinder;

    private LoginViewModel loginViewModel;
    private BaseFragmentMarker listener;

    private ContentAsset assetTitle;
    private CarouselElement carouselElement;
    /**
     * Gate for the Done action. It is lowered before each login call and raised again by
     * onLoginError or by a false value on loginResult. A true loginResult leaves it lowered, and
     * onLoginResult lowers it before restarting from the splash screen.
     */
    private boolean canLogin = true;

    /**
     * Following the wiring in onActivityCreated, getSetupRequired values reach onLoginResult and
     * getOnboarded values reach onLoginError. Keeping the observers in fields gives each stream
     * one reusable instance.
     */
    private Observer<Boolean> loginSuccessObserver = result -> onLoginResult(result);
    private Observer<Boolean> loginErrorObserver = error -> onLoginError(error);
    /**
     * Sets canLogin to the opposite of the emitted value and always hides the progress bar. A
     * false value re-enables the Done action; a true value blocks it until onLoginError runs.
     */
    private Observer<Boolean> loginResponseObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean loginHasError) {
            Log.d("AcmeLogin", "loginHasResponse" + loginHasError);
            if (loginHasError == true) {
                canLogin = false;
            } else {
                canLogin = true;
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the form again, hides the progress bar and opens a dialog that cannot be cancelled,
     * whose OK button only dismisses it.
     */
    private Observer<Void> emailNotFoundObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void aVoid) {
            loginFormScrollView.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            DialogHelper.showNonCancelableDialog(getActivity(), R.string.fragment_login_error_email_not_found, R.string.ok, (dialog, which) -> dismissDialog(dialog, which));
        }
        private static void dismissDialog(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    };

    private Observer<Dictionary<Integer, String>> operatorsObserver = dicTranslations -> onOperatorsLoaded(dicTranslations);

    public LoginFragment() {
        /* Required empty public constructor */
    }

    /**
     * Only the auto-login flag is stored, so onCreateView finds no asset_title_extra key and
     * leaves assetTitle and carouselElement null. A successful login then restarts from the splash
     * screen.
     */
    public static LoginFragment newInstanceAutoLogin(boolean shouldAutoLogin) {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putBoolean("should_auto_login_extra", shouldAutoLogin);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the asset and the carousel element as Serializable arguments. After a successful
     * login, both must be non-null for onLoginResult to post LoginSuccessEvent instead of
     * restarting from the splash screen.
     */
    public static LoginFragment newInstanceWithAsset(boolean shouldAutoLogin, ContentAsset asset, CarouselElement carouselElement) {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putSerializable("asset_title_extra", asset);
        args.putSerializable("carousel_element_extra", carouselElement);
        args.putBoolean("should_auto_login_extra", shouldAutoLogin);
        fragment.setArguments(args);

        return fragment;
    }

    private void setupPasswordEditorAction() {
        passwordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action even when validation fails or a login is
                // pending. Other actions return false and fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (InputValidator.validateNotEmpty(passwordTextInput, passwordErrorLayout)) {
                        // canLogin is lowered before login is called, so repeated Done presses
                        // while a request is pending send no second request.
                        if (canLogin) {
                            canLogin = false;
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            String email = emailTextInput.getText().toString();
                            String password = passwordTextInput.getText().toString();
                            Log.d("AcmeLogin", "Login");
                            loginViewModel.login(email, password);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to the fragment and outlives view recreation. Observers use the
        // view lifecycle owner and are removed with the view, so running this again does not
        // duplicate them. loadTranslations is called before observing, but a LiveData still
        // delivers its latest value to an observer registered later.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        loginViewModel.loadTranslations();

        loginViewModel.getTranslations().observe(getViewLifecycleOwner(), operatorsObserver);
        loginViewModel.getSetupRequired().observe(getViewLifecycleOwner(), loginSuccessObserver);
        loginViewModel.getOnboarded().observe(getViewLifecycleOwner(), loginErrorObserver);
        loginViewModel.getNavigateEvent().observe(getViewLifecycleOwner(), emailNotFoundObserver);

        // doing this to give information to UI about server answer
        loginViewModel.loginResult.observe(getViewLifecycleOwner(), loginResponseObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context;

        if (context instanceof BaseFragmentMarker) {
            // Same host requirement as ForgotPasswordFragment: a context that is not a
            // BaseFragmentMarker throws at attach time.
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

        AppComponent.getInstance().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // With the auto-login flag set, no listeners are attached, so the forgot-password link,
        // the create-account link and the Done action do nothing on this view. The
        // isAutoLoginRunning check keeps a recreated view from starting auto-login a second time.
        if (getArguments() != null && getArguments().getBoolean("should_auto_login_extra")) {
            if (!AppConfig.isAutoLoginRunning()) {
                AppConfig.startAutoLogin();
            }
        } else {
            // Listeners are only set up when auto log in is not active
            setupListeners();

        }

        // Asset information
        if (getArguments() != null && getArguments().containsKey("asset_title_extra")) {
            // Only the asset key is tested. The carousel element is read alongside it and is null
            // if it was never stored.
            assetTitle = (ContentAsset) getArguments().getSerializable("asset_title_extra");
            carouselElement = (CarouselElement) getArguments().getSerializable("carousel_element_extra");
        }

        applyWindowInsets(rootView.findViewById(R.id.layoutOperators));

        Context context = Objects.requireNonNull(appContext);
        // For example, if getAppVersion returns 2.4.1, the label reads v2.4.1.
        String version = "v" + AppSession.getAppVersion(context);
        ((TextView) rootView.findViewById(R.id.login_app_version)).setText(version);

        return rootView;
    }

    /**
     * Must run after loadOperators, because the spinner joins the navigation list only when
     * loadOperators has made its row visible. With several operators the order is spinner, email,
     * password; otherwise it is email, password. Focus starts at the email field, and views the
     * keyboard reports go to focusOperatorsSpinner.
     */
    private void setupKeyboard() {
        List<View> editTexts = new ArrayList<>();
        if (layoutOperators.getVisibility() == View.VISIBLE) {
            editTexts.add(operatorsSpinner);
        }

        editTexts.add(emailTextInput);

        editTexts.add(passwordTextInput);

        keyboard.attach(emailTextInput, editTexts,
                view -> focusOperatorsSpinner(view));
    }

    private void setupListeners() {
        txtForgotPassword.setOnClickListener(this);
        txtCreateAccount.setOnClickListener(this);
        setupPasswordEditorAction();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Ignores every view except the spinner. For the spinner, it requests focus and then performs
     * a click, which opens the spinner's dropdown.
     */
    private void focusOperatorsSpinner(View view) {
        if (view == operatorsSpinner) {
            view.requestFocus();
            view.performClick();
        }
    }

    /**
     * TRUE posts LoginSuccessEvent when both asset arguments are present; otherwise it restarts
     * SplashScreenActivity as a new task with auto-login disabled. Any other value, including
     * false or null, opens ShouldChangePasswordActivity and posts LoginRequiredEvent. In all three
     * paths the hosting activity is finished afterwards.
     */
    private void onLoginResult(Boolean result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (result == Boolean.TRUE) {
            if (assetTitle != null && carouselElement != null) {
                EventBus.getDefault().post(new LoginSuccessEvent(assetTitle, carouselElement));
            } else {
                canLogin = false;
                // Restart from the splash screen
                Intent splashActivityIntent = new Intent(getContext(), SplashScreenActivity.class);
                splashActivityIntent.putExtra("should_auto_login_extra", false);
                splashActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(splashActivityIntent);
            }
        } else {
            // Navigate to the credentials update page
            Intent updateCredentialsIntent = new Intent(getActivity(), ShouldChangePasswordActivity.class);
            startActivity(updateCredentialsIntent);
            EventBus.getDefault().post(new LoginRequiredEvent());
        }
        getActivity().finish();
    }

    /**
     * The emitted value is not inspected. Any emission, true or false, re-enables the Done action
     * and hides the progress bar.
     */
    private void onLoginError(Boolean hasError) {
        Log.d("AcmeLogin", "errorLoginLiveDataObserver = true");
        // Allow a new login attempt after an error
        canLogin = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The translation dictionary itself is unused; its arrival only triggers setup. loadOperators
     * runs first because setupKeyboard checks the visibility it sets, and the form is revealed
     * last.
     */
    private void onOperatorsLoaded(Dictionary<Integer, String> dicTranslations) {
        loadOperators();
        setupKeyboard();
        loginFormLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With more than one operator, the spinner row is shown and the first operator is preselected
     * before the adapter is set. Each later selection stores operators.get(position) and refreshes
     * the keyboard; for example, position 2 of three selects the third operator. A single operator
     * is selected without showing the row, and an empty list selects nothing.
     */
    private void loadOperators() {
        final List<Operator> operators = OperatorSelector.getInstance().getOperators(getContext());

        if (operators.size() > 1) {
            layoutOperators.setVisibility(View.VISIBLE);
            OperatorSelector.getInstance().setSelectedOperator(operators.get(0));

            ArrayAdapter<Operator> adapter = new ArrayAdapter<>(getContext(), R.layout.login_spinner_item, operators);
            operatorsSpinner.setAdapter(adapter);

            operatorsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
                    OperatorSelector.getInstance().setSelectedOperator(operators.get(position));
                    keyboard.refresh();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    OperatorSelector.getInstance().setSelectedOperator(operators.get(0));
                    keyboard.refresh();
                }
            });
        } else if (operators.size() == 1) {
            OperatorSelector.getInstance().setSelectedOperator(operators.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_forgot_password:
                // The hosting context must be a LoginActivity. ForgotPasswordFragment replaces the
                // login container, under the tag ForgotPasswordFragment, only when the info
                // dialog's OK button is pressed.
                LoginActivity loginActivity = (LoginActivity) getContext();

                DialogHelper.showInfoDialog(loginActivity, R.string.fragment_login_forgot_your_password,
                        R.string.fragment_login_forgot_your_password_message, R.string.ok,
                        (dialog, which) -> loginActivity.replaceFragment(R.id.login_container,
                                new ForgotPasswordFragment(), "ForgotPasswordFragment", true));
                break;
            case R.id.txt_create_account:
                startActivity(new Intent(getContext(), RegistrationActivity.class));
                break;
        }
    }

    public void resetState() {

    }

    public boolean canGoBack() {
        return false;
    }
}
