/*
 * Binds DiscountPhotoVersions fields to CommonSerializer so they persist as JSON strings.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.actions.DiscountPhotoVersions;

public class DiscountPhotoVersionsSerializer extends CommonSerializer<DiscountPhotoVersions> {

    @Override
    public Class<?> getObjectClass() {
        return DiscountPhotoVersions.class;
    }
}
