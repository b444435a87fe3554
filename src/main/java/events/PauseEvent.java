/*
 * Carries no data, so receivers react to its type alone.
 */
package events;

public class PauseEvent {
}
