/*
 * Passes checks events to a TypedEventRouter built in the constructor, where typed consumers are
 * registered, and sends events outward through the EventDispatcher stored by registerHandlers.
 * Every method takes the same path for every value of kind.
 */
package salon.delegate;

import app.lifecycle.Resettable;
import app.listeners2.ScheduleResultListener;
import app.rx.Consumer;

import event.routing.EventDispatcher;
import event.routing.EventHandlerModule;
import event.routing.TypedEventRouter;

import events.Checks;

public abstract class DelegatingHandler implements ScheduleResultListener, EventHandlerModule, Resettable {

    /**
     * Null until registerHandlers runs, so notifyListener throws NullPointerException if it is
     * called before that.
     */
    public EventDispatcher listener;
    public TypedEventRouter delegate;
    public final int kind;

    @Override
    public void onResult(Checks event) {
        switch(kind) {
            case 0:
                delegate.onResult(event);
                break;
            default:
                delegate.onResult(event);
                break;
        }
    }

    @Override
    public boolean accept(Checks event) {
        switch(kind) {
            case 0:
                return delegate.accept(event);
            default:
                return delegate.accept(event);
        }
    }

    public DelegatingHandler(int i) {
        kind = i;
        if (kind != 1) {
            delegate = new TypedEventRouter();
        } else {
            delegate = new TypedEventRouter();
        }
    }

    @Override
    public void registerHandlers(EventDispatcher dispatcher) {
        switch(kind) {
            case 0:
                listener = dispatcher;
                return;
            default:
                listener = dispatcher;
                return;
        }
    }

    /**
     * Sends the event through the stored dispatcher rather than through the local router that
     * register fills.
     */
    public void notifyListener(Checks event) {
        switch(kind) {
            case 0:
                listener.dispatch(event);
                return;
            default:
                listener.dispatch(event);
                return;
        }
    }

    /**
     * reset leaves the listener and the registered consumers as they are.
     */
    @Override
    public void reset() {
    }

    /**
     * Adds the consumer to the same router that accept and onResult pass events to.
     */
    public <E extends Checks> void register(Class<E> klass, Consumer<E> consumer) {
        switch(kind) {
            case 0:
                delegate.register(klass, consumer);
                return;
            default:
                delegate.register(klass, consumer);
                return;
        }
    }
}
