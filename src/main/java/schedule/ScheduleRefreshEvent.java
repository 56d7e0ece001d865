package schedule;

/**
 * Posted on the event bus to ask that the loaded schedule be refreshed from the server.
 */
public final class ScheduleRefreshEvent {
}
