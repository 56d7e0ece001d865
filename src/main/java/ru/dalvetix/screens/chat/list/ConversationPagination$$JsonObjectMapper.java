/*
 * Reads and writes one page of conversations as JSON with a streaming Jackson parser and
 * generator. This mapper handles the conversations array itself, one item at a time through the
 * conversation mapper, and passes every other field to the pagination result mapper. When writing,
 * the parent mapper adds its own fields after the array, inside the same object. parse walks the
 * keys of the object and hands each value to parseField.
 */
package ru.dalvetix.screens.chat.list;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.dalvetix.api.results.PaginationResult;
import ru.dalvetix.model.chat.Conversation;

public final class ConversationPagination$$JsonObjectMapper
    extends JsonMapper<ConversationPagination>
{
    private static final JsonMapper<PaginationResult> parentObjectMapper =
        LoganSquare.mapperFor(PaginationResult.class);
    private static final JsonMapper<Conversation> RU_SALON_MODEL_CHAT_CONVERSATION__JSONOBJECTMAPPER =
        LoganSquare.mapperFor(Conversation.class);

    /**
     * Returns null, after skipping the value, when the input is not a JSON object. For example, a
     * top-level array gives null rather than an empty page.
     */
    public ConversationPagination parse(final JsonParser jsonParser)
        throws IOException
    {
        ConversationPagination that = new ConversationPagination();
        // A new parser has no current token yet, so it is moved onto the first one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String key = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(that, key, jsonParser);
            // This skips any nested value that the field handler left unread, so the loop resumes
            // at the next key.
            jsonParser.skipChildren();
        }
        return that;
    }

    public void serialize(final ConversationPagination object,
                          final JsonGenerator jsonGenerator, final boolean writeStartAndEnd)
        throws IOException
    {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        ArrayList<Conversation> list = object.conversations;
        if (list != null) {
            jsonGenerator.writeFieldName("conversations");
            jsonGenerator.writeStartArray();
            for (Conversation objectItem : list) {
                // Null entries in the list are left out of the written array.
                if (objectItem != null) {
                    RU_SALON_MODEL_CHAT_CONVERSATION__JSONOBJECTMAPPER.serialize(objectItem, jsonGenerator,
                        true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // Passing false makes the parent write its fields into this open object, without its own
        // braces.
        parentObjectMapper.serialize(object, jsonGenerator, false);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    public void parseField(final ConversationPagination  object, final String fieldName,
                           final JsonParser jsonParser)
        throws IOException
    {
        if ("conversations".equals(fieldName)) {
            ArrayList<Conversation> list;
            // Any value other than an array, including JSON null, sets the field to null rather
            // than to an empty list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                list = new ArrayList<Conversation>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Conversation item =
                        RU_SALON_MODEL_CHAT_CONVERSATION__JSONOBJECTMAPPER.parse(jsonParser);
                    // Whatever the item mapper returns, null included, is added to the list.
                    list.add(item);
                }
            } else {
                list = null;
            }
            object.conversations = list;
        } else {
            parentObjectMapper.parseField(object, fieldName, jsonParser);
        }
    }
}
