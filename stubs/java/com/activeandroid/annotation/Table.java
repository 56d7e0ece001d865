// Stand-in for the ActiveAndroid ORM (not served by Maven Central): only the members this app calls.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Model subclass as a table. Every table has an integer primary key named by id(). */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String DEFAULT_ID_NAME = "Id";

    String name();

    String id() default DEFAULT_ID_NAME;
}
