/*
 * Serializable title-and-details pair with a detailsVisible flag that starts false and can be
 * toggled. Only the constructor sets title and details; afterwards they are only read.
 */
package com.model;

import java.io.Serializable;

public class InfoItem implements Serializable {
private String title;
private int titleRes;
private int detailsRes;

    private boolean detailsVisible;

    public InfoItem(String title, String details) {
        this.title = title;
        this.details = details;
    }

    private String details;

    public String getDetails() {
        return details;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDetailsVisible() {
        return detailsVisible;
    }
    public void setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
    }

}
