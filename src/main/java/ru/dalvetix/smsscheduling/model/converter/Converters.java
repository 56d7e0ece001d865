/*
 * Declares an empty converter class with no fields or methods.
 */
package ru.dalvetix.smsscheduling.model.converter;

public class Converters {
}
