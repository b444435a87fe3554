package app.epg.holder;

import com.model.ContentAsset;
import com.model.SeriesSummary;

import java.util.List;

/**
 * Variants of a segment. Each subclass keeps its value by reference and sets it once, in its
 * constructor.
 */
public class Segment {

    public static class EntrySegment extends Segment {
        private SeriesSummary entry;

        public EntrySegment(SeriesSummary entry) {
            this.entry = entry;
        }

        public SeriesSummary getEntry() {
            return entry;
        }
    }

    public static class ListSegment extends Segment {

        private List<ContentAsset> entries;

        public ListSegment(List<ContentAsset> entries) {
            this.entries = entries;
        }
    }

    public static class ValueSegment extends Segment {

        private ContentAsset value;

        public ValueSegment(ContentAsset value) {
            this.value = value;
        }

        public ContentAsset getValue() {
            return value;
        }
    }
}
