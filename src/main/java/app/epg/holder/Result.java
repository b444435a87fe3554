/*
 * Base type with one nested subtype, ResultList, which carries a list of ContentAsset items stored
 * and returned by reference.
 */
package app.epg.holder;

import com.model.ContentAsset;

import java.util.List;

public class Result {

    public static class ResultList extends Result {
        private List<ContentAsset> items;

        public ResultList(List<ContentAsset> items) {
            this.items = items;
        }

        public List<ContentAsset> getItems() {
            return items;
        }

    }
}
