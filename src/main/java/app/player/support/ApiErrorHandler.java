/*
 * Turns failed Retrofit responses into error dialogs the user sees. Each public method switches on
 * the HTTP code and picks title, message and button string resources, then hands them to
 * DialogHelper; a null response falls back to showCommunicationError. For 409 responses,
 * parseStatusCode reads the "statusCode" field of the JSON error body to tell cases apart, and an
 * ALREADY_EXISTS status gets a button that opens LoginActivity. The methods keep no state and need
 * a live Activity, which both hosts the dialog and starts the login screen.
 */
package app.player.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.rocstar.tv.es.R;
import com.view.activities.LoginActivity;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ApiErrorHandler {

    /**
     * Returns "" when response.errorBody() is null, the JSON cannot be read, or it lacks "statusCode".
     * Callers can therefore compare the result without a null check.
     */
    private static String parseStatusCode(Response response) {

        String data = "";
        if (response.errorBody() != null) {
            try {
                // string() reads the OkHttp error body stream, which can be consumed only once, so
                // a response should be parsed a single time. getString throws JSONException when
                // the key is missing, which lands in the catch and leaves data as "".
                data = new JSONObject(response.errorBody().string()).getString("statusCode");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    /**
     * Generic failure dialog. Its single OK button only closes it, because the listener is null.
     */
    public static void showCommunicationError(Activity activity){
        DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
    }

    /**
     * Shows one dialog for a failed response. Example: a 409 whose body has statusCode
     * "already_exists" matches case-insensitively and offers a log-in button. A 409 with any other
     * or unreadable body shows the server error, and 404 asks to try later. Every other code,
     * including 424 and 500, shows the communication error.
     */
    public static void showErrorForResponse(Activity activity, Response response){
        if (response != null) {
            switch (response.code()) {
                case 409:
                    if (parseStatusCode(response).equalsIgnoreCase("ALREADY_EXISTS")) {
                        // AlertDialog dismisses itself after a button click, so the listener only
                        // has to start LoginActivity.
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.fragment_partner_registration_error_msisdn_already_exist, R.string.fragment_login_button_label_log_in, (dialog1, which) -> openLoginScreen(activity, dialog1, which));
                    } else {
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.server_error, R.string.ok, null);
                    }
                    break;
                case 404:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.error_not_found, R.string.try_again_later, null);
                    break;
                // 424 shows the same dialog as the default branch.
                case 424:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;
                default:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;
            }
        } else {
            showCommunicationError(activity);
        }
    }

    /**
     * Works like showErrorForResponse but for phone-number registration. msisdn is only used to
     * fill the NOT_RECOGNIZED message, and 500 gets its own server-error branch instead of falling
     * through to the communication error.
     */
    public static void showMsisdnError(Activity activity, Response response, String msisdn){
        if (response != null) {
            switch (response.code()) {
                case 409:
                    // Parsed once into a local, because the error body can be read only once and
                    // is compared twice below.
                    String statusCode = parseStatusCode(response);
                    // For NOT_RECOGNIZED, the caller's partner name is inserted into the message text.
                    if(statusCode.equalsIgnoreCase("NOT_RECOGNIZED")) {
                        // getString with a format argument puts msisdn into the placeholder of the
                        // string resource. The result is a plain String, so the dialog goes
                        // through showStringDialog rather than the resource-id variant.
                        DialogHelper.showStringDialog(activity, activity.getString(R.string.error), activity.getString(R.string.fragment_partner_registration_error_msisdn, msisdn), activity.getString(R.string.ok), null);
                    } else if(statusCode.equalsIgnoreCase("ALREADY_EXISTS")) {
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.fragment_partner_registration_error_msisdn_already_exist, R.string.fragment_login_button_label_log_in, (dialog1, which) -> openLoginScreenFromMsisdn(activity, dialog1, which));
                    } else {
                        DialogHelper.showInfoDialog(activity, R.string.error, R.string.server_error, R.string.ok, null);
                    }
                    break;
                case 404:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.error_not_found, R.string.try_again_later, null);
                    break;
                case 500:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.server_error, R.string.ok, null);
                    break;
                case 424:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;
                default:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.communication_error, R.string.ok, null);
                    break;
            }
        } else {
            showCommunicationError(activity);
        }
    }

    /**
     * Only 409 and 408 show a dialog. Any other value of response.code() shows nothing. On the 408
     * dialog, the first button runs listener and the second just closes it.
     */
    public static void handleTimeoutError(Activity activity, Response response, DialogInterface.OnClickListener listener){
        // A null response still shows the communication error, unlike unmatched codes, which show
        // nothing.
        if (response != null) {
            switch (response.code()) {
                case 409:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.time_out_error, R.string.ok, null);
                    break;
                case 408:
                    // Passing false makes the dialog non-cancelable, so the user must press resend
                    // or OK.
                    DialogHelper.showTwoButtonDialog(activity, false, R.string.error, R.string.time_out_error, R.string.fragment_send_code_resend_the_code, listener, R.string.ok, null);
                    break;
            }
        } else {
            showCommunicationError(activity);
        }
    }

    /**
     * Shows the wrong-OTP message for 409, 412 and 408 alike. Every other code shows nothing, so
     * the caller must handle those itself.
     */
    public static void handleOtpError(Activity activity, Response response, DialogInterface.OnClickListener listener){
        if (response != null) {
            switch (response.code()) {
                case 409:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.wrong_otp_error, R.string.ok, null);
                    break;
                case 412:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.wrong_otp_error, R.string.ok, null);
                    break;
                case 408:
                    DialogHelper.showInfoDialog(activity, R.string.error, R.string.wrong_otp_error, R.string.ok, null);
                    break;
            }
        } else {
            showCommunicationError(activity);
        }
    }

    /**
     * Adapter for a dialog click. The dialog and button index are ignored, and only the login
     * screen is started from activity.
     */
    private static void openLoginScreen(Activity activity, DialogInterface dialogInterface, int i) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * Behaves the same as openLoginScreen and serves as the ALREADY_EXISTS handler for the
     * phone-number flow.
     */
    private static void openLoginScreenFromMsisdn(Activity activity, DialogInterface dialogInterface, int i){
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

}
