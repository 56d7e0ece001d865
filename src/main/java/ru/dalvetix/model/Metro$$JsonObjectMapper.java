/*
 * Reads and writes a Metro as a JSON object through the Jackson streaming API: parse walks the
 * object's fields and hands each to parseField, which sets id and name and ignores any other key,
 * while serialize writes the same two fields back.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Metro$$JsonObjectMapper extends JsonMapper<Metro> {
  public Metro parse(JsonParser jsonParser) throws IOException {
    Metro instance = new Metro();
    // A fresh parser has no current token yet, so it is moved to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as null or an array, is skipped whole and gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past a nested object or array an ignored field held, so the loop resumes at the next
      // key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(Metro instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(Metro object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // id is always written, but name only when set, so a null name is left out rather than written
    // as null.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
