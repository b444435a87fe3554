/*
 * Validates login and registration form fields and shows or hides an inline error row. Each
 * validate method reads an input's text and checks it with the matching predicate. On failure it
 * makes errorLayout visible, sets a message on its R.id.error_message TextView and returns false.
 * On success it sets errorLayout to INVISIBLE and returns true. INVISIBLE keeps the row's space in
 * the layout, so the form does not shift when errors toggle.
 */
package app.player.support;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.rocstar.tv.es.R;

public class InputValidator {

    public static boolean validateEmail(TextInputEditText input, RelativeLayout errorLayout) {
        String data = input.getText().toString();

        if (!isValidEmail(data)) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            msg.setText(R.string.fragment_login_error_email_not_found);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    public static boolean isValidEmail(String data) {
        // Null or empty strings fail before the pattern is tried, and the platform EMAIL_ADDRESS
        // pattern must match the whole string.
        return !TextUtils.isEmpty(data) && Patterns.EMAIL_ADDRESS.matcher(data).matches();
    }

    public static boolean validateNotEmpty(EditText input, RelativeLayout errorLayout) {
        String data = input.getText().toString();

        if (!isNotEmpty(data)) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            // An empty field reuses the invalid-password message.
            msg.setText(R.string.fragment_login_error_password_invalid);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * Throws on null. Input made only of whitespace counts as not empty.
     */
    public static boolean isNotEmpty(String password) {
        return password.length() > 0;
    }

    public static boolean validatePassword(EditText input, RelativeLayout errorLayout) {
        String password = input.getText().toString();

        if (!isValidPassword(password)) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            msg.setText(R.string.fragment_login_error_password_invalid);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    public static boolean isValidPassword(String password) {
        // Checks length only, with no rules on character classes: 8 or more characters pass, so
        // 12345678 passes and 1234567 fails.
        return password.length() > 7;
    }

    public static boolean isValidShortPhone(String string) {
        // The string must match the platform PHONE pattern and be exactly 8 characters long.
        // Separators such as spaces count toward the 8.
        return string != null && string.length() != 0 && Patterns.PHONE.matcher(string).matches() && string.length() == 8;
    }

    public static boolean isValidLongPhone(String string) {
        // Same as isValidShortPhone, but exactly 11 characters.
        return string != null && string.length() != 0 && Patterns.PHONE.matcher(string).matches() && string.length() == 11;
    }

    public static boolean validatePin(EditText input, RelativeLayout errorLayout) {
        String password = input.getText().toString();

        if (!isValidPin(password)) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            msg.setText(R.string.fragment_login_error_pin_invalid);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    public static boolean isValidPin(String password) {
        // Exactly four characters. Which characters they are is not checked here.
        return password.length() == 4;
    }

    public static boolean validateShortPhone(TextInputEditText input, RelativeLayout errorLayout) {
        String phone = input.getText().toString();

        if (!isValidShortPhone(phone)) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            msg.setText(R.string.fragment_forgot_password_error_phone);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    public static boolean validateLongPhone(TextInputEditText input, RelativeLayout errorLayout) {
        String phone = input.getText().toString();

        if (!isValidLongPhone(phone)) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            msg.setText(R.string.fragment_forgot_password_error_phone);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    public static boolean validateRepeatPassword(EditText password, EditText repeatPassword, RelativeLayout errorLayout) {
        String passwordInput = String.valueOf(password.getText());
        String repeatPasswordInput = String.valueOf(repeatPassword.getText());

        // Either field being empty fails. Otherwise the texts must match exactly, case included,
        // so abc against ABC fails.
        boolean isRepeatPasswordEmpty = passwordInput.isEmpty() || repeatPasswordInput.isEmpty();
        boolean isPasswordNotEqualToRepeatPassword = !passwordInput.isEmpty() && !repeatPasswordInput.equals(passwordInput);

        if (isRepeatPasswordEmpty || isPasswordNotEqualToRepeatPassword) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            msg.setText(R.string.fragment_login_error_repeat_password_invalid);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }

    /**
     * Same rules as validateRepeatPassword, with the repeat-PIN message.
     */
    public static boolean validateRepeatPin(EditText pin, EditText repeatPin, RelativeLayout errorLayout) {
        String pinInput = String.valueOf(pin.getText());
        String repeatPinInput = String.valueOf(repeatPin.getText());

        boolean isRepeatPinEmpty = pinInput.isEmpty() || repeatPinInput.isEmpty();
        boolean isPinNotEqualToRepeatPin = !pinInput.isEmpty() && !repeatPinInput.equals(pinInput);

        if (isRepeatPinEmpty || isPinNotEqualToRepeatPin) {
            errorLayout.setVisibility(View.VISIBLE);
            TextView msg = errorLayout.findViewById(R.id.error_message);
            msg.setText(R.string.fragment_login_error_repeat_pin_invalid);
            return false;
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            return true;
        }
    }
}
