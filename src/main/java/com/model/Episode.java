/*
 * A serializable record for one episode: ids, position, season number, rating, a primary title
 * plus a map of titles, and many related id and URL lists. Only a few fields have accessors, and
 * only position and vodAssetsUrl have setters. The remaining fields are package-private, so other
 * com.model classes can reach them directly.
 */
package com.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Episode implements Serializable {
    List<String> allowedCountries;
    List<String> allowedOnDeviceTypes;
    List<Integer> categoryIds;
    List<Integer> clipIds;
    List<String> clipUrls;
    String episodeVodAssetsUrl;
    int id;
    String name;
    int parentId;
    int position;
    int posterId;
    String posterUrl;
    Rating rating;
    int ref;
    int seasonNumber;
    ProgramDetails title;
    Map<String, ProgramDetails> titles;
    String tvSeriesUrl;
    List<Integer> vodAssetIds;
    List<String> vodAssetUrls;
    String vodAssetsPublicUrl;
    String vodAssetsUrl;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;

    /**
     * This is a separate type from ProgramDetails.Rating despite the same constants, so values can
     * only be carried across by name, not assigned directly.
     */
    public enum Rating {
        UNKNOWN,
        R
    }

    public int getId() {
        return this.id;
    }

    public int getPosition() {
        return this.position;
    }

    public Rating getRating() {
        return this.rating;
    }

    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    public ProgramDetails getTitle() {
        return this.title;
    }

    public Map<String, ProgramDetails> getTitles() {
        return this.titles;
    }

    public String getVodAssetsUrl() {
        return this.vodAssetsUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVodAssetsUrl(String vodAssetsUrl) {
        this.vodAssetsUrl = vodAssetsUrl;
    }
}
