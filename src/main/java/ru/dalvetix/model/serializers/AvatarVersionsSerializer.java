/*
 * Binds Contact.AvatarVersions fields to CommonSerializer, keeping them as JSON text.
 */
package ru.dalvetix.model.serializers;

import ru.dalvetix.model.Contact;

public class AvatarVersionsSerializer extends CommonSerializer<Contact.AvatarVersions> {

    @Override
    public Class<?> getObjectClass() {
        return Contact.AvatarVersions.class;
    }
}
