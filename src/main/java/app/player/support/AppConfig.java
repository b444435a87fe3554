package app.player.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.TVPlayApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The server addresses and the settings kept on the device (preference file "app_config").
 * Several getters read one stored value under other names; each key lists them.
 */
public class AppConfig {

    /**
     * The API root, ending in "/". It is a setting (system property app.baseUrl), and
     * SplashScreenActivity may replace it through setBaseUrl before the first request.
     */
    public static String baseUrl;

    /**
     * The same server without the trailing "/", since image and logo paths start with "/".
     */
    public static String BASE_URL;

    public static String IMAGE_BASE_URL;

    public static String imageBaseUrl;

    /**
     * Web login pages, and the redirect that hands the login back to the app. The redirect paths
     * already hold a query, so SplashScreenActivity appends "&" and the page's query.
     */
    public static final String tvLoginPath = "sb/weblogin?device=tv";

    public static final String webLoginPath = "sb/weblogin?device=mobile";

    public static final String tvRedirectPath = "sb/login/code?deviceType=STB";

    public static final String webRedirectPath = "sb/login/code?deviceType=MOBILE";

    public static String redirectUrl;

    /**
     * Replaces the server, and with it the addresses made from it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        BASE_URL = baseUrl.replaceAll("/+$", "");
        IMAGE_BASE_URL = BASE_URL;
        imageBaseUrl = IMAGE_BASE_URL;
        redirectUrl = BASE_URL + "/sb/weblogin/done";
    }

    static {
        setBaseUrl(System.getProperty("app.baseUrl", "http://127.0.0.1:8080/"));
    }

    public static String searchUrl;

    private static final String PREFERENCES = "app_config";

    private static final String KEY_LANGUAGE = "language";
    // Written as payment method, read as audio language.
    private static final String KEY_AUDIO_LANGUAGE = "audio_language";
    // Written as payment expiry, read as subtitle language.
    private static final String KEY_SUBTITLE_LANGUAGE = "subtitle_language";
    private static final String KEY_MOBILE_DATA_ENABLED = "mobile_data_enabled";
    // Written as operator id, read as version code, region id and dashboard id.
    private static final String KEY_OPERATOR_ID = "operator_id";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGIN_CODE = "login_code";
    private static final String KEY_TRIAL_USED = "trial_used";
    private static final String KEY_TRIAL_EXPIRED = "trial_expired";
    private static final String KEY_DEVICE_UUID = "device_uuid";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SETTING_KEY = "setting_key";
    private static final String KEY_SETTING_VALUE = "setting_value";

    /**
     * The tenant used while no operator has been stored.
     */
    private static final String DEFAULT_OPERATOR_ID = "1";

    private static boolean autoLoginRunning;

    private static SharedPreferences prefs() {
        return TVPlayApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return prefs().getString(key, null);
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The UI language code, or null when none was chosen.
     */
    public static String getLanguage() {
        return getString(KEY_LANGUAGE);
    }

    public static String getLanguage(Context context) {
        return getLanguage() != null ? getLanguage() : AuthUtils.getDefaultLanguage(context);
    }

    public static void setLanguage(String language) {
        putString(KEY_LANGUAGE, language);
    }

    public static String getPaymentMethod() {
        return getString(KEY_AUDIO_LANGUAGE);
    }

    public static void setPaymentMethod(String audioLanguage) {
        putString(KEY_AUDIO_LANGUAGE, audioLanguage);
    }

    public static String getAudioLanguage() {
        return getString(KEY_AUDIO_LANGUAGE);
    }

    public static String getPaymentExpiry() {
        return getString(KEY_SUBTITLE_LANGUAGE);
    }

    public static void setPaymentExpiry(String subtitleLanguage) {
        putString(KEY_SUBTITLE_LANGUAGE, subtitleLanguage);
    }

    public static String getSubtitleLanguage() {
        return getString(KEY_SUBTITLE_LANGUAGE);
    }

    public static void setMobileDataEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_MOBILE_DATA_ENABLED, enabled).apply();
    }

    public static boolean isMobileDataDisabled() {
        return !prefs().getBoolean(KEY_MOBILE_DATA_ENABLED, true);
    }

    public static boolean isWifiOnly() {
        return isMobileDataDisabled();
    }

    public static void saveCredentials(String user, String password) {
        prefs().edit().putString(KEY_USER, user).putString(KEY_PASSWORD, password).apply();
    }

    public static Pair<String, String> getCredentials() {
        return new Pair<>(getString(KEY_USER), getString(KEY_PASSWORD));
    }

    /**
     * The code for a token login, or null when none is stored.
     */
    public static String getLoginCode() {
        return getString(KEY_LOGIN_CODE);
    }

    public static boolean isTrialUsed() {
        return prefs().getBoolean(KEY_TRIAL_USED, false);
    }

    public static boolean isTrialExpired() {
        return prefs().getBoolean(KEY_TRIAL_EXPIRED, false);
    }

    public static boolean isAutoLoginRunning() {
        return autoLoginRunning;
    }

    public static void startAutoLogin() {
        autoLoginRunning = true;
    }

    /**
     * The operator (tenant) id chosen at login.
     */
    public static void setOperatorId(String operatorId) {
        putString(KEY_OPERATOR_ID, operatorId);
    }

    /**
     * The stored operator id, or the default tenant while none is stored.
     */
    public static String getVersionCode() {
        String operatorId = getString(KEY_OPERATOR_ID);
        return operatorId != null ? operatorId : DEFAULT_OPERATOR_ID;
    }

    public static String getRegionId() {
        return getString(KEY_OPERATOR_ID);
    }

    public static String getDashboardId() {
        return getString(KEY_OPERATOR_ID);
    }

    static void setCountry(String country) {
        putString(KEY_COUNTRY, country);
    }

    public static String getCountry(Context context) {
        return getString(KEY_COUNTRY);
    }

    public static String getCountryCode() {
        return getString(KEY_COUNTRY);
    }

    /**
     * The hardware address of the wired or Wi-Fi interface, or null when none is readable.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                String name = networkInterface.getName();
                if (address != null && address.length == 6 && (name.startsWith("eth") || name.startsWith("wlan"))) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        if (mac.length() > 0) {
                            mac.append(':');
                        }
                        mac.append(String.format("%02X", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            AppLog.error("AppConfig", "Could not read the MAC address", e);
        }
        return null;
    }

    public static String getEmail() {
        return getString(KEY_EMAIL);
    }

    /**
     * Made once per installation and kept.
     */
    public static String getDeviceUuid() {
        String uuid = getString(KEY_DEVICE_UUID);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            putString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static void setUserId(int userId) {
        prefs().edit().putInt(KEY_USER_ID, userId).apply();
    }

    public static void setSettingKey(String key) {
        putString(KEY_SETTING_KEY, key);
    }

    public static void setSettingValue(String value) {
        putString(KEY_SETTING_VALUE, value);
    }

    /**
     * Removes every stored setting except the installation's device id.
     */
    public static void clear() {
        String uuid = getDeviceUuid();
        prefs().edit().clear().putString(KEY_DEVICE_UUID, uuid).apply();
    }
}
