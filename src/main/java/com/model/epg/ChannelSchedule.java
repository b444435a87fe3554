/*
 * Extends EpgContent with a channel's event list and a lookup of those events by id.
 * setChannelSchedules stores the list and puts each event into indexedEvents. A later event with
 * the same id replaces an earlier one, and entries from earlier lists stay because the table is
 * never cleared.
 */
package com.model.epg;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class ChannelSchedule extends EpgContent {

    private List<EpgEvent> mChannelSchedules;


    private List<EpgEvent> eventsListChunks = new ArrayList<>();

    /**
     * Hashtable rejects null keys and values; the keys are boxed int ids and so are never null.
     */
    private Dictionary<Integer, EpgEvent> indexedEvents = new Hashtable<Integer, EpgEvent>();

    public List<EpgEvent> getChannelSchedules() {
        return mChannelSchedules;
    }


    public List<EpgEvent> getEventsListChunks() {
        return eventsListChunks;
    }

    public Dictionary<Integer, EpgEvent> getIndexedEvents() {
        return indexedEvents;
    }


    /**
     * A null list, or a null element in it, throws NullPointerException in the loop.
     */
    public void setChannelSchedules(List<EpgEvent> channelSchedules) {
        this.mChannelSchedules = channelSchedules;
        for (EpgEvent item : channelSchedules
        ) {
            indexedEvents.put(item.getId(), item);
        }
    }


}
