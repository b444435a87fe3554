/*
 * Holds one static check that asks the application context's UiModeManager for the current mode
 * type. A missing service gives false instead of a null dereference.
 */
package support;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.TVPlayApplication;

public class DeviceUtils {

    /**
     * Whether the app runs on a television (leanback UI mode).
     */
    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) TVPlayApplication.getAppContext().getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
