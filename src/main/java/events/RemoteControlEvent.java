/*
 * Carries one int key code, fixed at construction, read with getKeyCode.
 */
package events;

public class RemoteControlEvent {

    private final int keyCode;

    public RemoteControlEvent(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
