package app.player.support;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.network.responses.TokenResponse;

import okhttp3.Headers;

/**
 * The session token: read from a login response's headers or a token response's body.
 */
public class TokenUtil {

    /**
     * The response header that carries the token; ApiClient sends it back under the same name.
     */
    private static final String TOKEN_HEADER = "Authorization";

    public static String parseToken(Headers headers) {
        return headers.get(TOKEN_HEADER);
    }

    public static String extractToken(Headers headers) {
        return parseToken(headers);
    }

    public static String extract(Headers headers) {
        return parseToken(headers);
    }

    /**
     * The token of a TokenResponse body; null for any other body.
     */
    public static String parseToken(Object body) {
        return body instanceof TokenResponse ? ((TokenResponse) body).getToken() : null;
    }

    /**
     * Whether a token for a token login is stored on the device.
     */
    public static boolean hasToken(Context context) {
        return AppConfig.getLoginCode() != null;
    }

    /**
     * The session token lives in the app's AppSession, which the login and token responses fill;
     * there is nothing to load before a screen starts.
     */
    public static void initialize(Activity activity) {
    }

    public static void checkToken(Activity activity) {
    }

    public static void ensureToken(Context context) {
    }

    public static void refreshSession(Context context) {
    }

    /**
     * Whether the active network is a mobile (cellular) one.
     */
    public static boolean isMobileData(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
