/*
 * Callbacks for guide interactions: program and channel selection, scrolling to and selecting a
 * time, data loading, program and time-range changes, program clicks, and refresh.
 */
package app.epg;

import com.model.epg.ChannelSchedule;
import com.model.epg.EpgContent;
import com.model.epg.EpgEvent;

public interface EpgListener {
  void onProgramSelected(EpgContent content);
  
  void onScrollToTime(long time);
  
  void onChannelSelected(EpgContent content);
  
  void onTimeSelected(long selected);

  void onDataLoaded();

  void onProgramChanged(int channel, int difference, EpgEvent program);

  void onTimeRangeChanged(long minTime, long maxTime);

  void onProgramClicked(EpgEvent program, ChannelSchedule channel);

  void onRefresh();
}
