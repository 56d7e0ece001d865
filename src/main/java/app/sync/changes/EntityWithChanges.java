/*
 * Holds an entity of any type together with its EntityChanges record; both fields are public and
 * mutable.
 */
package app.sync.changes;

import ru.dalvetix.model.EntityChanges;

public class EntityWithChanges<Entity> {
    public EntityChanges changes;
    public Entity entity;

    public EntityWithChanges(EntityChanges changes, Entity entity) {
        this.changes = changes;
        this.entity = entity;
    }
}
