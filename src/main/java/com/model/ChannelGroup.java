/*
 * Serializable named group of channel ids. The id is fixed by the constructor. The name and the id
 * list can be replaced through setters, and the list is kept as the reference passed in.
 */
package com.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelGroup implements Serializable {
    String id;
    String name;
    ArrayList<Integer> channelIds;

    public ChannelGroup(String id, String name, ArrayList<Integer> channelIds) {
        this.id = id;
        this.name = name;
        this.channelIds = channelIds;
    }

    public ArrayList<Integer> getChannelIds() {
        return channelIds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChannelIds(ArrayList<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Returns only the name, which is null when the group was built with a null name.
     */
    @Override
    public String toString() {
        return name;
    }


}
