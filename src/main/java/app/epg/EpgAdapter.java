/*
 * Serves program guide data by channel index from two parallel lists, channels and programLists,
 * where entry i of one belongs to entry i of the other. On first load, updatePrograms fills both
 * lists from a map; after that it only refreshes the event lists of channels it already knows. Any
 * filter id other than the all-items id switches every read to filteredChannels, which take their
 * events from each schedule itself. setFilter empties filteredChannels whenever the id changes.
 */
package app.epg;

import com.google.common.collect.Lists;
import com.model.epg.ChannelSchedule;
import com.model.epg.EpgEvent;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EpgAdapter implements EpgDataSource {
  private List<ChannelSchedule> channels;
  private List<ChannelSchedule> filteredChannels;
  private List<List<EpgEvent>> programLists;
  private Map<ChannelSchedule, List<EpgEvent>> programMap;
  private int filterId;
  private int channelCount;

  /**
   * channels starts empty, so the updatePrograms call here always takes its first-load branch.
   * data must be non-null.
   */
  public EpgAdapter(Map<ChannelSchedule, List<EpgEvent>> data) {
    channels = Lists.newArrayList();
    filteredChannels = new ArrayList<>();
    programLists = Lists.newArrayList();
    programMap = new LinkedHashMap<>();
    filterId = R.id.item_all;
    channelCount = 0;
    updatePrograms(data);
  }

  @Override
  public ChannelSchedule getChannel(int channelIndex) {
    ChannelSchedule schedule = null;
    // Under a filter, the index goes straight to filteredChannels with no bounds adjustment.
    if (filterId != R.id.item_all) {
      schedule = filteredChannels.get(channelIndex);
    } else {
      if (channels.size() == 0){
        return null;
      }
      // Only indexes past the end are clamped to the last channel; a negative index still throws.
      if (channelIndex >= channels.size()){
        channelIndex = channels.size()-1;
      }
      schedule = channels.get(channelIndex);
    }
    return schedule;
  }

  @Override
  public EpgEvent getProgram(int channelIndex, int programIndex) {
    EpgEvent event;
    if (filterId != R.id.item_all) {
      event = filteredChannels.get(channelIndex).getChannelSchedules()
                      .get(programIndex);
    } else {
      // Unlike getChannel, this does no clamping, so an out-of-range index throws
      // IndexOutOfBoundsException.
      event = programLists.get(channelIndex)
                      .get(programIndex);
    }
    return event;
  }

  @Override
  public List<EpgEvent> getPrograms(int channelIndex) {
    List<EpgEvent> list;
    if (filterId != R.id.item_all) {
      list = filteredChannels.get(channelIndex).getChannelSchedules();
    } else {
      try {
        list = programLists.get(channelIndex);
      } catch (IndexOutOfBoundsException e){
        // Falls back to the last channel's events. If there are no lists at all, this index is -1
        // and get throws again.
        channelIndex = programLists.size() -1;
        list = programLists.get(channelIndex);
      }
    }
    return list;
  }

  @Override
  public int getChannelCount() {
    // Returns the cached channelCount, which updatePrograms sets from channels.size().
    if (filterId != R.id.item_all) {
      return filteredChannels.size();
    }
    return channelCount;
  }

  @Override
  public boolean hasChannels() {
    return !channels.isEmpty();
  }

  public List<ChannelSchedule> getChannels() {
    return channels;
  }

  public List<List<EpgEvent>> getProgramLists() {
    return programLists;
  }

  /**
   * Replaces channels without touching programLists, so callers must keep the two aligned, for
   * example by also calling setProgramLists.
   */
  public void setChannels(List<ChannelSchedule> channels) {
    this.channels = channels;
    channelCount = channels.size();
  }

  public void updatePrograms(Map<ChannelSchedule, List<EpgEvent>> data) {
    if (channels == null || channels.size() == 0) {
      // keySet and values iterate in the same order, so the two copied lists stay index-aligned.
      this.channels = Lists.newArrayList(data.keySet());
      programLists = Lists.newArrayList(data.values());
      channelCount = channels.size();
    } else {
      for (ChannelSchedule channel : data.keySet()) {
        List<EpgEvent> events = data.get(channel);
        // Every key must already be in channels, matched by equals. An unknown channel gives index
        // -1, and get throws.
        int index = channels.indexOf(channel);
        // Clearing and refilling keeps the same list instance, so lists already handed out by
        // getPrograms see the new events.
        programLists.get(index).clear();
        programLists.get(index).addAll(events);
      }
      channelCount = channels.size();
    }
  }

  public void setProgramLists(List<List<EpgEvent>> programLists) {
    this.programLists = programLists;
  }

  public void setFilter(int filterId) {
    // Setting the current id again does nothing and keeps filteredChannels as it is.
    if (filterId != this.filterId) {
      this.filterId = filterId;
      if (filterId == R.id.item_all) {
        filteredChannels = new ArrayList<>();
      }
      filteredChannels = new ArrayList<>();
    }
  }
}
