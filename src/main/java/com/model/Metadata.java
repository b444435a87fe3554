/*
 * Serializable metadata for a content item: series and season references, episode number, ad
 * settings, stream type, air date, and allowed devices and countries. Only a few fields have
 * getters. contentType is the one field with a setter, which ContentAsset uses to mark live EPG
 * items or to clear the type. The nested enums supply the values for content type, ad type, stream
 * type and an asset filter.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

public class Metadata implements Serializable {
    int tvSeasonId;
    String tvSeasonPublicUrl;
    ContentType contentType;
    int tvSeriesId;
    String tvSeriesUrl;

    String midrollCuepoints;
    boolean useDefaultCuepoints;
    AdType adStatus;
    int episodeNumber;
    String tvSeasonUrl;



    StreamType type;
    String airDate;
    String viewWindowStart;
    List<Object> allowedOnDeviceTypes;
    List<String> allowedCountries;

    public Metadata() {
    }
    public String getAirDate() {
        return airDate;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public int getTvSeasonId() {
        return tvSeasonId;
    }

    public String getTvSeasonUrl() {
        return tvSeasonUrl;
    }

    public String getTvSeriesUrl() {
        return tvSeriesUrl;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }
    public static enum AssetFilter {
        VOD_ASSET, TV_SERIES, ALL
    }

    public static enum ContentType {
        EPISODE, CLIP, LIVE, MOVIE,EPG_EVENT
    }

    public static enum AdType {
        ALL_ADS, PREROLL, MIDROLL, POSTROLL, NO_ADS
    }

    public static enum StreamType {
        AVOD, LIVE
    }
}
