/*
 * Declares an empty generic type with key and value parameters and no members.
 */
package app.util2;

public final class KeyValuePair<KeyType, ValueType> {}
