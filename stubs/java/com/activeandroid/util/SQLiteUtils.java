// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.util;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** SQL of the tables, and the statements the queries run. */
public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    /** The SQLite type of a field, or null for a type that cannot be stored. */
    public static String sqlType(Class<?> type) {
        TypeSerializer serializer = Cache.getParserForType(type);
        if (serializer != null) {
            type = serializer.getSerializedType();
        }
        if (type == byte.class || type == Byte.class || type == short.class || type == Short.class
                || type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == char.class || type == Character.class || type == String.class || type.isEnum()) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        return null;
    }

    public static String createTableDefinition(TableInfo tableInfo) {
        List<String> definitions = new ArrayList<>();
        Map<String, List<String>> uniqueGroups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> groupActions = new LinkedHashMap<>();
        for (Field field : tableInfo.getFields()) {
            String name = tableInfo.getColumnName(field);
            if (name.equals(tableInfo.getIdName())) {
                definitions.add(name + " INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            String type = sqlType(field.getType());
            if (type == null) {
                android.util.Log.w("ActiveAndroid", "No type mapping for " + field);
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            StringBuilder definition = new StringBuilder(name).append(' ').append(type);
            if (column.unique()) {
                definition.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            if (Model.class.isAssignableFrom(field.getType()) && Cache.getParserForType(field.getType()) == null) {
                @SuppressWarnings("unchecked")
                TableInfo referenced = Cache.getTableInfo((Class<? extends Model>) field.getType());
                definition.append(" REFERENCES ").append(referenced.getTableName())
                        .append('(').append(referenced.getIdName()).append(')')
                        .append(" ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
            }
            for (String group : column.uniqueGroups()) {
                uniqueGroups.computeIfAbsent(group, g -> new ArrayList<>()).add(name);
                groupActions.putIfAbsent(group, column.onUniqueConflict());
            }
            definitions.add(definition.toString());
        }
        for (Map.Entry<String, List<String>> group : uniqueGroups.entrySet()) {
            definitions.add("UNIQUE (" + String.join(", ", group.getValue()) + ") ON CONFLICT "
                    + groupActions.get(group.getKey()).name());
        }
        return "CREATE TABLE IF NOT EXISTS " + tableInfo.getTableName() + " (" + String.join(", ", definitions) + ");";
    }

    /** One CREATE INDEX per column marked index = true. */
    public static List<String> createIndexDefinitions(TableInfo tableInfo) {
        List<String> indexes = new ArrayList<>();
        for (Field field : tableInfo.getFields()) {
            Column column = field.getAnnotation(Column.class);
            String name = tableInfo.getColumnName(field);
            if (column != null && column.index() && sqlType(field.getType()) != null) {
                indexes.add("CREATE INDEX IF NOT EXISTS index_" + tableInfo.getTableName() + "_" + name
                        + " ON " + tableInfo.getTableName() + " (" + name + ");");
            }
        }
        return indexes;
    }

    public static void execSql(String sql) {
        Cache.openDatabase().execSQL(sql);
    }

    public static void execSql(String sql, Object[] bindArgs) {
        Cache.openDatabase().execSQL(sql, bindArgs);
    }

    public static <T extends Model> List<T> rawQuery(Class<? extends Model> type, String sql, String[] selectionArgs) {
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, selectionArgs)) {
            return processCursor(type, cursor);
        }
    }

    public static <T extends Model> T rawQuerySingle(Class<? extends Model> type, String sql, String[] selectionArgs) {
        List<T> entities = rawQuery(type, sql, selectionArgs);
        return entities.isEmpty() ? null : entities.get(0);
    }

    public static long longForQuery(String sql, String[] selectionArgs) {
        return DatabaseUtils.longForQuery(Cache.openDatabase(), sql, selectionArgs);
    }

    /** Each row becomes the object already loaded for its id, refreshed, or a new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> processCursor(Class<? extends Model> type, Cursor cursor) {
        List<T> entities = new ArrayList<>();
        int idIndex = cursor.getColumnIndex(Cache.getTableInfo(type).getIdName());
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model entity = idIndex >= 0 && !cursor.isNull(idIndex) ? Cache.getEntity(type, cursor.getLong(idIndex)) : null;
                if (entity == null) {
                    entity = constructor.newInstance();
                }
                entity.loadFromCursor(cursor);
                entities.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Couldn't create " + type.getName()
                    + " (a Model needs a constructor without arguments)", e);
        }
        return entities;
    }
}
