/*
 * Pairs a processed change record with a consume entity; the synchronizer posts one after each
 * change it handles.
 */
package consumption;

import app.sync.changes.EntityWithChanges;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.consumption.Consume;

public final class ConsumeChange extends EntityWithChanges<Consume> {
    public ConsumeChange(EntityChanges entityChanges, Consume consume) {
        super(entityChanges, consume);
    }
}
