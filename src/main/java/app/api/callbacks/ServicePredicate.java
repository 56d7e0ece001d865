package app.api.callbacks;

import predicates.Predicate;

import ru.dalvetix.model.IService;
import ru.dalvetix.model.Service;

public final class ServicePredicate implements Predicate
{
    /**
     * The mode decides how apply casts its argument. An element of the other type throws
     * ClassCastException.
     */
    public ServicePredicate(final Service service, final int mode) {
        this.mode = mode;
        this.service = service;
    }
    
    public final int mode;
    public final Service service;

    // Mode 0 matches a Service by id, any other mode matches an IService against the service id
    @Override
    public final boolean apply(final Object o) {
        switch (this.mode) {
            case 0:
                return ((Service)o).id == this.service.id;
            default:
                return ((IService)o).getServiceId() == this.service.id;
        }
    }
}
