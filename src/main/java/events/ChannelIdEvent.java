/*
 * Carries one int id, fixed at construction and read with getId.
 */
package events;

public class ChannelIdEvent {

    private final int id;

    public ChannelIdEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
