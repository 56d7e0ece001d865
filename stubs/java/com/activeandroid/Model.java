// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.SQLiteUtils;

import java.lang.reflect.Field;

/**
 * Base of every table class. A saved object keeps its row id in mId; save() inserts the row when
 * mId is null and updates it otherwise. Columns hold primitives and their boxes, String, byte[],
 * enums (by name), other Models (by their id) and any type with a TypeSerializer (Date, Calendar
 * and BigDecimal are built in).
 */
public abstract class Model {
    private static final int HASH_PRIME = 739;

    /** Row id; read and written by reflection as well (Field "mId"). */
    private Long mId = null;

    private transient TableInfo mTableInfo;

    public Model() {
    }

    static Field idField() {
        try {
            return Model.class.getDeclaredField("mId");
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private TableInfo tableInfo() {
        if (mTableInfo == null) {
            mTableInfo = Cache.getTableInfo(getClass());
        }
        return mTableInfo;
    }

    public final Long getId() {
        return mId;
    }

    public final void delete() {
        TableInfo info = tableInfo();
        // ActiveAndroid also notifies the content resolver of the deleted row's URI after the
        // delete; this stub sends no change notification, so observers of that URI hear nothing.
        Cache.openDatabase().delete(info.getTableName(), info.getIdName() + "=?", new String[]{getId().toString()});
        Cache.removeEntity(this);
    }

    /** Returns the row id, or -1 when the insert failed. */
    public final Long save() {
        TableInfo info = tableInfo();
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = new ContentValues();
        for (Field field : info.getFields()) {
            String column = info.getColumnName(field);
            // The id is the row's key; a type without a column (see SQLiteUtils.sqlType) is not stored
            if (column.equals(info.getIdName()) || SQLiteUtils.sqlType(field.getType()) == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                putValue(values, column, field.getType(), field.get(this));
            } catch (IllegalAccessException e) {
                Log.e("ActiveAndroid", "Couldn't read " + field, e);
            }
        }
        if (mId == null) {
            // ActiveAndroid notifies the content resolver of the row's URI after an insert or
            // update; this stub only writes the row, so content observers registered by the app
            // are not told of the change.
            mId = db.insert(info.getTableName(), info.getIdName(), values);
        } else {
            db.update(info.getTableName(), values, info.getIdName() + "=" + mId, null);
        }
        return mId;
    }

    private static void putValue(ContentValues values, String column, Class<?> type, Object value) {
        TypeSerializer serializer = Cache.getParserForType(type);
        // as ActiveAndroid: a null field is stored as NULL without its serializer
        if (serializer != null && value != null) {
            value = serializer.serialize(value);
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Character || value instanceof String) {
            values.put(column, value.toString());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Model) {
            values.put(column, ((Model) value).getId());
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        }
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        return new Select().from(type).where(info.getIdName() + "=?", id).executeSingle();
    }

    /** Fills this object from the current row; a NULL column leaves the field as it is. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = tableInfo();
        int idIndex = cursor.getColumnIndex(info.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
            // Registered before the references are loaded, so a reference back to this row ends here
            Cache.addEntity(this);
        }
        for (Field field : info.getFields()) {
            String column = info.getColumnName(field);
            int index = cursor.getColumnIndex(column);
            if (column.equals(info.getIdName()) || index < 0 || cursor.isNull(index)) {
                continue;
            }
            try {
                Object value = readValue(cursor, index, field.getType());
                if (value != null) {
                    field.setAccessible(true);
                    field.set(this, value);
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e("ActiveAndroid", "Couldn't load " + field, e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> fieldType) {
        TypeSerializer serializer = Cache.getParserForType(fieldType);
        Class<?> type = serializer != null ? serializer.getSerializedType() : fieldType;
        Object value;
        if (type == Byte.class || type == byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == Short.class || type == short.class) {
            value = cursor.getShort(index);
        } else if (type == Integer.class || type == int.class) {
            value = cursor.getInt(index);
        } else if (type == Long.class || type == long.class) {
            value = cursor.getLong(index);
        } else if (type == Float.class || type == float.class) {
            value = cursor.getFloat(index);
        } else if (type == Double.class || type == double.class) {
            value = cursor.getDouble(index);
        } else if (type == Boolean.class || type == boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == Character.class || type == char.class) {
            String s = cursor.getString(index);
            value = s.isEmpty() ? null : s.charAt(0);
        } else if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == byte[].class) {
            value = cursor.getBlob(index);
        } else if (Model.class.isAssignableFrom(type)) {
            long id = cursor.getLong(index);
            Class<? extends Model> modelType = (Class<? extends Model>) type;
            Model entity = Cache.getEntity(modelType, id);
            value = entity != null ? entity : load(modelType, id);
        } else if (type.isEnum()) {
            value = Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
        } else {
            return null;
        }
        return serializer != null ? serializer.deserialize(value) : value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null) {
            Model other = (Model) obj;
            return mId.equals(other.mId) && tableInfo().getTableName().equals(other.tableInfo().getTableName());
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        int hash = HASH_PRIME;
        hash += HASH_PRIME * (mId == null ? super.hashCode() : mId.hashCode());
        hash += HASH_PRIME * tableInfo().getTableName().hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return tableInfo().getTableName() + "@" + getId();
    }
}
