/*
 * Routes each Checks event to one Consumer registered for its exact runtime class. accept reports
 * whether that class has a handler, and onResult calls that handler.
 */
package event.routing;

import events.Checks;

import java.util.HashMap;

import app.listeners2.ScheduleResultListener;
import app.rx.Consumer;

public final class TypedEventRouter implements ScheduleResultListener {

    public HashMap<Class, HandlerHolder> handlersByType = new HashMap<>();

    public final <E extends Checks> void register(Class<E> eventClass, Consumer<E> consumer) {
        // Registering the same class again replaces the earlier handler.
        handlersByType.put(eventClass, new HandlerHolder<>(consumer));
    }

    @Override
    public final boolean accept(Checks event) {
        // Matching uses getClass, so a subclass of a registered class is not accepted.
        return handlersByType.containsKey(event.getClass());
    }

    @Override
    public final void onResult(Checks event) {
        // onResult relies on accept having returned true; for an unregistered class, get returns
        // null and the call throws NullPointerException.
        HandlerHolder holder = handlersByType.get(event.getClass());
        holder.handler.call(event);
    }

}
