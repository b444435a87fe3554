package urls;

import android.net.Uri;

import com.model.ContentFilter;

/**
 * The catalogue search for one kind of content (the filter's content types or asset type).
 */
public class AssetUrlBuilder {

    private final boolean loggedIn;

    private final ContentFilter filter;

    private final String query;

    private final int tenantId;

    private final int page;

    public AssetUrlBuilder(boolean loggedIn, ContentFilter filter, String query, int tenantId, int page) {
        this.loggedIn = loggedIn;
        this.filter = filter;
        this.query = query;
        this.tenantId = tenantId;
        this.page = page;
    }

    /**
     * Guests search the public catalogue. "page=" stays in the URL, so more pages can be asked for
     * by replacing it.
     */
    public String build() {
        StringBuilder url = new StringBuilder(loggedIn ? "/sb/" : "/sb/public/")
                .append("search/assets?q=").append(Uri.encode(query))
                .append("&page=").append(page)
                .append("&size=20&tenantId=").append(tenantId)
                .append("&deviceType=STB");
        if (filter.contentTypes != null) {
            url.append("&contentTypes=").append(filter.contentTypes);
        }
        if (filter.assetType != null) {
            url.append("&assetType=").append(filter.assetType.name());
        }
        return url.toString();
    }
}
