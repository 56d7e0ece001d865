/*
 * Stores consumption Category fields as JSON text via CommonSerializer.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.consumption.Category;

public class CategorySerializer extends CommonSerializer<Category> {

    @Override
    public Class<?> getObjectClass() {
        return Category.class;
    }
}
