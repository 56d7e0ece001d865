/*
 * Maps StockCategory's four flat fields to and from one JSON object. Each field is read from its
 * own key in parseField. The two booleans and the id are always written, while name is written
 * only when it is not null.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class StockCategory$$JsonObjectMapper extends JsonMapper<StockCategory> {

  @Override
  public void parseField(StockCategory instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    // Unknown keys are ignored here. Jackson's getValueAs methods return false or 0 for values
    // they cannot convert.
    if ("active".equals(fieldName)) {
      instance.active = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("moiprofi".equals(fieldName)) {
      instance.moiprofi = jsonParser.getValueAsBoolean();
    } else if ("name".equals(fieldName)) {
      // JSON null, or any value without a scalar form, gives a null name.
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(StockCategory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Primitives have no absent state, so defaults such as false and 0 are still written.
    jsonGenerator.writeBooleanField("active", object.active);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("moiprofi", object.moiprofi);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public StockCategory parse(JsonParser jsonParser) throws java.io.IOException {
    StockCategory instance = new StockCategory();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object has its subtree skipped and yields null.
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
}
