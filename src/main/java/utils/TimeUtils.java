package utils;

import java.util.Calendar;

/**
 * Clock times ("HH:mm", "HH:mm:ss") and durations in seconds.
 */
public class TimeUtils {

    /**
     * "yyyy-MM-dd'T'HH:mm" to "HH:mm".
     */
    public static String formatTime(String dateTime) {
        return dateTime == null ? null : dateTime.substring(dateTime.indexOf('T') + 1);
    }

    /**
     * "HH:mm" or "HH:mm:ss" to seconds, e.g. "20:00" gives 72000 and "01:30:00" gives 5400.
     */
    public static int parseSeconds(String time) {
        String[] parts = time.split(":");
        int seconds = Integer.parseInt(parts[0].trim()) * 3600 + Integer.parseInt(parts[1].trim()) * 60;
        if (parts.length > 2) {
            seconds += Integer.parseInt(parts[2].trim());
        }
        return seconds;
    }

    /**
     * Seconds from the clock time "HH:mm" today until now: the live point of an event that
     * started then.
     */
    public static long parseMillis(String time) {
        Calendar now = Calendar.getInstance();
        int nowSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        int elapsed = nowSeconds - parseSeconds(time);
        return elapsed < 0 ? elapsed + 24 * 3600 : elapsed;
    }

    public static int toSeconds(int millis) {
        return millis / 1000;
    }
}
