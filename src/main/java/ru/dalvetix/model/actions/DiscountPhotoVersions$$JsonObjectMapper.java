/*
 * Reads and writes DiscountPhotoVersions as JSON for LoganSquare, covering its three string fields
 * original, rct and sqr. parse requires the input to open an object and passes each field name and
 * value to parseField. serialize writes back only the fields that are not null, so a field absent
 * from the input stays absent after a round trip.
 */
package ru.dalvetix.model.actions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DiscountPhotoVersions$$JsonObjectMapper extends JsonMapper<DiscountPhotoVersions> {

    @Override
    public DiscountPhotoVersions parse(JsonParser parser) throws IOException {
        DiscountPhotoVersions object = new DiscountPhotoVersions();
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        // A non-object value such as null gives null instead of an empty object.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren();
            return null;
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            parseField(object, fieldName, parser);
            // Steps over any nested value that parseField left unread, for example an object under
            // sqr, so the loop stays on field names.
            parser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(DiscountPhotoVersions object, String fieldName, JsonParser parser) throws IOException {
        // Unknown names match no branch and are ignored. A JSON null gives null.
        if ("original".equals(fieldName)) {
            object.original = parser.getValueAsString(null);
        } else if ("rct".equals(fieldName)) {
            object.rct = parser.getValueAsString(null);
        } else if ("sqr".equals(fieldName)) {
            object.sqr = parser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(DiscountPhotoVersions object, JsonGenerator generator, boolean state) throws IOException {
        // With state false, the fields go into an object that the caller has already started.
        if (state) {
            generator.writeStartObject();
        }
        if (object.original != null) {
            generator.writeStringField("original", object.original);
        }
        if (object.rct != null) {
            generator.writeStringField("rct", object.rct);
        }
        if (object.sqr != null) {
            generator.writeStringField("sqr", object.sqr);
        }
        if (state) {
            generator.writeEndObject();
        }
    }
}
