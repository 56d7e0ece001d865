/*
 * Reads the instance fields declared directly on an object's class into name and value pairs
 * through reflection, skipping static fields. Inherited fields are not included, and a field that
 * cannot be read is left out after its stack trace is printed.
 */
package app.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class FieldReader {
    // Collects the values of all non-static fields of the object
    public static List<FieldValue> reflectFields(Object object) {
        List<FieldValue> values = new ArrayList<>();
        for (Field f : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()))
                continue;
            f.setAccessible(true);
            try {
                values.add(new FieldValue(f.getName(), f.get(object)));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return values;
    }
}
