package schedule;

/**
 * Posted on the event bus to ask for a data sync to start now.
 */
public final class SyncRequestEvent {
}
