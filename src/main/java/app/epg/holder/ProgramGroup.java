/*
 * Pairs a ContentFilter.CatalogType with a list of ContentAsset programs, keeping the list by
 * reference.
 */
package app.epg.holder;

import com.model.ContentAsset;
import com.model.ContentFilter;

import java.util.List;

public class ProgramGroup {

    private ContentFilter.CatalogType group;

    private List<ContentAsset> programs;
    private int index;

    public ProgramGroup(ContentFilter.CatalogType group, List<ContentAsset> programs) {
        this.group = group;
        this.programs = programs;
    }

    public ContentFilter.CatalogType getGroup() {
        return group;
    }

    public List<ContentAsset> getPrograms() {
        return programs;
    }

    /**
     * Same as the two-argument constructor but also stores index, which otherwise stays at its
     * default of zero.
     */
    public ProgramGroup(ContentFilter.CatalogType group, List<ContentAsset> programs, int index) {
        this.group = group;
        this.programs = programs;
        this.index = index;
    }
}
