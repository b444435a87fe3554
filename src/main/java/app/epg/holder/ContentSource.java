/*
 * Base type with a nested subtype, ContentSourceList, that carries a list of CarouselSection items
 * handed in at construction and returned as is.
 */
package app.epg.holder;

import com.model.CarouselSection;

import java.util.List;

public class ContentSource {

    public static class ContentSourceList extends ContentSource {
        private List<CarouselSection> items;

        public ContentSourceList(List<CarouselSection> items) {
            this.items = items;
        }

        public List<CarouselSection> getItems() {
            return items;
        }

    }
}
