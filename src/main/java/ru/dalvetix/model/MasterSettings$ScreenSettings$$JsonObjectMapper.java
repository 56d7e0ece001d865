/*
 * Reads and writes MasterSettings.ScreenSettings, which holds title, description and legal_info,
 * in the same pattern as the banner mapper. Each key maps to a string field, and only non-null
 * strings are written back.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MasterSettings$ScreenSettings$$JsonObjectMapper extends JsonMapper<MasterSettings.ScreenSettings> {
  @Override
  public MasterSettings.ScreenSettings parse(JsonParser jsonParser) throws IOException {
    MasterSettings.ScreenSettings instance = new MasterSettings.ScreenSettings();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for a non-object value, so the parent's integration_screen ends up null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a known string value this does nothing; it only matters for nested values under
      // unknown keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MasterSettings.ScreenSettings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("description".equals(fieldName)) {
      // A number or boolean is kept as its text, and a JSON null becomes a null field.
      instance.description=jsonParser.getValueAsString(null);
    } else if ("legal_info".equals(fieldName)) {
      instance.legal_info=jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title=jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MasterSettings.ScreenSettings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Omission on null keeps the round trip stable: absent in, absent out.
    if(object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if(object.legal_info != null) {
      jsonGenerator.writeStringField("legal_info", object.legal_info);
    }
    if(object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
