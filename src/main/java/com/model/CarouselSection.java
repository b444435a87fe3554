/*
 * Serializable carousel section with an id, position, tag, details URL and one Carousel, plus a
 * content size.
 */
package com.model;

import java.io.Serializable;

public class CarouselSection implements Serializable {
    int id;
    int position;
    String carouselTag;
    Carousel carousel;
    String detailsUrl;
    ContentSize contentSize;

    public Carousel getCarousel() {
        return carousel;
    }

    public String getCarouselTag() {
        return carouselTag;
    }

    /**
     * When the content size is unset it reads as LARGE, so this getter never returns null.
     */
    public ContentSize getContentSize() {
        return contentSize==null ? ContentSize.LARGE : contentSize;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setContentSize(ContentSize contentSize) {
        this.contentSize = contentSize;
    }

    public enum ContentSize {
        TOP_BLOCK, BANNER, SMALL, MEDIUM, LARGE, MENU, ALL
    }
}
