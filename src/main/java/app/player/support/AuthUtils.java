package app.player.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.TVPlayApplication;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Language, country and fallback tenant, read from AppConfig. The getters are grouped by the value
 * they give; several names give the same value.
 */
public class AuthUtils {

    /**
     * The UI language code, the key of every localized titles map. Falls back to the default
     * language while none is chosen.
     */
    public static String getLanguage() {
        String language = AppConfig.getLanguage();
        return language != null ? language : getDefaultLanguage(TVPlayApplication.getAppContext());
    }

    public static String getLanguageKey() {
        return getLanguage();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    public static String getLanguageCode(Context context) {
        return getLanguage();
    }

    public static String getKey() {
        return getLanguage();
    }

    public static String getTitleKey() {
        return getLanguage();
    }

    public static String getCurrentLanguage() {
        return getLanguage();
    }

    public static String getProfileKey() {
        return getLanguage();
    }

    public static String getDeviceLanguage(Context context) {
        return getLanguage();
    }

    /**
     * The app's own language, from the country_code resource.
     */
    public static String getDefaultLanguage(Context context) {
        return context.getString(R.string.country_code);
    }

    public static void setLocale(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = new Locale(language);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * true: the audio and subtitle choices ("off" and the languages); false: the UI languages.
     */
    public static List<String> getItems(boolean active, Context context) {
        List<String> items = new ArrayList<>();
        if (active) {
            items.add(context.getString(R.string.language_off));
        }
        items.add(context.getString(R.string.language_short_es));
        items.add(context.getString(R.string.language_short_english));
        return items;
    }

    public static void setCountry(Context context, String country) {
        AppConfig.setCountry(country);
    }

    /**
     * The country code stored by setCountry.
     */
    public static String getUsername(Context context) {
        return AppConfig.getCountry(context);
    }

    public static String getAuthToken(Context context) {
        return AppConfig.getCountry(context);
    }

    public static String getToken(Context context) {
        return AppConfig.getCountry(context);
    }

    /**
     * The phone dial code without "+", e.g. "34".
     */
    public static String getCountryCode(Context context) {
        return context.getString(R.string.mobile_phone_code).replace("+", "");
    }

    /**
     * The tenant used when no profile is logged in: the operator stored at login.
     */
    public static int getTenantId(Context context) {
        return Integer.parseInt(AppConfig.getVersionCode());
    }

    public static int getProfileId(Context context) {
        return getTenantId(context);
    }

    public static int getDefaultPageSize(Context context) {
        return getTenantId(context);
    }

    public static int getScreenWidth(Context context) {
        return getTenantId(context);
    }
}
