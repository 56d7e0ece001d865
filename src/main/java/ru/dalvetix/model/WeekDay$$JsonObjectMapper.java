/*
 * Reads and writes a WeekDay as an object with integer "start" and "end". Parsing takes the two
 * keys in any order and skips others. Serializing always writes both, end first, so a missing key
 * comes back as 0.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class WeekDay$$JsonObjectMapper extends JsonMapper<WeekDay> {
  @Override
  public WeekDay parse(JsonParser jsonParser) throws IOException {
    WeekDay instance = new WeekDay();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // JSON null or any other non-object value gives null, not a WeekDay with zero bounds.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(WeekDay instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("end".equals(fieldName)) {
      // getValueAsInt truncates a fractional number, so 9.5 becomes 9, and it yields 0 for null or
      // non-numeric text.
      instance.end = jsonParser.getValueAsInt();
    } else if ("start".equals(fieldName)) {
      instance.start = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(WeekDay object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("end", object.end);
    jsonGenerator.writeNumberField("start", object.start);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
