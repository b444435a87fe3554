/*
 * Serializable holder for lists of assets, carousel elements and searched items plus a total
 * count; only the carousel elements have an accessor.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

public class ContentResponse implements Serializable {

    private List<ContentAsset> content;
    private List<CarouselElement> carouselElementsContent;
    private int totalElements;
    private List<Object> searchedVideoContent;

    public List<CarouselElement> getCarouselElementsContent() {
        return carouselElementsContent;
    }

}
