/*
 * Selects items against an id set by mode: mode 0 passes photos whose id is absent from the set,
 * and any other mode passes matching top-level profession groups.
 */
package app.callbacks;

import predicates.Predicate;

import java.util.HashSet;

import ru.dalvetix.model.Photo;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.screens.ServicePhotosActivity;

public final class FilterPredicate implements Predicate {
	public final HashSet ids;
	public final int mode;

	public FilterPredicate(HashSet ids, int mode) {
		this.mode = mode;
		this.ids = ids;
	}

	@Override
	public boolean apply(Object item) {
		switch (this.mode) {
			case 0 :
				Photo p = (Photo) item;
				int mainPhotoCode = ServicePhotosActivity.defaultCode;
				return !ids.contains(p.id);
			default :
				ProfGroup pg = (ProfGroup) item;
				// Passes only when parent_id is zero or below and the id is in the set.
				return !(pg.parent_id > 0 || !ids.contains(pg.id));
		}
	}

}
