/*
 * Maps MarketingTemplate.Channels to and from JSON, though no entries pass through it. parse
 * consumes a JSON object field by field and keeps none of them, returning an empty Channels, or
 * null when the value isn't an object. serialize writes at most an empty pair of braces.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MarketingTemplate$Channels$$JsonObjectMapper extends JsonMapper<MarketingTemplate.Channels> {

  @Override
  public MarketingTemplate.Channels parse(JsonParser jsonParser) throws IOException {
    MarketingTemplate.Channels instance = new MarketingTemplate.Channels();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Ignores every field, so nothing read from JSON reaches the map; the loop's skipChildren steps
   * over nested values.
   */
  @Override
  public void parseField(MarketingTemplate.Channels instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(MarketingTemplate.Channels object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Nothing is written between the braces, so a Channels holding entries still serializes as {}.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
