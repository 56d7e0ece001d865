/*
 * Contract for a handler of stored change rows for one entity class.
 */
package sync2;

import java.util.List;

import ru.dalvetix.model.EntityChanges;

public interface EntityChangesListener<T> {
	void onChanges(List<EntityChanges> changes);
	Class<T> getEntityClass();
}
