/*
 * Base type for three nested variants, each holding one payload fixed at construction: a single
 * ContentAsset, a list of ContentAsset entries, or a SeriesSummary. The base class declares no
 * members of its own.
 */
package app.epg.holder;

import com.model.ContentAsset;
import com.model.SeriesSummary;

import java.util.List;

public class Segment {

    public static class EntrySegment extends Segment {
        private ContentAsset entry;

        public EntrySegment(ContentAsset entry) {
            this.entry = entry;
        }

        public ContentAsset getEntry() {
            return entry;
        }
    }

    public static class ListSegment extends Segment {

        private List<ContentAsset> entries;

        public ListSegment(List<ContentAsset> entries) {
            this.entries = entries;
        }
    }

    /**
     * Holds a SeriesSummary rather than a ContentAsset, exposed through getValue.
     */
    public static class ValueSegment extends Segment {

        private SeriesSummary value;

        public ValueSegment(SeriesSummary value) {
            this.value = value;
        }

        public SeriesSummary getValue() {
            return value;
        }
    }
}
