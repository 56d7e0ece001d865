/*
 * Binds Contact.CoverPhotoVersions fields to CommonSerializer so they persist as JSON strings.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.Contact;

public class CoverPhotoVersionsSerializer extends CommonSerializer<Contact.CoverPhotoVersions> {

    @Override
    public Class<?> getObjectClass() {
        return Contact.CoverPhotoVersions.class;
    }
}
