/*
 * Reads and writes LoyaltyProgramStep JSON with its four int fields under the same keys.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LoyaltyProgramStep$$JsonObjectMapper extends JsonMapper<LoyaltyProgramStep> {
  @Override
  public LoyaltyProgramStep parse(JsonParser jsonParser) throws IOException {
    LoyaltyProgramStep instance = new LoyaltyProgramStep();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // The parser sits on the value when parseField runs; skipChildren afterwards passes over
      // nested structures.
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoyaltyProgramStep instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys are ignored. Note that the key "masterId" is camel case while the other keys
    // use underscores. Values that cannot be read as ints become 0.
    if ("discount".equals(fieldName)) {
      instance.discount = jsonParser.getValueAsInt();
    } else if ("events_count".equals(fieldName)) {
      instance.events_count = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("masterId".equals(fieldName)) {
      instance.masterId = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(LoyaltyProgramStep object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Every field is always written, with 0 for any field the parse never set.
    jsonGenerator.writeNumberField("discount", object.discount);
    jsonGenerator.writeNumberField("events_count", object.events_count);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("masterId", object.masterId);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
