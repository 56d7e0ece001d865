/*
 * Binds EntityHolder to Consume entities by reading and writing their id field.
 */
package ru.dalvetix.sync.offline.sync.consume;

import app.sync.changes.EntityWithChanges;

import ru.dalvetix.model.consumption.Consume;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

public class ConsumptionHolder extends EntityHolder<Consume, EntityWithChanges<Consume>> {
	@Override
	public final int getEntityId(Consume entity) {
		return entity.id;
	}

	@Override
	public final void setEntityId(Consume entity, int id) {
		entity.id = id;
	}

	/**
	 * Resolves to the two-argument base constructor, so items starts with one null entry and a
	 * null lifecycle owner is observed.
	 */
	protected ConsumptionHolder() {
		super(null, null);
	}
}
