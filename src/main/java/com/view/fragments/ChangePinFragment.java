/*
 * Lets the user add a PIN, change an existing one, or remove it. onCreate gets AccountViewModel,
 * and onCreateView reads the user's isPinProtected flag into hasOldPin, which decides the title,
 * hint, keyboard field list and which ChangePinViewModel call the Done action makes.
 * onActivityCreated obtains ChangePinViewModel and observes its result LiveData; the listeners set
 * up in onCreateView call that view model, so they depend on onActivityCreated having run.
 * Successful change or removal shows a non-cancelable dialog whose OK starts SplashScreenActivity
 * and finishes the current activity; failures show a dismiss-only dialog and leave the form open.
 */
package com.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.player.support.DialogHelper;
import app.player.support.InputValidator;
import app.viewmodel.AccountViewModel;
import app.viewmodel.ChangePinViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rocstar.tv.es.R;
import com.view.activities.SplashScreenActivity;
import com.obrora.KeyButton;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

import java.util.ArrayList;

import app.inject.AppComponent;

import retrofit2.Response;

public class ChangePinFragment extends BaseFragment {

    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.change_pin_title)
    TextView titleView;
    @BindView(R.id.oldPinWrapper)
    KeyEditWrapper oldPinWrapper;
    @BindView(R.id.oldPin)
    EditText oldPin;
    @BindView(R.id.pin)
    EditText pin;
    @BindView(R.id.repeatePin)
    EditText repeatePin;
    @BindView(R.id.old_pin_error_layout)
    RelativeLayout oldPinErrorLayout;
    @BindView(R.id.pin_error_layout)
    RelativeLayout pinErrorLayout;
    @BindView(R.id.repeat_pin_error_layout)
    RelativeLayout repeatPinErrorLayout;
    @BindView(R.id.kb)
    Keyboard keyboard;
    private Unbinder unbinder;
    /**
     * Assigned only in onActivityCreated; the Done action and the remove button both call it.
     */
    private ChangePinViewModel changePinViewModel;
    /**
     * Scoped to this fragment in onCreate; onCreateView reads its user, so onCreate must run
     * first.
     */
    private AccountViewModel viewModel;
    /**
     * True when the user already has a PIN; it controls whether the old PIN is shown, validated,
     * in keyboard navigation, and whether setPin or changePin is called.
     */
    private boolean hasOldPin = false;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isBottomNavigationVisible() {
        return true;
    }

    public static Fragment newInstance() {
        return new ChangePinFragment();
    }

    /**
     * OK only closes the dialog, so the user stays on the form and can retry.
     */
    private void showDeletePinError() {
        DialogHelper.showNonCancelableDialog(getActivity(),
                R.string.fragment_delete_pin_error,
                R.string.ok,
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
    }

    private void showPinDeletedAndExit() {
        // Captured before the dialog opens so the OK handler can finish this same activity after
        // starting the splash screen.
        Activity activity = getActivity();
        DialogHelper.showNonCancelableDialog(getActivity(),
                R.string.fragment_deleted_pin_success_message,
                R.string.ok,
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                    activity.finish();
                });
    }

    /**
     * Built directly with AlertDialog.Builder rather than DialogHelper; it is not cancelable, so
     * OK is the only way out, and it restarts at SplashScreenActivity.
     */
    private void showChangePinSuccess() {
        Activity activity = requireActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.empty);
            builder.setMessage(R.string.fragment_change_pin_success_message);
            builder.setNeutralButton(R.string.ok, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                activity.finish();
            });
            builder.show();
        }
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the progress view takes no layout space when hidden.
            loadingView.setVisibility(View.GONE);
        }
    }

    private void addOldPinWatcher() {
        oldPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides a stale old-PIN error as soon as the text changes; INVISIBLE keeps its
                // space so the form does not shift.
                oldPinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void addPinWatcher() {
        pin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                pinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Submission happens only from the repeat field's Done action. Validation short-circuits left
     * to right: if the new PIN fails, the old PIN and repeat are not checked, so their error
     * layouts are not updated on that attempt.
     */
    private void addRepeatPinWatcher() {
        repeatePin.setOnEditorActionListener((view, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) {
                if (InputValidator.validatePin(pin, pinErrorLayout) &&
                        ((!hasOldPin) || InputValidator.validatePin(oldPin, oldPinErrorLayout)) &&
                        InputValidator.validateRepeatPin(pin, repeatePin, repeatPinErrorLayout)
                ) {
                        // An existing PIN sends old and new values to setPin; otherwise changePin
                        // gets only the new one.
                        if (hasOldPin) {
                        changePinViewModel.setPin(oldPin.getText().toString(), pin.getText().toString());
                    } else {
                        changePinViewModel.changePin(pin.getText().toString());
                    }
                }
                // Done is consumed whether or not validation passed; any other action returns
                // false and is left to default handling.
                return true;
            }
            return false;
        });
        repeatePin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                repeatPinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Must run after ButterKnife.bind, because the watchers are attached to the bound EditText
     * fields.
     */
    private void setupListeners() {
        addOldPinWatcher();
        addPinWatcher();
        addRepeatPinWatcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
        // Read before the views are shaped below; it depends on viewModel from onCreate.
        hasOldPin = viewModel.getUser().isPinProtected();
        // Fills the @BindView fields from the inflated view; everything after this line uses them.
        unbinder = ButterKnife.bind(this, view);
        if (!hasOldPin) {
            // INVISIBLE keeps the old PIN row's space, so the other fields stay in place.
            oldPinWrapper.setVisibility(View.INVISIBLE);
            titleView.setText(getString(R.string.fragment_add_new_pin_title));
            pin.setHint(R.string.fragment_change_pin_add_new_pin);
        } else {
            titleView.setText(getString(R.string.fragment_change_pin_title));
            pin.setHint(R.string.fragment_change_pin_pin);
        }
        setupListeners();
        applyWindowInsets(view);

        // The old PIN field only takes part in keyboard navigation when a PIN already exists
        ArrayList<EditText> editTexts = new ArrayList<>();
        if (hasOldPin) {
            editTexts.add(oldPin);
        }
        editTexts.add(pin);
        editTexts.add(repeatePin);

        // Initial focus goes to the old PIN when one exists, else to the new PIN; the action
        // callback does nothing.
        keyboard.attach(hasOldPin ? oldPin : pin, editTexts, ChangePinFragment::onKeyboardAction);

        // Found by id rather than bound, so the binding class does not clear it.
        KeyButton keyButton = view.findViewById(R.id.custom_button);
        keyButton.setText(getString(R.string.remove_pin));
        keyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentActivity = requireActivity();
                if (fragmentActivity != null) {
                    DialogHelper.showTwoButtonDialog(fragmentActivity, true,
                            R.string.empty,
                            R.string.pin_delete_confirmation,
                            R.string.yes, (dialog, which) -> {
                                dialog.dismiss();
                                // Removal still requires the old PIN field to pass validation; on
                                // failure the dialog is already closed and only the error layout
                                // shows.
                                if (InputValidator.validatePin(oldPin, oldPinErrorLayout)) {
                                    changePinViewModel.changePassword(oldPin.getText().toString());
                                }
                            },
                            R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                            });
                }
            }
        });

        return view;
    }

    /**
     * Passed to the keyboard as its action callback; it has no effect.
     */
    private static void onKeyboardAction(View view) {

    }

    private void onLoadingChanged(Boolean isLoading) {
        // Only Boolean.TRUE shows the progress view; false or null hides it.
        setLoading(isLoading == Boolean.TRUE);
    }

    private void onChangePinSuccess(Boolean isChanged) {
        // A false or null value is ignored, so only a TRUE emission opens the success dialog.
        if (isChanged == Boolean.TRUE) {
            showChangePinSuccess();
        }
    }

    private void onPinDeleted(Boolean isChanged) {
        // Same rule as onChangePinSuccess: only TRUE triggers the removal dialog and exit.
        if (isChanged == Boolean.TRUE) {
            showPinDeletedAndExit();
        }
    }

    private void showWrongPinError() {
        DialogHelper.showNonCancelableDialog(getActivity(),
                R.string.fragment_login_wrong_pin,
                R.string.ok,
                (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
    }

    /**
     * The response is not inspected; the guard skips the dialog when the fragment has no activity.
     */
    private void onWrongPinError(Response error) {
        if (getActivity() != null) {
            showWrongPinError();
        }
    }

    private void onDeletePinError(Response error) {
        if (getActivity() != null) {
            showDeletePinError();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the fields bound in onCreateView.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        // Dependency injection runs after viewModel is obtained, before any view exists.
        AppComponent.get().inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers use the view lifecycle owner, so they are removed when the view is destroyed
        // and re-added with a new view.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::onLoadingChanged);
        changePinViewModel = ViewModelProviders.of(this).get(ChangePinViewModel.class);
        changePinViewModel.getPinChangeSuccess().observe(getViewLifecycleOwner(), this::onChangePinSuccess);
        changePinViewModel.getPasswordChangeSuccess().observe(getViewLifecycleOwner(), this::onPinDeleted);
        changePinViewModel.getPinChangeError().observe(getViewLifecycleOwner(), this::onWrongPinError);
        changePinViewModel.getPasswordChangeError().observe(getViewLifecycleOwner(), this::onDeletePinError);
    }
}
