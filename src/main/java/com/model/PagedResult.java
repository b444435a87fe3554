/*
 * A serializable page of content assets. Only the content list is exposed; the counters and
 * first/last flags are package-private.
 */
package com.model;

import java.io.Serializable;
import java.util.List;

public class PagedResult implements Serializable {
    List<ContentAsset> content;
    boolean first;
    boolean last;
    int number;
    int numberOfElements;
    int size;
    int totalElements;
    int totalPages;

    public List<ContentAsset> getContent() {
        return this.content;
    }
}
