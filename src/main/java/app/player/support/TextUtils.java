package app.player.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TextUtils {

    /**
     * Epoch milliseconds as the UTC "yyyy-MM-dd'T'HH:mm:ss" text the program details use.
     */
    public static String asString(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(millis));
    }
}
