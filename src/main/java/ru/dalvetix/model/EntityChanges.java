/*
 * Keeps one change record per entity as an ActiveAndroid row. Each record holds a Gson JSON
 * snapshot of an object plus a list of field name, class name and value triples read by
 * reflection. The static factories build a record from a new object, or from an old/new pair where
 * only differing fields are kept. deserializeEntity rebuilds the snapshot from className and
 * entityJson. restoreEntity and applyChanges then write the stored values back onto an object by
 * field name.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.reflect.FieldReader;
import app.reflect.FieldValue;

import app.util2.AppUtils;

import ru.dalvetix.api.json.GsonCustomFactory;

@Table(name = "EntityChanges")
public class EntityChanges extends Model {
    public static final int ACTION_CREATE = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_DELETE = 3;

    @Column(index = true, name = "ChangesId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String changesId;
    @Column(index = true, name = "ClassName")
    public String className;
    /**
     * Milliseconds from System.currentTimeMillis, set when a factory builds the record and again
     * on each updateSnapshot call.
     */
    @Column(index = true, name = "ChangeTime")
    public long changeTime;
    /**
     * createChanges stores ACTION_CREATE and updateChanges stores ACTION_UPDATE, but recordChanges
     * stores whatever code the caller passes.
     */
    @Column(index = true, name = "Action")
    public int action;
    @Column(name = "EntityId")
    public int entityId;
    @Column(name = "EntityJson")
    public String entityJson;
    /**
     * Starts as an empty list so the factories can append to it without a null check.
     */
    @Column(name = "FieldChanges")
    public FieldChanges changes = new FieldChanges();

    /**
     * Records a creation. Every non-static field declared directly on the object's class becomes a
     * change, even when its value is null. Inherited fields are left out, because
     * getDeclaredFields returns only the class's own declarations.
     */
    public static EntityChanges createChanges(int entityId, Object newEntity) {
        EntityChanges ec = new EntityChanges();
        ec.changesId = entityId + "@" + newEntity.getClass().getName();
        ec.action = EntityChanges.ACTION_CREATE;
        ec.entityId = entityId;
        ec.changeTime = System.currentTimeMillis();
        ec.className = newEntity.getClass().getName();
        // The new object itself is the snapshot, so deserializeEntity can later rebuild it through
        // className.
        ec.entityJson = GsonCustomFactory.getGson().toJson(newEntity);

        List<Field> fields = new ArrayList<>();
        for (Field field : newEntity.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
                // setAccessible lets private fields be read by the loop below.
                field.setAccessible(true);
            }
        }
        for (int i = 0; i < fields.size(); i ++) {
            Field field = fields.get(i);
            field.setAccessible(true);
            FieldValue fv = null;
            try {
                fv = new FieldValue(field.getName(), field.get(newEntity));
            } catch (IllegalAccessException e) {}
            ec.changes.addChange(
                    new FieldChange(fv.name, fv.getValueClassName(), fv.value)
            );
        }

        return ec;
    }

    /**
     * Records an update: the snapshot is the old object, and only fields whose values differ get a
     * change carrying the new value. The loop pairs entries by index, so both objects must be of
     * the same class for FieldReader to return matching lists. For example, old name=A, phone=1
     * and new name=B, phone=1 give one change, name=B.
     */
    public static EntityChanges updateChanges(int entityId, Object oldEntity, Object newEntity) {
        EntityChanges ec = new EntityChanges();
        ec.changesId = entityId + "@" + newEntity.getClass().getName();
        ec.action = EntityChanges.ACTION_UPDATE;
        ec.entityId = entityId;
        ec.changeTime = System.currentTimeMillis();
        ec.className = newEntity.getClass().getName();
        // Keeping the old state lets restoreEntity start from it and replay the differing fields
        // to reach the new state.
        ec.entityJson = GsonCustomFactory.getGson().toJson(oldEntity);

        List<FieldValue> oldFields = FieldReader.reflectFields(oldEntity);
        List<FieldValue> newFields = FieldReader.reflectFields(newEntity);
        for (int i = 0; i < oldFields.size(); i ++) {
            if (!AppUtils.areEqual(oldFields.get(i).value, newFields.get(i).value)) {
                FieldValue fv = newFields.get(i);
                ec.changes.addChange(
                    new FieldChange(fv.name, fv.getValueClassName(), fv.value)
                );
            }
        }
        return ec;
    }

    /**
     * Uses the same diff as updateChanges, but with the action code chosen by the caller.
     */
    public static EntityChanges recordChanges(int action, int entityId, Object oldEntity, Object newEntity) {
        EntityChanges ec = new EntityChanges();
        ec.changesId = entityId + "@" + newEntity.getClass().getName();
        ec.action = action;
        ec.entityId = entityId;
        ec.changeTime = System.currentTimeMillis();
        ec.className = newEntity.getClass().getName();
        ec.entityJson = GsonCustomFactory.getGson().toJson(oldEntity);

        List<FieldValue> oldFields = FieldReader.reflectFields(oldEntity);
        List<FieldValue> newFields = FieldReader.reflectFields(newEntity);
        for (int i = 0; i < oldFields.size(); i ++) {
            if (!AppUtils.areEqual(oldFields.get(i).value, newFields.get(i).value)) {
                FieldValue fv = newFields.get(i);
                ec.changes.addChange(
                        new FieldChange(fv.name, fv.getValueClassName(), fv.value)
                );
            }
        }
        return ec;
    }

    /*
    МЕТОД ПРИМЕНЯЕТ ИЗМЕНЕНИЯ ТЕКУЩИХ ЭКЗЕМПЛЯРОВ changes НА, собственно, сам этот объект,
    т.е. изменения К ОБЪЕКТУ, А НЕ К ОБЪЕКТУ БЕЗ УЧЕТА ИЗМЕНЕНИЙ.
    */
    public final <T extends Object> T applyChanges(T entity) {
        // Fields are looked up only on the entity's own class. A change naming an inherited field
        // raises NoSuchFieldException, which is printed, and the remaining changes are still
        // applied.
        Class<?> aClass = entity.getClass();
        for(FieldChange change : changes) {
            try {
                Field f = aClass.getDeclaredField(change.fieldName);
                f.setAccessible(true);
                f.set(entity, change.value);
            } catch (IllegalAccessException|NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /*
    МЕТОД ДЕСЕРИАЛИЗИРУЕТ ОБЪЕКТ, ХРАНЯЩЕЙСЯ В КОЛОНКЕ entityJson
     */
    public final <T extends Object> T deserializeEntity() {
        T ret = null;
        try {
            // className must name a class that can be loaded here. If it cannot be found, the
            // method returns null.
            Class<?> aClass = Class.forName(className);
            ret = (T) GsonCustomFactory.getGson().fromJson(entityJson, aClass);
        } catch (ClassNotFoundException ignored) {}
        return ret;
    }

    /*
    МЕТОД ВОССТАНАВЛИВАЕТ ОБЪЕКТ, ОСНОВЫВАЯСЬ НА entityJson И changes
     */
    public final <T extends Object> T restoreEntity() {
        // Depends on deserializeEntity returning an object, since getClass is called on the result
        // right away. Each recorded field is then overwritten on that snapshot by name.
        T entity = deserializeEntity();
        Class<?> aClass = entity.getClass();
        for(FieldChange change : changes) {
            try {
                Field f = aClass.getDeclaredField(change.fieldName);
                f.setAccessible(true);
                f.set(entity, change.value);
            } catch (IllegalAccessException|NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /*
    МЕТОД СОХРАНЯЕТ СЛЕПОК ПЕРЕДАННОГО ОБЪЕКТА В entityJson
    и обновляет className и changeTime
     */
    public final void updateSnapshot(Object obj) {
        // Only the snapshot, class name and time change here; the existing changes list stays as
        // it is.
        entityJson = GsonCustomFactory.getGson().toJson(obj);
        className = obj.getClass().getName();
        changeTime = System.currentTimeMillis();
    }

    /**
     * The list type for the changes column. add and addChange both append, and every override only
     * delegates to ArrayList.
     */
    public static class FieldChanges extends ArrayList<FieldChange> {
        public FieldChanges() {
            super();
        }

        public FieldChanges(Collection<? extends FieldChange> c) {
            super(c);
        }

        @Override
        public final boolean add(FieldChange change) {
            return super.add(change);
        }

        public final boolean addChange(FieldChange change) {
            return super.add(change);
        }

        @Override
        public final boolean addAll(Collection<? extends FieldChange> c) {
            return super.addAll(c);
        }

        @Override
        public final FieldChange get(int index) {
            return super.get(index);
        }

        @Override
        public final void clear() {
            super.clear();
        }
    }

    /**
     * One recorded field: its name, the class name reported by FieldValue, and the raw value. The
     * no-argument constructor leaves all three null.
     */
    public static class FieldChange {
        public String fieldName;
        public String fieldClassName;
        public Object value;

        public FieldChange() {}

        public FieldChange(String fieldName, String fieldClassName, Object value) {
            this.fieldName = fieldName;
            this.fieldClassName = fieldClassName;
            this.value = value;
        }
    }
}
