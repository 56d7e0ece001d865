package events;

/**
 * Posted on the event bus when the SMS module can schedule messages; the client notification
 * settings screen then hides its module download prompt.
 */
public final class ScheduleEvent {
}
