/*
 * Maps ChatUser to and from JSON for LoganSquare over Jackson's streaming parser and generator.
 * parse opens the object and passes each field name and value to parseField, which fills
 * chat_user_id, name or avatar_url. serialize writes back only the fields that are not null.
 */
package ru.dalvetix.model.chat;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ChatUser$$JsonObjectMapper extends JsonMapper<ChatUser> {

    @Override
    public ChatUser parse(JsonParser parser) throws IOException {
        ChatUser object = new ChatUser();
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        // A non-object input such as null gives null.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren();
            return null;
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            parseField(object, fieldName, parser);
            // Steps over nested values that parseField did not read, which keeps the loop on field
            // names.
            parser.skipChildren();
        }
        return object;
    }

    @Override
    public void serialize(ChatUser object, JsonGenerator generator, boolean state) throws IOException {
        // With state false, the fields go into an object that the caller has already started.
        if (state) {
            generator.writeStartObject();
        }
        if (object.avatar_url != null) {
            generator.writeStringField("avatar_url", object.avatar_url);
        }
        if (object.chat_user_id != null) {
            generator.writeStringField("chat_user_id", object.chat_user_id);
        }
        if (object.name != null) {
            generator.writeStringField("name", object.name);
        }
        if (state) {
            generator.writeEndObject();
        }
    }

    @Override
    public void parseField(ChatUser object, String fieldName, JsonParser parser) throws IOException {
        // Each match reads the value as text, and a JSON null gives null. Names not listed here
        // are ignored.
        if ("avatar_url".equals(fieldName)) {
            object.avatar_url = parser.getValueAsString(null);
        } else if ("chat_user_id".equals(fieldName)) {
            object.chat_user_id = parser.getValueAsString(null);
        } else if ("name".equals(fieldName)) {
            object.name = parser.getValueAsString(null);
        }
    }
}
