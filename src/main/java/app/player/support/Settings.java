/*
 * Static getters that pass straight through to AuthUtils and AppConfig; nothing is cached here, so
 * each call reads the current value.
 */
package app.player.support;

import android.content.Context;

/**
 * Read-only view of the language, country and tenant settings.
 */
public class Settings {

    public static String getLanguage() {
        return AuthUtils.getLanguage();
    }

    /**
     * Gives the same value as getLanguage.
     */
    public static String getPreferredLanguage() {
        return AuthUtils.getLanguage();
    }

    public static String getCountryCode(Context context) {
        return AppConfig.getCountry(context);
    }

    public static int getTenantId(Context context) {
        return AuthUtils.getTenantId(context);
    }
}
