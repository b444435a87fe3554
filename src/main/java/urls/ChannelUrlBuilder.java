package urls;

import android.net.Uri;

/**
 * The channel search: channels whose name matches, as their current guide events.
 */
public class ChannelUrlBuilder {

    private final boolean loggedIn;

    private final String query;

    private final int page;

    public ChannelUrlBuilder(boolean loggedIn, String query, int page) {
        this.loggedIn = loggedIn;
        this.query = query;
        this.page = page;
    }

    /**
     * Guests search the public catalogue. "page=" stays in the URL, so more pages can be asked for
     * by replacing it.
     */
    public String build() {
        return (loggedIn ? "/sb/" : "/sb/public/") + "search/channels?q=" + Uri.encode(query)
                + "&page=" + page + "&size=20&deviceType=STB";
    }
}
