/*
 * Converts MarketingTemplate.Duration to and from a JSON object with two string fields, at and
 * interval. parse walks the object, hands each field to parseField and skips whatever it leaves
 * unread. serialize writes the non-null fields, with or without surrounding braces depending on
 * its flag.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MarketingTemplate$Duration$$JsonObjectMapper extends JsonMapper<MarketingTemplate.Duration> {

  @Override
  public MarketingTemplate.Duration parse(JsonParser jsonParser) throws IOException {
    MarketingTemplate.Duration instance = new MarketingTemplate.Duration();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested objects or arrays under unknown field names so the loop stays on this
      // object's fields.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MarketingTemplate.Duration instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("at".equals(fieldName)) {
      // Scalars become their text, so 30 becomes "30"; null, objects and arrays give null.
      instance.at = jsonParser.getValueAsString(null);
    } else if ("interval".equals(fieldName)) {
      instance.interval = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MarketingTemplate.Duration object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are omitted from the output, not written as null.
    if (object.at != null) {
      jsonGenerator.writeStringField("at", object.at);
    }
    if (object.interval != null) {
      jsonGenerator.writeStringField("interval", object.interval);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
