/*
 * Converts Contact.AvatarVersions to and from JSON with Jackson's streaming API, and the Contact
 * mapper uses it for the "avatar_versions" key. parse reads an object's fields through parseField
 * and returns null when the current value is not an object. serialize writes medium, original and
 * thumb and leaves out any that are null, so an instance with all three null becomes {}.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonParser;

public final class Contact$AvatarVersions$$JsonObjectMapper extends JsonMapper<Contact.AvatarVersions> {
    @Override
    public Contact.AvatarVersions parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
        Contact.AvatarVersions instance = new Contact.AvatarVersions();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Contact.AvatarVersions instance, String fieldName, JsonParser
            jsonParser) throws java.io.IOException {
        // Keys other than these three are ignored. A non-scalar value such as a nested object sets
        // the matching field to null.
        if ("medium".equals(fieldName)) {
            instance.medium = jsonParser.getValueAsString(null);
        } else if ("original".equals(fieldName)) {
            instance.original = jsonParser.getValueAsString(null);
        } else if ("thumb".equals(fieldName)) {
            instance.thumb = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Contact.AvatarVersions object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
        // When writeStartAndEnd is false, only the fields are written, into an object the caller
        // has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.medium != null) {
            jsonGenerator.writeStringField("medium", object.medium);
        }
        if (object.original != null) {
            jsonGenerator.writeStringField("original", object.original);
        }
        if (object.thumb != null) {
            jsonGenerator.writeStringField("thumb", object.thumb);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
