/*
 * Describes one program: id, channel, title, start and end times, a cuTvUrl, and maps of titles
 * and descriptions keyed by string.
 */
package com.network.responses;

import java.io.Serializable;
import java.util.Map;

public class ProgramResponse implements Serializable {

    private int id;
    /**
     * startTime and endTime stay raw strings; callers must parse them, since this class applies no
     * format.
     */
    private String startTime;
    private String endTime;
    private String title;
    private String description;
    private int channelId;
    private String cuTvUrl;
    private String tvParentalRating;
    private Map<String, String> titles;
    private Map<String, String> descriptions;

    public int getChannelId() {
        return channelId;
    }

    public String getCuTvUrl() {
        return cuTvUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() { return title; }
}
