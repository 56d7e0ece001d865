/*
 * Maps VeltaVio to and from a flat JSON object with the keys active, id, moiprofi and name. parse
 * opens the object, routes each field through parseField and skips anything that was not read.
 * serialize always writes the three primitives and writes name only when it is set.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class VeltaVio$$JsonObjectMapper extends JsonMapper<VeltaVio> {

  @Override
  public void parseField(VeltaVio instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    // Unread keys are dropped. A value that cannot be converted becomes false or 0 through
    // Jackson's getValueAs defaults.
    if ("active".equals(fieldName)) {
      instance.active = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("moiprofi".equals(fieldName)) {
      instance.moiprofi = jsonParser.getValueAsBoolean();
    } else if ("name".equals(fieldName)) {
      // Gives a null name for JSON null or for a nested value.
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(VeltaVio object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Primitives are always written, even at false or 0.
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
  public VeltaVio parse(JsonParser jsonParser) throws java.io.IOException {
    VeltaVio instance = new VeltaVio();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value yields null after its subtree is skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips over a nested value under an unknown key.
      jsonParser.skipChildren();
    }
    return instance;
  }
}
