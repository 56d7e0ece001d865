/*
 * Reads and writes LoyaltyProgram JSON with its discount and events_required fields.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LoyaltyProgram$$JsonObjectMapper extends JsonMapper<LoyaltyProgram> {
  @Override
  public LoyaltyProgram parse(JsonParser jsonParser) throws IOException {
    LoyaltyProgram instance = new LoyaltyProgram();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input is skipped whole and null is returned instead of a program.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps to the value before parseField reads it; skipChildren then jumps over nested objects
      // or arrays.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoyaltyProgram instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Other keys are ignored, and a value not readable as an int becomes 0.
    if ("discount".equals(fieldName)) {
      instance.discount = jsonParser.getValueAsInt();
    } else if ("events_required".equals(fieldName)) {
      instance.events_required = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(LoyaltyProgram object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both ints are always written, so absent input fields come back out as 0.
    jsonGenerator.writeNumberField("discount", object.discount);
    jsonGenerator.writeNumberField("events_required", object.events_required);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
