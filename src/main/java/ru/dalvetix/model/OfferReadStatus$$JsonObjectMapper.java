/*
 * Reads and writes the three integer counters of OfferReadStatus as a JSON object. parse positions
 * the parser on the opening brace, then hands each field to parseField by name. serialize always
 * writes all three numbers.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OfferReadStatus$$JsonObjectMapper extends JsonMapper<OfferReadStatus> {
  @Override
  public OfferReadStatus parse(JsonParser jsonParser) throws IOException {
    // The instance is created up front but is returned only when the value really is an object.
    OfferReadStatus instance = new OfferReadStatus();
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
      // This skips nested values of unknown keys so that the loop stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OfferReadStatus instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("is_read".equals(fieldName)) {
      // is_read is read as an int, not a boolean; a true or false value becomes 1 or 0 under
      // Jackson's conversion.
      instance.is_read = jsonParser.getValueAsInt();
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    } else if ("unread".equals(fieldName)) {
      instance.unread = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(OfferReadStatus object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitives have no null state, so all three keys are always present in the output.
    jsonGenerator.writeNumberField("is_read", object.is_read);
    jsonGenerator.writeNumberField("total", object.total);
    jsonGenerator.writeNumberField("unread", object.unread);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
