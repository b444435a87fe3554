/*
 * Formats epoch milliseconds as 24-hour "HH:mm" times and day names with Joda, in the default zone
 * and locale, and loads images with Picasso.
 */
package app.epg;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EpgUtils {

    /**
     * Joda formatters are immutable, so one static instance serves every call.
     */
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");

    public static String formatTime(long millis) {
        return formatter.print(millis);
    }

    public static String dayOfWeekText(long millis) {
        return new LocalDate(millis).dayOfWeek().getAsText();
    }

    /**
     * Requests for an image from the provided URL and sets it in the target.
     */
    public static void loadImageInto(Context context, String uri, int width, int height, Target Target) {
        // With a target, the image goes through ImageLoader, which prefixes the base URL. Without
        // one, Picasso only fetches the image into its cache, using the URI as given.
        if (Target != null) {
            ImageLoader.create(context)
                    .loadImage(uri, Target, height, width, true);
        } else {
            Picasso
                    .get()
                    .load(uri)
                    .resize(width, height).centerCrop()
                    .fetch();
        }
    }
}
