/*
 * Converts InlineInfo to and from JSON with Jackson's streaming parser and generator. parse walks
 * the object's fields and hands each one to parseField. serialize writes the fields back under the
 * same names.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class InlineInfo$$JsonObjectMapper extends JsonMapper<InlineInfo> {
  @Override
  public InlineInfo parse(JsonParser jsonParser) throws IOException {
    InlineInfo instance = new InlineInfo();
    // A fresh parser has no current token yet, so it is advanced once; a non-object value is
    // skipped whole and null is returned.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value before parseField reads it. skipChildren then
      // passes over any nested object or array, so the loop resumes at the next field name.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(InlineInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown field names are ignored. getValueAsString(null) gives null when the value cannot be
    // read as text, and getValueAsInt gives 0 in that case.
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("photo_url".equals(fieldName)) {
      instance.photo_url = jsonParser.getValueAsString(null);
    } else if ("position".equals(fieldName)) {
      instance.position = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(InlineInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go into an object the caller has already opened.
    // Null strings are left out, while position is always written.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.photo_url != null) {
      jsonGenerator.writeStringField("photo_url", object.photo_url);
    }
    jsonGenerator.writeNumberField("position", object.position);
    if (object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
