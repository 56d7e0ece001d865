// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.serializer;

/**
 * Converts a field type the database cannot hold (getDeserializedType) to one it can
 * (getSerializedType: a String, a boxed number, a Boolean or a byte[]), and back. A serializer is
 * chosen by the exact declared type of the field.
 */
public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
