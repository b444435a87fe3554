/*
 * Serializable program metadata: titles, summaries, runtimes, rating, genres and categories, plus
 * a licensing window kept as raw strings. The two formatted getters parse the stored bounds as UTC
 * timestamps in the pattern yyyy-MM-dd'T'HH:mm:ss. They then render them again in the device's
 * default time zone without seconds.
 */
package com.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ProgramDetails implements Serializable {
    List<Integer> categories;
    String displayRunTime;
    List<String> genres;
    String language;
    String licensingWindowEnd;
    String licensingWindowStart;
    Rating rating;
    String runTime;
    String summaryLong;
    String summaryShort;
    String title;
    String titleBrief;
    List<String> vodCategoryPublicUrls;
    List<String> vodCategoryUrls;

    public enum Rating {
        UNKNOWN,
        R
    }

    // Converts the UTC end timestamp to local time; falls back to the current time if it cannot be parsed
    public String getFormattedLicensingWindowEnd() {
        // A null end is written back into the field as an empty string, which can never parse and
        // so always takes the fallback path.
        this.licensingWindowEnd = this.licensingWindowEnd == null ? "" : this.licensingWindowEnd;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The input is read as a UTC instant: on a UTC+2 device, a value ending in T12:00:00 comes
        // out ending in T14:00. DateFormat.parse(String) stops after the pattern, so trailing text
        // such as a zone suffix is ignored.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        try {
            date = formatter.parse(this.licensingWindowEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        formatter2.setTimeZone(TimeZone.getDefault());
        formatter2.format(Long.valueOf(date.getTime()));
        return formatter2.format(Long.valueOf(date.getTime()));
    }

    public String getFormattedLicensingWindowStart() {
        // Unlike the end getter, a missing start gives null here rather than a formatted time.
        if (this.licensingWindowStart == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Starts as the current time, so a ParseException, which is only printed, leaves now as
        // the result.
        Date date = new Date();
        try {
            date = formatter.parse(this.licensingWindowStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        // Formatting uses whatever default zone is in effect at the time of the call, so the same
        // stored value can format differently if the device zone changes.
        formatter2.setTimeZone(TimeZone.getDefault());
        formatter2.format(Long.valueOf(date.getTime()));
        return formatter2.format(Long.valueOf(date.getTime()));
    }

    public Rating getRating() {
        return this.rating;
    }

    public String getRunTime() {
        return this.runTime;
    }

    public String getSummaryLong() {
        return this.summaryLong;
    }

    public String getSummaryShort() {
        return this.summaryShort;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleBrief() {
        return this.titleBrief;
    }

    public void setLicensingWindowEnd(String licensingWindowEnd) {
        this.licensingWindowEnd = licensingWindowEnd;
    }

    public void setLicensingWindowStart(String licensingWindowStart) {
        this.licensingWindowStart = licensingWindowStart;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
