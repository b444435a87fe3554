/*
 * Serializable summary of a content item: id, a plain title and a per-key title map, dashboard
 * tag, details and image URLs, and position. Its fields are package-private, so other classes in
 * com.model can write them directly. getTitle returns the plain field, never an entry of titles.
 */
package com.model;

import java.io.Serializable;
import java.util.Map;

public class ContentSummary implements Serializable {
    int id;
    String title;
    Map<String, String> titles;
    String dashboardTag;
    String detailsUrl;
    String imageUrl;
    int position;

    public String getDashboardTag() {
        return dashboardTag;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }

    public void setDashboardTag(String dashboardTag) {
        this.dashboardTag = dashboardTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
