// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of one Model class: its name (@Table name, else the simple class name), its id column
 * (@Table id, default "Id", held in Model.mId) and its @Column fields, the class's own first, then
 * those of its superclasses up to Model.
 */
public final class TableInfo {
    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final Map<Field, String> columnNames = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        if (table != null) {
            tableName = table.name();
            idName = table.id();
        } else {
            tableName = type.getSimpleName();
            idName = Table.DEFAULT_ID_NAME;
        }
        columnNames.put(Model.idField(), idName);
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            Arrays.sort(fields, Comparator.comparing(Field::getName));
            for (Field field : fields) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String name = TextUtils.isEmpty(column.name()) ? field.getName() : column.name();
                // A subclass field hides a superclass column of the same name
                if (!columnNames.containsValue(name)) {
                    columnNames.put(field, name);
                }
            }
        }
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    /** The id field first, then every column field. */
    public Collection<Field> getFields() {
        return new ArrayList<>(columnNames.keySet());
    }

    public String getColumnName(Field field) {
        return columnNames.get(field);
    }
}
