/*
 * Carries a service change record with the service it produced, which ServiceSynchronizer may
 * leave null when no service was saved.
 */
package app.sync.service;

import app.sync.changes.EntityWithChanges;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.IService;

public final class ServiceChangeEvent extends EntityWithChanges<IService> {

    public ServiceChangeEvent(EntityChanges entityChanges, IService entity) {
        super(entityChanges, entity);
    }

}
