package support;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Times in the guide's ISO-8601 form, for an event made up for a channel without a guide.
 */
public class DateUtils {

    public static String getCurrentTime() {
        return new DateTime(DateTimeZone.UTC).toString();
    }

    /**
     * One day from now.
     */
    public static String getEndTime() {
        return new DateTime(DateTimeZone.UTC).plusDays(1).toString();
    }
}
