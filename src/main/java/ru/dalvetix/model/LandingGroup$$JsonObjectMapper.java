/*
 * Maps LandingGroup to and from JSON, reading fields one by one in parse and writing all five back
 * in serialize.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LandingGroup$$JsonObjectMapper extends JsonMapper<LandingGroup> {
  @Override
  public LandingGroup parse(JsonParser jsonParser) throws IOException {
    LandingGroup instance = new LandingGroup();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object is skipped and gives null rather than an empty group.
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
  public void parseField(LandingGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unmatched names are ignored, so a JSON without "id" leaves the field's default of -1.
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_prior".equals(fieldName)) {
      instance.is_prior = jsonParser.getValueAsBoolean();
    } else if ("order_weight".equals(fieldName)) {
      instance.order_weight = jsonParser.getValueAsInt();
    } else if ("parent_id".equals(fieldName)) {
      instance.parent_id = jsonParser.getValueAsInt();
    } else if ("query".equals(fieldName)) {
      instance.query = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(LandingGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_prior", object.is_prior);
    jsonGenerator.writeNumberField("order_weight", object.order_weight);
    jsonGenerator.writeNumberField("parent_id", object.parent_id);
    // A null query is written as an empty string, so a round trip turns null into "".
    jsonGenerator.writeStringField("query", object.query == null ? "" : object.query);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
