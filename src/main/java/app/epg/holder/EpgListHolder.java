/*
 * Carries an ArrayList of ChannelSchedule entries, storing and returning the same list instance
 * the caller passed in rather than a copy.
 */
package app.epg.holder;

import com.model.epg.ChannelSchedule;

import java.util.ArrayList;

public class EpgListHolder {
    private ArrayList<ChannelSchedule> items;

    public EpgListHolder(ArrayList<ChannelSchedule> items) {
        this.items = items;
    }

    public ArrayList<ChannelSchedule> getItems() {
        return items;
    }
}
