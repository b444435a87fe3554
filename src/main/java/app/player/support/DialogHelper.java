/*
 * Builds and shows AlertDialogs for the rest of the app. Most methods are thin wrappers over
 * AlertDialog.Builder that differ in theme, cancelability, number of buttons, and whether texts
 * are resource ids or ready-made strings. showInfoDialog routes through showThemedDialog, and
 * showStringDialog through showCancelableStringDialog. Two dialogs are driven by timers:
 * showCounterDialog binds a caller-owned RemoteCountdown to an on-screen counter and cancels the
 * dialog when it finishes, and showPremiumCountdownDialog runs its own CountDownTimer until a
 * content's start time and stops it on dismiss.
 */
package app.player.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.model.ContentAsset;
import com.rocstar.tv.es.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Instant;

public class DialogHelper {

    /**
     * The countdown is not started here. The caller owns it, and its ticks update the counter
     * text.
     */
    public static void showCounterDialog(final Activity activity, int title, int text, RemoteCountdown countdown) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View promptsView = activity.getLayoutInflater().inflate(R.layout.custom_counter_dialog_view, null);
        AlertDialog dialog = builder.create();
        dialog.setView(promptsView);

        final TextView counterText = promptsView.findViewById(R.id.dialogCounter);

        countdown.setListener(new RemoteCountdown.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are shown in whole minutes: 125000 ms left gives 125000 / 60000 = 2,
                // because long division truncates.
                counterText.setText(String.format(activity.getString(R.string.remote_not_active_counter_message), (millisUntilFinished/60000)));
            }

            @Override
            public void onFinish() {
                Log.d("TIMEER","onDismiss");
                AppLog.logFor(getClass(),"onDismiss");
                // cancel rather than dismiss, so any cancel listener also fires when the countdown
                // runs out.
                dialog.cancel();
            }
        });

        // any key press restarts the countdown
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                countdown.restart();
                // Returning false lets the dialog still handle the key normally after the restart.
                return false;
            }
        });

        //show dialog
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Pins the dialog to the top-right corner, offset 50 px from the right and top edges. The
        // params object is the window's own attributes, so the changes take effect when the dialog
        // is shown.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = 50;
        params.y = 50;
        dialog.show();

        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Cancelable info dialog styled with DatePickerDialogTheme, with a single neutral button.
     */
    public static void showInfoDialog(Activity activity, int title, int text, int button, DialogInterface.OnClickListener listener) {
        showThemedDialog(activity, true, title, text, button, listener);
    }

    /**
     * Has no title and cannot be dismissed with back, so the button is the only way out. Uses the
     * default theme.
     */
    public static void showNonCancelableDialog(Activity activity, int text, final int stringButton, DialogInterface.OnClickListener listener) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(text);
            builder.setNeutralButton(stringButton, listener);
            builder.setCancelable(false);
            builder.show();
    }

    public static void showStringDialog(Activity activity, String title, String text, String button, DialogInterface.OnClickListener listener) {
        showCancelableStringDialog(activity, true, title, text, button, listener);
    }

    /**
     * The flag is passed to setCancelable, which governs cancelling with the back button as well
     * as by touching outside.
     */
    public static void showThemedDialog(Activity activity, boolean isCanceledOnTouchOutside, int title, int text, int button, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DatePickerDialogTheme);
        builder.setCancelable(isCanceledOnTouchOutside);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setNeutralButton(button, listener);
        builder.show();
    }

    public static void showTwoButtonDialog(Activity activity, boolean isCanceledOnTouchOutside, int title, int message,
                                           int positiveButtonText, DialogInterface.OnClickListener positiveButtonListener,
                                           int negativeButtonText, DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(isCanceledOnTouchOutside);
        builder.setMessage(message);
        // Each button click runs its listener, which may be null, and then dismisses the dialog.
        builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        builder.show();
    }

    /**
     * Generate and show an alert dialog
     *
     * @param activity             Activity
     * @param isCanceledOnTouchOutside If the dialog can be cancelled
     * @param title                Translated String for dialog title
     * @param text                 Translated string for dialog text
     * @param button               Button text
     * @param listener             On click listener for dialog button, may be null
     */
    public static void showCancelableStringDialog(Activity activity, boolean isCanceledOnTouchOutside, String title, String text, String button, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(isCanceledOnTouchOutside);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setNeutralButton(button, listener);
        builder.show();
    }

    /**
     * Shows a non-cancelable dialog that counts down to the content's start and updates once a
     * second.
     */
    public static void showPremiumCountdownDialog(Activity activity, ContentAsset contentAsset) {

        DateTime startDate = new DateTime();
        // Despite the name, this is the current time in epoch millis, subtracted from the start
        // time below.
        long distance = startDate.getMillis();

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.dialog_premium_content_title);
        dialog.setMessage("");
        dialog.setCancelable(false);
        dialog.setPositiveButton(activity.getResources().getString(R.string.ok), (d, witch) -> d.dismiss() );
        // show returns the AlertDialog, so the timer and the dismiss listener can reach it.
        AlertDialog dialogView = dialog.show();

        long diff;

        // The start time comes from the asset's start date when one is set; otherwise the title's
        // licensing window start is parsed as an ISO instant. diff is the number of millis until
        // then.
        if(contentAsset.getStartDate() != null) {
            diff = contentAsset.getStartDate().getMillis() - distance;
        } else {
            diff = (Instant.parse(contentAsset.getTitle().getFormattedLicensingWindowStart()).getMillis() - distance);
        }

        CountDownTimer timer = new CountDownTimer(diff, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.setTimeInMillis(Long.parseLong(String.valueOf(millisUntilFinished)));
                // Hours are not wrapped into days, so 90061000 ms left (1 day, 1 h, 1 min, 1 s)
                // shows as 25:01:01.
                long hours = TimeUnit.MILLISECONDS.toHours(calendar.getTimeInMillis());
                String formattedTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                String message = activity.getString(R.string.fragment_open_video_live_starts_in, formattedTime);
                dialogView.setMessage(message);

            }

            @Override
            public void onFinish() {
            }
        };

        timer.start();

        // When the start time has already passed, the timer is cancelled at once and the message
        // shows the subtitle text instead of a countdown.
        if(diff <= 0){
            dialogView.setMessage(activity.getResources().getString(R.string.dialog_premium_content_subtitle));
            timer.cancel();
        }

        // Stops the ticks once the dialog is gone, so the timer no longer writes to a dismissed
        // dialog.
        dialogView.setOnDismissListener(dialog1 -> timer.cancel());
    }

    /**
     * checkedItem is the index selected in advance. listener receives each tapped index, and
     * tapping an item does not close the dialog by itself.
     */
    public static void showSingleChoiceDialog(Activity activity, List<String> items, int checkedItem, DialogInterface.OnClickListener listener) {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(adapter, checkedItem, listener);
        builder.show();
    }
}
