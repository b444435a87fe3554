/*
 * On each broadcast it receives, shows the communication-error toast only when the intent's
 * EXTRA_NO_CONNECTIVITY flag is true. A broadcast without the flag reads as false and shows
 * nothing.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.rocstar.tv.es.R;

import app.player.support.ToastUtil;

/**
 * Tells the user when the device has lost its network connection.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            ToastUtil.show(context, context.getString(R.string.communication_error));
        }
    }
}
