/*
 * Wraps a Consumer, so TypedEventRouter can keep handlers for any Checks subtype in one map.
 */
package event.routing;

import events.Checks;

import app.rx.Consumer;

public final class HandlerHolder<E extends Checks> {
    public HandlerHolder(Consumer consumer) {
        handler = consumer;
    }

    public Consumer<E> handler;
}
