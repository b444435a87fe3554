package app.player.support;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Guide windows already requested, so the same window is not fetched twice. A window is the
 * 8 hours around a time; times in the same 4-hour block share a key.
 */
public class EpgCacheUtil {

    private static final long BLOCK_MS = TimeUnit.HOURS.toMillis(4);

    /**
     * How far before and after now the guide reaches.
     */
    private static final long RANGE_MS = TimeUnit.DAYS.toMillis(7);

    private static final Map<String, Long> windows = new ConcurrentHashMap<>();

    public static boolean isOutOfRange(long time, long now) {
        return Math.abs(time - now) > RANGE_MS;
    }

    public static String buildKey(long time, ArrayList<String> channelIds) {
        return (time / BLOCK_MS) + ":" + channelIds;
    }

    public static boolean isCached(String key) {
        return windows.containsKey(key);
    }

    public static void put(String key, long time) {
        windows.put(key, time);
    }

    public static void remove(String key) {
        windows.remove(key);
    }

    public static void clear() {
        windows.clear();
    }
}
