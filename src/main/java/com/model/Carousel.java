/*
 * Serializable page of carousel items. It holds paging counters, a title with translations keyed
 * by string, and two item lists, one of CarouselElement and one of ContentAsset. Only the title
 * fields and the two lists have accessors; the paging fields are package-private and no method
 * here reads them.
 */
package com.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Carousel implements Serializable {

    int number;
    int id;
    int totalPages;
    int totalElements;
    int size;
    int numberOfElements;
    boolean last;
    boolean first;

    String title;
    /**
     * 	title translations
     */
    Map<String, String> titles;

    List<CarouselElement> content;
    List<ContentAsset> contentAssets;


    public List<CarouselElement> getContent() {
        return content;
    }

    public List<ContentAsset> getContentAssets() {
        return contentAssets;
    }



    public String getTitle() {
        return title;
    }

    public Map<String, String> getTitles() {
        return titles;
    }


    public void setContent(List<CarouselElement> content) {
        this.content = content;
    }

    public void setContentAssets(List<ContentAsset> contentAssets) {
        this.contentAssets = contentAssets;
    }
}
