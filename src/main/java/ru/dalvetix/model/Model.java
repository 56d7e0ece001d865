/*
 * Base for the app's ActiveAndroid records. It adds a way to set the library's private row id and
 * a save that first matches an existing row by the subclass's own id field. That save then stores
 * every non-null Model field recursively before saving the record itself.
 */
package ru.dalvetix.model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Model extends com.activeandroid.Model {

	/**
	 * The field handle is cached after the first successful lookup. If the lookup fails, it stays
	 * null and the lookup runs again on each call.
	 */
	private static Field sIdField;
	public final void setId(long id) {
		if (sIdField == null) {
			try {
				sIdField = com.activeandroid.Model.class.getDeclaredField("mId");
				sIdField.setAccessible(true);
			} catch (NoSuchFieldException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
		if (sIdField != null) {
			try {
				sIdField.set(this, id);
			} catch (IllegalAccessException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
	}
	
	public Long saveWithReferences() {
		// Проверим, нет ли у нас записи с таким id в БД
		if (getId() == null) {
			Field idField = null;
			try {
				// Looks only at the concrete class. A record with no own id field skips the lookup
				// and is saved as it is.
				idField = getClass().getDeclaredField("id");
			} catch (NoSuchFieldException e) {
			}
			if (idField != null) {
				idField.setAccessible(true);
				// If the read fails, id stays 0 and the query looks for a row with 0.
				int id = 0;
				try {
					id = idField.getInt(this);
				} catch (IllegalAccessException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}
				// Проверим, нет ли записи с таким id в базе
				String columnName = Cache.getTableInfo(getClass()).getColumnName(idField);
				String sql = "SELECT Id FROM " + Cache.getTableInfo(getClass()).getTableName() + " WHERE " + columnName + " = " + id + " LIMIT 1";
				Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, null);
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					// Taking the existing row's Id makes the save below update that row instead of
					// inserting a duplicate.
					setId(cursor.getInt(0));
				}
				cursor.close();
			}
		}
		
        // getDeclaredFields lists only this class's own fields, so Model fields inherited from a
        // superclass are not saved here.
        Field[] fields = getClass().getDeclaredFields();
     
        for (Field field : fields) {
 
        	// Ignore static fields
        	if (Modifier.isStatic(field.getModifiers()))
        		continue;
        	
        	// Ignore fields that are not models
        	if (!Model.class.isAssignableFrom(field.getType()))
        		continue;
        	
        	try {
            	field.setAccessible(true);
            	Model data = (Model) field.get(this);
            	if (data != null) {
            		// Child records are saved first, so they have row ids before the parent is
            		// written.
            		data.saveWithReferences();
            		field.set(this, data);
            	}
			} catch (IllegalAccessException | IllegalArgumentException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
        }
        
		// Returns the row id from ActiveAndroid's save.
		return save();
	}
}
