/*
 * Holds a list of EPG events, returned as-is and null if never filled.
 */
package com.network.responses;

import com.model.epg.EpgEvent;

import java.io.Serializable;
import java.util.List;

public class ContentListResponse implements Serializable {

    private List<EpgEvent> content;

    public List<EpgEvent> getContent() {
        return content;
    }
}
