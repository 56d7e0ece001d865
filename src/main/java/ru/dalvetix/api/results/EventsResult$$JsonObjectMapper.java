/*
 * Reads and writes an EventsResult as a JSON object whose events key holds an array. Each element
 * is handled by the Event mapper. Keys other than events, including pagination, are passed to the
 * PaginationResult mapper. Output order is the events array first, then the parent's keys inside
 * the same object.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.dalvetix.model.Event;

public final class EventsResult$$JsonObjectMapper extends JsonMapper<EventsResult> {
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<Event> RU_SALON_MODEL_EVENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Event.class);
  @Override
  public void serialize(EventsResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // When the list is null, the events key is not written. Null entries inside the list are
    // skipped rather than written as JSON null.
    ArrayList<Event> lclist = object.events;
    if (lclist != null) {
      jsonGenerator.writeFieldName("events");
      jsonGenerator.writeStartArray();
      
      for (Event lcitem : lclist) {
        if (lcitem != null) {
          RU_SALON_MODEL_EVENT__JSONOBJECTMAPPER.serialize(lcitem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // With writeStartAndEnd false, the parent writes only its keys, without its own braces.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public EventsResult parse(JsonParser jsonParser) throws IOException {
    EventsResult instance = new EventsResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object returns null, so callers must check for null before
    // reading the result.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This consumes the whole object or array of a key that parseField ignored; for a handled
      // key it has no effect, because the parser already sits on that value's end.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EventsResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("events".equals(fieldName)) {
      ArrayList<Event> lclist = null;
      // Only an array fills the list. An explicit null or a scalar leaves events null, and the
      // Event mapper's return value is stored even when it is null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lclist = new ArrayList<Event>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Event lcitem = RU_SALON_MODEL_EVENT__JSONOBJECTMAPPER.parse(jsonParser);
          lclist.add(lcitem);
        }
      }
      instance.events = lclist;
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }
}
