/*
 * Read access to guide channels and their events, by channel index and by event index within a
 * channel.
 */
package app.epg;

import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;

import java.util.List;

public interface EpgDataSource {
    
    ChannelSchedule getChannel(int channelIndex);
    
    EpgEvent getProgram(int channelIndex, int programIndex);
    
    List<EpgEvent> getPrograms(int channelIndex);
    
    int getChannelCount();
    
    boolean hasChannels();
}
