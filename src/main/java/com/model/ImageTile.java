/*
 * Serializable tile pairing a title with an image given either as a URL or as an int resource id.
 * It has plain accessors only, and nothing here chooses between the two image sources.
 */
package com.model;

import java.io.Serializable;

public class ImageTile implements Serializable{
    private String title;
    private String imageUrl;
    private int imageRes;
    public int getImageRes() {
        return imageRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
