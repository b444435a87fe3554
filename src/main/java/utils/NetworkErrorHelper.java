package utils;

import android.app.Activity;

import com.rocstar.tv.es.R;

import app.player.support.DialogHelper;

public class NetworkErrorHelper {

    /**
     * An error dialog with the given connection message.
     */
    public static void show(Activity activity, String message) {
        DialogHelper.showStringDialog(activity, activity.getString(R.string.error), message, activity.getString(R.string.ok), null);
    }
}
