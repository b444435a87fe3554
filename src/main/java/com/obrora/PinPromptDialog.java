package com.obrora;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.viewmodel.ChangePinViewModel;

import com.network.responses.login.UserInfo;
import com.rocstar.tv.es.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Parental PIN prompt. The PIN is checked by the backend as soon as four digits are entered; when
 * it is accepted the prompt closes and the callback given to show runs, otherwise the field is
 * cleared for another try. Over the player the prompt lies in the given container; for the
 * settings screen it opens in a dialog.
 */
public class PinPromptDialog {

    private static final int PIN_LENGTH = 4;

    private final ViewGroup container;
    private final UserInfo user;
    private final ChangePinViewModel viewModel;
    private final Context context;
    private EditText pinInput;
    private AlertDialog dialog;

    public PinPromptDialog(ViewGroup container, ChangePinViewModel viewModel, Context context) {
        this(container, null, viewModel, context);
    }

    public PinPromptDialog(UserInfo user, ChangePinViewModel viewModel, Context context) {
        this(null, user, viewModel, context);
    }

    private PinPromptDialog(ViewGroup container, UserInfo user, ChangePinViewModel viewModel, Context context) {
        this.container = container;
        this.user = user;
        this.viewModel = viewModel;
        this.context = context;
    }

    /**
     * A user known to have no PIN has nothing to enter, so onUnlocked runs at once.
     */
    public void show(final Runnable onUnlocked) {
        if (user != null && !user.isPinProtected()) {
            onUnlocked.run();
            return;
        }

        pinInput = (EditText) LayoutInflater.from(context).inflate(R.layout.pin_prompt, container, false);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PIN_LENGTH) {
                    checkPin(s.toString(), onUnlocked);
                }
            }
        });

        if (container != null) {
            // Back closes the prompt instead of reaching the screen below.
            pinInput.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            });
            container.addView(pinInput);
        } else {
            dialog = new AlertDialog.Builder(context).setView(pinInput).create();
            dialog.show();
        }
        pinInput.requestFocus();
    }

    private void checkPin(String pin, final Runnable onUnlocked) {
        viewModel.requestPinReset(pin).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    dismiss();
                    onUnlocked.run();
                } else {
                    Toast.makeText(context, R.string.fragment_login_wrong_pin, Toast.LENGTH_SHORT).show();
                    pinInput.setText("");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(context, R.string.communication_error, Toast.LENGTH_SHORT).show();
                pinInput.setText("");
            }
        });
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            container.removeView(pinInput);
        }
    }
}
