/*
 * Wraps a list of ContentAsset programs; getPrograms returns the very list passed to the
 * constructor.
 */
package app.epg.holder;

import com.model.ContentAsset;

import java.util.List;

public class ProgramListHolder {

    private List<ContentAsset> programs;

    public ProgramListHolder(List<ContentAsset> programs) {
        this.programs = programs;
    }

    public List<ContentAsset> getPrograms() {
        return programs;
    }
}
