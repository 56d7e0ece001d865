/*
 * Converts JSON objects to Promocode instances and back with Jackson's streaming parser and
 * generator. parse walks the object's keys and hands each value to parseField, which fills the
 * matching field. serialize writes the same keys and leaves out null strings.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Promocode$$JsonObjectMapper extends JsonMapper<Promocode> {

  @Override
  public Promocode parse(JsonParser jsonParser) throws IOException {
    Promocode instance = new Promocode();
    // A fresh parser has no current token yet, so it is advanced once; a parser a caller has
    // already placed on the object is left as is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Anything other than an object, such as JSON null or an array, is skipped whole and yields
      // null instead of an empty Promocode.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any nested object or array that parseField did not consume, for example under
      // an unknown key; on a scalar value this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Promocode instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    }
    else if ("discount".equals(fieldName)) {
      // getValueAsInt gives 0 for JSON null or non-numeric text and parses numeric text, so "15"
      // becomes 15.
      instance.discount = jsonParser.getValueAsInt();
    }
    else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Promocode object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
     if (writeStartAndEnd) {
       jsonGenerator.writeStartObject();
     }
     if (object.description != null) {
       jsonGenerator.writeStringField("description", object.description);
     }
     jsonGenerator.writeNumberField("discount", object.discount);
     jsonGenerator.writeNumberField("id", object.id);
     if (object.name != null) {
       jsonGenerator.writeStringField("name", object.name);
     }
     if (writeStartAndEnd) {
       jsonGenerator.writeEndObject();
     }
  }
}
