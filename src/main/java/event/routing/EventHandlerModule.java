/*
 * Contract for code that registers its event handlers on an EventDispatcher.
 */
package event.routing;

public interface EventHandlerModule {
    void registerHandlers(EventDispatcher eventDispatcher);
}
