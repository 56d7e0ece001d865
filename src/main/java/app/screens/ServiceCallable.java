/*
 * Supplier that defers reading the holder's service until call and returns it cast to IService.
 */
package app.screens;

import ru.dalvetix.model.IService;
import ru.dalvetix.sync.offline.sync.service.ServiceHolder;

import app.rx.Supplier;

public final class ServiceCallable implements Supplier<IService> {

    public final ServiceHolder holder;
    public final int kind;

    @Override
    public final IService call() {
        // every kind resolves to the holder's service
        switch (kind) {
            default:
                // The cast throws ClassCastException if the holder's service is not an IService.
                return (IService) holder.getService();
        }
    }

    public ServiceCallable(final ServiceHolder holder, final int kind) {
        this.kind = kind;
        this.holder = holder;
    }
}
