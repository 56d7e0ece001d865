/*
 * Binds Photo.PhotoVersions fields to CommonSerializer so they persist as JSON strings.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.Photo;

public class PhotoVersionsSerializer extends CommonSerializer<Photo.PhotoVersions> {

    @Override
    public Class<?> getObjectClass() {
        return Photo.PhotoVersions.class;
    }
}
