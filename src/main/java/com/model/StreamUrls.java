/*
 * A serializable, mutable pair of stream addresses, a content URL and an HLS URL, each with a
 * plain getter and setter.
 */
package com.model;

import java.io.Serializable;

public class StreamUrls implements Serializable {
    private String contentUrl;
    private String hlsUrl;

    public String getContentUrl() {
        return this.contentUrl;
    }

    public String getHlsUrl() {
        return this.hlsUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }
}
