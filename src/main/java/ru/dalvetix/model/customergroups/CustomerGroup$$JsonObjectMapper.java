/*
 * Reads a CustomerGroup from JSON and writes one back, with only the keys id and name. Keys other
 * than these two are passed over. A missing id stays 0, and a missing name stays null.
 */
package ru.dalvetix.model.customergroups;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CustomerGroup$$JsonObjectMapper extends JsonMapper<CustomerGroup> {
  /**
   * Returns null when the current value is not a JSON object, after skipping it.
   */
  @Override
  public CustomerGroup parse(JsonParser jsonParser) throws IOException {
    CustomerGroup instance = new CustomerGroup();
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
      // Skips a nested value of an unknown key so the next pass starts on a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CustomerGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // A quoted number is parsed, and anything else Jackson cannot read as an int gives 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CustomerGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The id is written even when it is 0 or negative, but a null name is left out.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
