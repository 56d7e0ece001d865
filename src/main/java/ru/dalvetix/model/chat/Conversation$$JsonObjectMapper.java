/*
 * Reads a Conversation from JSON and writes one back. parse checks that the value is an object,
 * then walks its keys and passes each value to parseField. parseField fills the field named by the
 * key and ignores any key it does not know. serialize writes the same keys from the object. The
 * same ChatUser mapper handles every member in both directions.
 */
package ru.dalvetix.model.chat;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Maps Conversation to and from JSON. Members go through the ChatUser mapper and dates through
 * the Date converter registered with LoganSquare. masterId is local and never in JSON.
 */
public final class Conversation$$JsonObjectMapper extends JsonMapper<Conversation> {
    /**
     * Looked up once when the class loads and reused for each member in parse and serialize.
     */
    private static final JsonMapper<ChatUser> RU_SALON_MODEL_CHAT_CHATUSER__JSONOBJECTMAPPER = LoganSquare.mapperFor(ChatUser.class);

    @Override
    public Conversation parse(JsonParser parser) throws IOException {
        Conversation object = new Conversation();
        // Lets parse start either before any token is read or already on the object's
        // START_OBJECT; one read covers the first case.
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren();
            return null;
        }
        // Each pass begins on a field name; the nextToken below moves onto that field's value.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            parseField(object, fieldName, parser);
            // Skips a nested object or array that parseField left unread, such as the value of an
            // unknown key, so the next pass starts at the next field name; on an already consumed
            // array or a scalar it does nothing.
            parser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(Conversation object, String fieldName, JsonParser parser) throws IOException {
        if ("id".equals(fieldName)) {
            // A JSON null, object or array gives null here; a number or boolean becomes its text.
            object.id = parser.getValueAsString(null);
        } else if ("is_hidden".equals(fieldName)) {
            // A value Jackson cannot read as a boolean, null among them, gives false.
            object.is_hidden = parser.getValueAsBoolean();
        } else if ("is_pinned".equals(fieldName)) {
            object.is_pinned = parser.getValueAsBoolean();
        } else if ("is_read".equals(fieldName)) {
            object.is_read = parser.getValueAsBoolean();
        } else if ("last_message_body".equals(fieldName)) {
            object.last_message_body = parser.getValueAsString(null);
        } else if ("last_message_created_at".equals(fieldName)) {
            object.last_message_created_at = LoganSquare.typeConverterFor(Date.class).parse(parser);
        } else if ("members".equals(fieldName)) {
            // A value that is not an array leaves members null.
            if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ChatUser> members = new ArrayList<ChatUser>();
                // Each element is handed to the ChatUser mapper at its first token; an element
                // that is not an object is skipped, and its null result is dropped below.
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    ChatUser member = RU_SALON_MODEL_CHAT_CHATUSER__JSONOBJECTMAPPER.parse(parser);
                    if (member != null) {
                        members.add(member);
                    }
                }
                object.members = members;
            } else {
                object.members = null;
            }
        }
    }

    @Override
    public void serialize(Conversation object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException {
        // With false the caller has already opened the object, and these fields are added to it.
        if (writeStartAndEnd) {
            generator.writeStartObject();
        }
        // Null fields are left out rather than written as JSON null, so parsing the output leaves
        // them null again; the three flags are always written.
        if (object.id != null) {
            generator.writeStringField("id", object.id);
        }
        generator.writeBooleanField("is_hidden", object.is_hidden);
        generator.writeBooleanField("is_pinned", object.is_pinned);
        generator.writeBooleanField("is_read", object.is_read);
        if (object.last_message_body != null) {
            generator.writeStringField("last_message_body", object.last_message_body);
        }
        if (object.last_message_created_at != null) {
            // The true argument has the converter write the field name as well as the value.
            LoganSquare.typeConverterFor(Date.class).serialize(object.last_message_created_at, "last_message_created_at", true, generator);
        }
        if (object.members != null) {
            // Written even when the list is empty, as an empty array; null entries are left out.
            generator.writeFieldName("members");
            generator.writeStartArray();
            for (ChatUser member : object.members) {
                if (member != null) {
                    RU_SALON_MODEL_CHAT_CHATUSER__JSONOBJECTMAPPER.serialize(member, generator, true);
                }
            }
            generator.writeEndArray();
        }
        if (writeStartAndEnd) {
            generator.writeEndObject();
        }
    }
}
