/*
 * Converts ChatMessage objects to and from JSON for LoganSquare using Jackson's streaming API.
 * parse walks the object's fields and hands each value to parseField. The nested image_versions
 * object is passed to the Photo.PhotoVersions mapper, and created_at goes through the Date type
 * converter registered with LoganSquare. serialize writes the same field names back, leaving out
 * null references, while is_real is written every time.
 */
package ru.dalvetix.model.chat;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

import ru.dalvetix.model.Photo;

public final class ChatMessage$$JsonObjectMapper extends JsonMapper<ChatMessage> {

    /**
     * Resolved once when this class is initialised and shared by every parse and serialize call.
     */
    private static final JsonMapper<Photo.PhotoVersions> PHOTOVERSIONS___JSONOBJECTMAPPER = LoganSquare.mapperFor(Photo.PhotoVersions.class);
    /**
     * Cache filled on first use by getDateTypeConverter.
     */
    private static TypeConverter<Date> dateTypeConverter;

    @Override
    public ChatMessage parse(JsonParser parser) throws IOException {
        ChatMessage object = new ChatMessage();
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        // Null or any other non-object value gives null.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren();
            return null;
        }
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            parseField(object, fieldName, parser);
            // After the nested PhotoVersions mapper returns, the parser sits on that object's end
            // token, where skipChildren does nothing. For an array or object that was not read, it
            // skips to the matching end.
            parser.skipChildren();
        }
        return object;
    }

    @Override
    public void serialize(ChatMessage object, JsonGenerator generator, boolean state) throws IOException {
        if (state) {
            generator.writeStartObject();
        }
        if (object.author_id != null) {
            generator.writeStringField("author_id", object.author_id);
        }
        if (object.body != null) {
            generator.writeStringField("body", object.body);
        }
        if (object.conversation_id != null) {
            generator.writeStringField("conversation_id", object.conversation_id);
        }
        if (object.created_at != null) {
            // The converter writes both the field name and the date. The text format of the date
            // depends on which Date converter LoganSquare has registered.
            LoganSquare.typeConverterFor(Date.class).serialize(object.created_at, "created_at", true, generator);
        }
        if (object.id != null) {
            generator.writeStringField("id", object.id);
        }
        if (object.image_versions != null) {
            // The field name is written here because the nested mapper, called with true, writes
            // only the braces and the fields inside them.
            generator.writeFieldName("image_versions");
            PHOTOVERSIONS___JSONOBJECTMAPPER.serialize(object.image_versions, generator, true);
        }
        // Written even when false, so the is_real key is present in every output.
        generator.writeBooleanField("is_real", object.is_real);
        if (state) {
            generator.writeEndObject();
        }
    }

    @Override
    public void parseField(ChatMessage object, String fieldName, JsonParser parser) throws IOException {
        if ("author_id".equals(fieldName)) {
            object.author_id = parser.getValueAsString(null);
        } else if ("body".equals(fieldName)) {
            object.body = parser.getValueAsString(null);
        } else if ("conversation_id".equals(fieldName)) {
            object.conversation_id = parser.getValueAsString(null);
        } else if ("created_at".equals(fieldName)) {
            object.created_at = LoganSquare.typeConverterFor(Date.class).parse(parser);
        } else if ("id".equals(fieldName)) {
            object.id = parser.getValueAsString(null);
        } else if ("image_versions".equals(fieldName)) {
            // A JSON null or any non-object value makes the nested parse return null, which leaves
            // image_versions null.
            object.image_versions = PHOTOVERSIONS___JSONOBJECTMAPPER.parse(parser);
        } else if ("is_real".equals(fieldName)) {
            // A value that cannot be read as a boolean gives false.
            object.is_real = parser.getValueAsBoolean();
        }
    }

    /**
     * Asks LoganSquare for the Date converter only on the first call and reuses it after that.
     */
    private static final TypeConverter<Date> getDateTypeConverter() {
        if (dateTypeConverter == null) {
            dateTypeConverter = LoganSquare.typeConverterFor(Date.class);
        }
        return dateTypeConverter;
    }
}
