/*
 * A serializable, read-only holder for a content title and description; no code here assigns
 * either field.
 */
package com.model;

import java.io.Serializable;

public class ContentDescription implements Serializable {
    private String description;
    private String title;

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }
}
