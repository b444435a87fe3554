/*
 * Builds the fixed four browse rows (CHANNELS, EPG_EVENTS, MOVIES, TV_SERIES) from server data
 * keyed by category name. Each row gets a drawable icon and the number of assets the server
 * returned for its category. buildRows walks a fixed category list and fills an icon list in step
 * with it, so index i of both lists refers to the same category. The rows it builds are immutable.
 */
package com.model;

import com.rocstar.tv.es.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BrowseRow implements Serializable {

    public final long id;
    public final String title;
    /**
     * Holds a drawable resource id taken from the icon list, not a URL.
     */
    public final int bgImageUrl;
    /**
     * Asset count for the row's category, or 0 when the server map has no list under that key.
     */
    public final int videoItemSize;

    public BrowseRow(final long id, final String title, final int bgImageResourceUrl, final int videoResourceItemSize) {
        this.id = id;
        this.title = title;
        this.bgImageUrl = bgImageResourceUrl;
        this.videoItemSize = videoResourceItemSize;
    }

    /**
     * Keys in serverData must match the category strings exactly; a key that is absent or maps to
     * null yields a count of 0 rather than an error.
     */
    public static List<BrowseRow> buildRows(Map<String, List<ContentAsset>> serverData) {
        final List<BrowseRow> rows = new ArrayList<>();

        List<String> browseRowCategories = new ArrayList<>();
        browseRowCategories.add("CHANNELS");
        browseRowCategories.add("EPG_EVENTS");
        browseRowCategories.add("MOVIES");
        browseRowCategories.add("TV_SERIES");

        // Each switch case adds exactly one icon, which keeps rowsIcons.get(i) valid below. A new
        // category string without a matching case would make that get throw
        // IndexOutOfBoundsException.
        List<Integer> rowsIcons = new ArrayList<>();

        int videoItemSize = 0;
        for (int i = 0; i < browseRowCategories.size(); i++) {
            switch (browseRowCategories.get(i)) {
                // EPG_EVENTS and TV_SERIES share the same icon.
                case "EPG_EVENTS":
                    rowsIcons.add(R.drawable.ic_tv_shows);
                    if (serverData.get("EPG_EVENTS") != null)
                        videoItemSize = serverData.get("EPG_EVENTS").size();
                    else videoItemSize = 0;
                    break;
                case "CHANNELS":
                    rowsIcons.add(R.drawable.ic_live_tv);
                    if (serverData.get("CHANNELS") != null)
                        videoItemSize = serverData.get("CHANNELS").size();
                    else videoItemSize = 0;
                    break;

                case "MOVIES":
                    rowsIcons.add(R.drawable.ic_movies);
                    if (serverData.get("MOVIES") != null)
                        videoItemSize = serverData.get("MOVIES").size();
                    else videoItemSize = 0;
                    break;
                case "TV_SERIES":
                    rowsIcons.add(R.drawable.ic_tv_shows);
                    if (serverData.get("TV_SERIES") != null)
                        videoItemSize = serverData.get("TV_SERIES").size();
                    else videoItemSize = 0;
                    break;

            }
            // The id is the list position, so CHANNELS is 0, EPG_EVENTS 1, MOVIES 2 and TV_SERIES
            // 3. With MOVIES mapped to 12 assets and no TV_SERIES key, row 2 gets size 12 and row
            // 3 gets size 0.
            final BrowseRow row = new BrowseRow(i, browseRowCategories.get(i), rowsIcons.get(i), videoItemSize);
            rows.add(row);
        }
        return rows;
    }

    public int getVideoItemSize() {
        return videoItemSize;
    }
}
