/*
 * Converts Contact.CoverPhotoVersions to and from JSON with Jackson's streaming API, and the
 * Contact mapper uses it for the "cover_photo_versions" key. parse returns null unless the current
 * value is an object, and otherwise fills large and original through parseField. serialize writes
 * the two strings and leaves out any that are null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonParser;

public final class Contact$CoverPhotoVersions$$JsonObjectMapper extends JsonMapper<Contact.CoverPhotoVersions> {
    @Override
    public Contact.CoverPhotoVersions parse(com.fasterxml.jackson.core.JsonParser jsonParser) throws java.io.IOException {
        Contact.CoverPhotoVersions instance = new Contact.CoverPhotoVersions();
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
    public void parseField(Contact.CoverPhotoVersions instance, String fieldName, JsonParser
            jsonParser) throws java.io.IOException {
        // Other keys are ignored, and an object or array value sets the matching field to null.
        if ("large".equals(fieldName)) {
            instance.large = jsonParser.getValueAsString(null);
        } else if ("original".equals(fieldName)) {
            instance.original = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Contact.CoverPhotoVersions object, com.fasterxml.jackson.core.JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
        // When writeStartAndEnd is false, only the fields are written, so a caller can embed them
        // in its own object.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.large != null) {
            jsonGenerator.writeStringField("large", object.large);
        }
        if (object.original != null) {
            jsonGenerator.writeStringField("original", object.original);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
