/*
 * Carries one HTTP status code, fixed when the event is made.
 */
package events;

public class HttpErrorEvent {

    private final int statusCode;

    public HttpErrorEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
