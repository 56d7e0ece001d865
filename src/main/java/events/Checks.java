package events;

/**
 * Base of the events sent on a registration screen's bus (EventDispatcher): step changes, back,
 * loaded kinds, a service to show. Handlers are registered per event class (TypedEventRouter).
 */
public abstract class Checks {
}
