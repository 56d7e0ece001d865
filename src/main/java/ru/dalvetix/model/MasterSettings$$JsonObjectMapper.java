/*
 * Converts MasterSettings to and from JSON with Jackson's streaming parser and generator. Nested
 * objects go to the AvitoSettings and MasterSetting mappers, which LoganSquare looks up once when
 * the class loads. parse walks one JSON object and hands each key to parseField, which fills the
 * matching field and ignores unknown keys. serialize writes the same keys back. Null nested
 * objects and a null is_chat_enabled are left out, while the two primitive flags are always
 * written.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MasterSettings$$JsonObjectMapper extends JsonMapper<MasterSettings> {
  private static final JsonMapper<MasterSettings.AvitoSettings> ru_dalvetix_model_MasterSettings_AvitoSettings__JSONOBJECTMAPPER = LoganSquare.mapperFor(MasterSettings.AvitoSettings.class);
  private static final JsonMapper<MasterSetting> ru_dalvetix_model_MasterSetting__JSONOBJECTMAPPER = LoganSquare.mapperFor(MasterSetting.class);

  @Override
  public MasterSettings parse(JsonParser jsonParser) throws IOException {
    MasterSettings instance = new MasterSettings();
    // When this is the top-level call, the parser has not been advanced yet, so it is moved onto
    // the first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as a JSON null or an array, is skipped as a whole and
    // yields null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value of an unrecognised key so the next loop step lands on a field name; for
      // {"x":{"a":1},"is_trial":true} it jumps past {"a":1}. After a nested mapper has consumed an
      // object, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MasterSettings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("avito_integration".equals(fieldName)) {
      instance.avito_integration=ru_dalvetix_model_MasterSettings_AvitoSettings__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("customer__event_created".equals(fieldName)) {
      instance.customer__event_created=ru_dalvetix_model_MasterSetting__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("is_chat_enabled".equals(fieldName)) {
      // Keeps three states: a JSON null stays null, and any other token is coerced by Jackson into
      // true or false.
      instance.is_chat_enabled=(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(jsonParser.getValueAsBoolean()));
    } else if ("is_prepayment_settings_enabled".equals(fieldName)) {
      // The field is primitive, so a JSON null or a missing key leaves it false.
      instance.is_prepayment_settings_enabled=jsonParser.getValueAsBoolean();
    } else if ("is_trial".equals(fieldName)) {
      instance.is_trial=jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(MasterSettings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null nested object is left out rather than written as a JSON null.
    if (object.avito_integration != null) {
      jsonGenerator.writeFieldName("avito_integration");
      ru_dalvetix_model_MasterSettings_AvitoSettings__JSONOBJECTMAPPER.serialize(object.avito_integration, jsonGenerator, true);
    }
    if (object.customer__event_created != null) {
      jsonGenerator.writeFieldName("customer__event_created");
      ru_dalvetix_model_MasterSetting__JSONOBJECTMAPPER.serialize(object.customer__event_created, jsonGenerator, true);
    }
    {
      // Leaving out a null value means a later parse keeps it null instead of turning it into
      // false.
      Boolean value = object.is_chat_enabled;
      if(value != null) {
        jsonGenerator.writeBooleanField("is_chat_enabled", value);
      }
    }
    jsonGenerator.writeBooleanField("is_prepayment_settings_enabled", object.is_prepayment_settings_enabled);
    jsonGenerator.writeBooleanField("is_trial", object.is_trial);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
