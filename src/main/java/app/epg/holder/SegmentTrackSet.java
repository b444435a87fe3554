/*
 * Holds a list of ContentSummary given at construction and a list of CarouselSection that stays
 * null until setSegments is called.
 */
package app.epg.holder;

import com.model.CarouselSection;
import com.model.ContentSummary;

import java.util.List;

public class SegmentTrackSet {

    private List<CarouselSection> segments;
    private List<ContentSummary> tracks;

    public SegmentTrackSet(List<ContentSummary> tracks) {
        this.tracks = tracks;
    }

    public List<CarouselSection> getTracks() {
        return segments;
    }

    public List<ContentSummary> getSegments() {
        return tracks;
    }

    /**
     * Until this is called, getTracks returns null.
     */
    public void setSegments(List<CarouselSection> segments) {
        this.segments = segments;
    }
}
