/*
 * Records local edits and deletions of entities as EntityChanges rows keyed by entity id and class
 * name, and lays those rows back over lists and single objects fetched from the API. recordChange
 * and recordDelete write or remove rows and then start ContactSynchronizer's sync, while
 * applyChange, mergeChanges, resolveChanges and updateChange read them. The action values used
 * here are 1 for locally inserted entities, which are appended to merged lists, 2 for updates,
 * which override API data, and 3 for deletions. nextLocalId hands out negative ids, and
 * recordDelete removes the stored row for a negative id instead of writing a delete record.
 */
package app.reflect;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.rx.Consumer;

import app.util2.AppUtils;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Model;

import sync2.ContactSynchronizer;

public final class EntityChangeTracker {
	/**
	 * Merges a new edit into any pending change row for the same entity, or creates one through
	 * updateChanges; previous is serialized as the stored snapshot and must be non-null.
	 */
	public static <T> void recordChange(int entityId, T previous, T after) {
		EntityChanges changes = QueryBuilder.selectFrom(EntityChanges.class).
				where("EntityId=? AND "
								+ " ClassName LIKE ?", entityId,
						previous.getClass().getName()).
				executeSingle();
		if (changes != null) {
			int action = changes.action;
			// The two field lists are compared by position, which assumes the stored snapshot and
			// after are the same class so getDeclaredFields lists their fields alike.
			List<FieldValue> prevFields = FieldReader.reflectFields(changes.deserializeEntity());
			List<FieldValue> afterFields = FieldReader.reflectFields(after);
			// Keyed by field name, so the order of earlier changes is kept and a newer value for
			// the same field replaces the old entry.
			Map<String, EntityChanges.FieldChange> changedFields = new LinkedHashMap<>();
			for (EntityChanges.FieldChange f : changes.changes) {
				changedFields.put(f.fieldName, f);
			}
			for (int i = 0; i < prevFields.size(); ++i) {
				if (!AppUtils.areEqual(prevFields.get(i).value, afterFields.get(i).value)) {
					FieldValue fieldAfter = afterFields.get(i);
					// For example, if the stored row already changed phone and this edit changes
					// name, the map ends up holding entries for both phone and name.
					changedFields.put(fieldAfter.name, new EntityChanges.FieldChange(fieldAfter.name, fieldAfter.getValueClassName(), fieldAfter.value));
				}
			}
			EntityChanges.FieldChanges fieldChanges = new EntityChanges.FieldChanges(changedFields.values());
			EntityChanges stored = changes;
			// A fresh row is built with the same changesId (entityId@className) and the old
			// action, so an insert stays an insert after later edits.
			changes = new EntityChanges();
			changes.changesId = entityId + "@" + previous.getClass().getName();
			changes.action = action;
			changes.entityId = entityId;
			changes.changeTime = System.currentTimeMillis();
			changes.className = previous.getClass().getName();
			changes.entityJson = GsonCustomFactory.getGson().toJson(previous);
			changes.changes = fieldChanges;
			if (!fieldChanges.isEmpty()) {
				changes.save();
			} else {
				// When no field differs any more, the existing row is deleted rather than saved
				// with an empty change set.
				stored.delete();
			}
		} else {
			changes = EntityChanges.updateChanges(entityId, previous, after);
			if (!changes.changes.isEmpty()) {
				changes.save();
			}
		}
		// Sync starts whether or not anything was saved or deleted.
		ContactSynchronizer.instance.startSync();
	}

	public static void recordDelete(int entityId, Model previous) {
		// A negative id marks a locally created entity, so its pending rows are removed instead of
		// recording a delete with action 3.
		if (entityId < 0) {
			ViewInflater.deleteFrom(EntityChanges.class).
					where("EntityId=? AND "
									+ " ClassName LIKE ?", entityId,
							previous.getClass().getName()).
					execute();
		} else {
			EntityChanges changes = new EntityChanges();
			changes.changesId = entityId + "@" + previous.getClass().getName();
			changes.action = 3;
			changes.entityId = entityId;
			changes.changeTime = System.currentTimeMillis();
			changes.className = previous.getClass().getName();
			changes.entityJson = GsonCustomFactory.getGson().toJson(previous);
			changes.save();
		}
		ContactSynchronizer.instance.startSync();
	}

	/**
	 * Returns the stored snapshot in place of entity when a change row exists for localId and the
	 * entity's class; a null entity yields null.
	 */
	public static <T> T applyChange(int localId, T entity) {
		if (entity == null) {
			return null;
		}
		EntityChanges changes = QueryBuilder.selectFrom(EntityChanges.class).
				where("EntityId=? AND ClassName LIKE ?",
						localId, entity.getClass().getName()).
				executeSingle();
		if (changes != null) {
			return changes.restoreEntity();
		}
		return entity;
	}

	/**
	 * Each API entity is matched by id and class against every change row; for update rows (action
	 * 2) the fresh API entity is written into the snapshot and the restored entity replaces it.
	 * Locally inserted entities (action 1) are then appended through ChangeCollector mode 0.
	 */
	public static <T> List<T> mergeChanges(IdGetter<T> getter, List<T> fromApi, Class<T> tClass) {
		ArrayList<T> result = new ArrayList<>();
		if (!fromApi.isEmpty()) {
			From select = new Select().
					from(EntityChanges.class);
			List<EntityChanges> changesMap = select.execute();
			for (T entity : fromApi) {
				EntityChanges changes = null;
				if (changesMap != null) {
					for (EntityChanges candidate : changesMap) {
						// This scans all change rows for each API entity, so the cost grows as
						// rows times items.
						if (candidate.entityId == getter.getId(entity) && tClass.getName().equals(candidate.className)) {
							changes = candidate;
							break;
						}
					}
				}
				// apply the local changes to the updated item
				if (changes != null && changes.action == 2) {
					changes.updateSnapshot(entity);
					changes.save();
					entity = changes.restoreEntity();
				}
				result.add(entity);
			}
		}
		List<EntityChanges> insertedChanges = QueryBuilder.selectFrom(EntityChanges.class).
				where("Action=? AND ClassName LIKE ?",
						1, tClass.getName()).execute();
		AppUtils.forEach(insertedChanges, new ChangeCollector(result, 0));
		return result;
	}

	/**
	 * Unlike mergeChanges, an API entity that has a change row other than an update is dropped,
	 * and update rows return the stored entity without first refreshing it from the API copy.
	 */
	public static <T> List<T> resolveChanges(IdGetter<T> getter, List<T> fromApi, Class<T> tClass) {
		ArrayList<T> result = new ArrayList<>();
		if (!fromApi.isEmpty()) {
			List<EntityChanges> changesMap = QueryBuilder.selectFrom(EntityChanges.class).
					where("ClassName LIKE ?", tClass.getName()).execute();
			for (T apiEntity : fromApi) {
				// Matching is by id alone because changesMap is already filtered to this class.
				EntityChanges changes = AppUtils.find(changesMap, o -> o.entityId == getter.getId(apiEntity));
				T entity = apiEntity;
				if (changes != null) {
					// only updated items are taken from the local changes
					if (changes.action != 2) {
						continue;
					}
					entity = changes.restoreEntity();
				}
				result.add(entity);
			}
		}
		List<EntityChanges> insertedChanges = QueryBuilder.selectFrom(EntityChanges.class).
				where("Action=? AND ClassName LIKE ?",
						1, tClass.getName()).execute();
		// Inserts go after the API items; for example, two API items plus one local insert give
		// three results with the insert last.
		AppUtils.forEach(insertedChanges, new Consumer() {
			@Override
			public void call(Object obj) {
				EntityChanges changes = (EntityChanges) obj;
				T localEntity = (T) changes.restoreEntity();
				result.add(localEntity);
			}
		});
		return result;
	}

	/**
	 * The count check guards the cursor read; the result is never above -2, so a minimum of -5
	 * yields -6 and a minimum of 3 yields -2.
	 */
	public static int nextLocalId() {
		android.database.Cursor cursor = ActiveAndroid.getDatabase().
				rawQuery("SELECT MIN(EntityId) FROM EntityChanges", null);
		cursor.moveToFirst();
		int id = cursor.getCount() > 0 ? cursor.getInt(0) - 1 : -2;
		cursor.close();
		return Math.min(id, -2);
	}

	/**
	 * Refreshes an existing change row's snapshot from entity, saves it and returns the restored
	 * entity; if there is no row, entity comes back unchanged.
	 */
	public static <T> T updateChange(int entityId, T entity) {
		EntityChanges changes = QueryBuilder.selectFrom(EntityChanges.class).
				where("EntityId = ? AND ClassName LIKE ?",
						entityId, entity.getClass().getName()).executeSingle();
		if (changes != null) {
			changes.updateSnapshot(entity);
			changes.save();
			entity = (T) changes.restoreEntity();
		}
		return entity;
	}

	/**
	 * Supplies the id used to match API entities to change rows.
	 */
	public interface IdGetter<T> {
		int getId(T entity);
	}
}
