/*
 * A serializable series summary. Its name, season ids, season URLs, the map of titles and the VOD
 * assets URL are readable. The licensing window, country and device lists and the other ids have
 * no accessors here. Each title entry is a ProgramDetails, so its formatted licensing getters
 * apply per entry.
 */
package com.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SeriesSummary implements Serializable {
    List<String> allowedCountries;
    List<String> allowedOnDeviceTypes;
    List<Integer> categoryIds;
    int id;
    String licensingWindowEnd;
    String licensingWindowStart;
    String name;
    int posterId;
    int ref;
    List<Integer> seasonIds;
    Map<String, ProgramDetails> titles;
    List<String> tvSeasonUrls;
    String vodAssetsPublicUrl;
    String vodAssetsUrl;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;

    public String getName() {
        return this.name;
    }

    public List<Integer> getSeasonIds() {
        return this.seasonIds;
    }

    public Map<String, ProgramDetails> getTitles() {
        return this.titles;
    }

    public List<String> getTvSeasonUrls() {
        return this.tvSeasonUrls;
    }

    public String getVodAssetsUrl() {
        return this.vodAssetsUrl;
    }
}
