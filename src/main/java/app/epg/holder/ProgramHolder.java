/*
 * Wraps a single ContentAsset given at construction, returned as the same instance by getProgram.
 */
package app.epg.holder;

import com.model.ContentAsset;

public class ProgramHolder {

    private ContentAsset program;

    public ProgramHolder(ContentAsset program) {
        this.program = program;
    }

    public ContentAsset getProgram() {
        return program;
    }
}
