/*
 * Converts a Place to and from JSON with a streaming parser and generator. parse checks for an
 * opening object, then hands each key and its value to parseField, and skips whatever that call
 * left unread. This way unknown keys and nested values are passed over. serialize always writes
 * the number and boolean fields, but writes string fields only when they are non-null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Place$$JsonObjectMapper extends JsonMapper<Place> {
  /**
   * Returns null when the current value is not a JSON object, after skipping it.
   */
  @Override
  public Place parse(JsonParser jsonParser) throws IOException {
    Place instance = new Place();
    // A fresh parser has no current token, so one step brings it to the first token. A parser
    // already standing on a value, as inside an enclosing object, is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each nextToken here lands on a key name, and the next call moves onto that key's value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of an object or array value that parseField ignored. On a scalar it does
      // nothing, so the loop stays aligned on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Place instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Only keys present in the JSON are assigned, so a missing key leaves its field at the value
    // the new instance started with.
    if ("country_code".equals(fieldName)) {
      instance.country_code = jsonParser.getValueAsString(null);
    } else if ("has_metro".equals(fieldName)) {
      instance.has_metro = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("kind".equals(fieldName)) {
      instance.kind = jsonParser.getValueAsString(null);
    } else if ("lat".equals(fieldName)) {
      // Read as a double and narrowed to float, so a coordinate such as 55.755826 keeps only about
      // seven significant digits.
      instance.lat = (float) jsonParser.getValueAsDouble();
    } else if ("lon".equals(fieldName)) {
      instance.lon = (float) jsonParser.getValueAsDouble();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("region_name".equals(fieldName)) {
      instance.region_name = jsonParser.getValueAsString(null);
    } else if ("timezone".equals(fieldName)) {
      instance.timezone = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Place object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.country_code != null) {
      jsonGenerator.writeStringField("country_code", object.country_code);
    }
    // Written even at their defaults, so a place parsed without has_metro is written back with
    // has_metro false.
    jsonGenerator.writeBooleanField("has_metro", object.has_metro);
    jsonGenerator.writeNumberField("id", object.id);
    if (object.kind != null) {
      jsonGenerator.writeStringField("kind", object.kind);
    }
    jsonGenerator.writeNumberField("lat", object.lat);
    jsonGenerator.writeNumberField("lon", object.lon);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.region_name != null) {
      jsonGenerator.writeStringField("region_name", object.region_name);
    }
    if (object.timezone != null) {
      jsonGenerator.writeStringField("timezone", object.timezone);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
