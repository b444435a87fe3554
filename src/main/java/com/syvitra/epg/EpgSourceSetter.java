/*
 * Writes the given controller directly into the EPG's epgState field.
 */
package com.syvitra.epg;

import app.epg.EpgController;

public final class EpgSourceSetter {

    public static void setSource(EPG epg, EpgController epgController) {
        epg.epgState = epgController;
    }
}
