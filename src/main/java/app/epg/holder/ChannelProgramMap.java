/*
 * Holds lists of EpgEvent keyed by Integer, copying the given map's entries into a private HashMap
 * while the lists themselves stay shared with the caller.
 */
package app.epg.holder;

import com.model.epg.EpgEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelProgramMap {

    private Map<Integer, List<EpgEvent>> programsByChannel = new HashMap<>();

    public ChannelProgramMap(Map<Integer, ArrayList<EpgEvent>> programsByChannel) {
        this.programsByChannel.putAll(programsByChannel);
    }

    public Map<Integer, List<EpgEvent>> getProgramsByChannel() {
        return programsByChannel;
    }
}
