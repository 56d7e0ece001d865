/*
 * Pairs a field name with its value, as FieldReader produces them; equality and hash code both
 * depend on the name and the value, with AppUtils.areEqual comparing each.
 */
package app.reflect;

import app.util2.AppUtils;

import java.util.Objects;

public final class FieldValue {
    public String name;

    public Object value;

    public FieldValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getValueClassName() {
        // Returns null for a null value, so a null field's class name is recorded as null.
        return this.value != null ? this.value.getClass().getName() : null;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        FieldValue fieldValue = (FieldValue) obj;
        if (!AppUtils.areEqual(this.name, fieldValue.name))
            return false;
        return (AppUtils.areEqual(this.value, fieldValue.value));
    }

    public int hashCode() {
        int h = 1;
        h = 31 * h + Objects.hashCode(this.name);
        return 31 * h + Objects.hashCode(this.value);
    }
}
