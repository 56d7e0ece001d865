/*
 * Reads and writes the three string fields of MasterSettings.BannerSettings with the shared token
 * loop. Every string is optional: it is read as null when absent or null, and it is left out on
 * write when null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MasterSettings$BannerSettings$$JsonObjectMapper extends JsonMapper<MasterSettings.BannerSettings> {
  @Override
  public MasterSettings.BannerSettings parse(JsonParser jsonParser) throws IOException {
    MasterSettings.BannerSettings instance = new MasterSettings.BannerSettings();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A banner value that is not an object gives null, and its contents are skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys whose values are objects or arrays are passed over here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MasterSettings.BannerSettings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("button_text".equals(fieldName)) {
      // getValueAsString(null) returns the text of a scalar, so 5 becomes "5". It returns null for
      // a JSON null or a structure.
      instance.button_text=jsonParser.getValueAsString(null);
    } else if ("description".equals(fieldName)) {
      instance.description=jsonParser.getValueAsString(null);
    } else if ("title".equals(fieldName)) {
      instance.title=jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MasterSettings.BannerSettings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null string is left out rather than written as null, so a parse of the output gives the
    // same nulls.
    if(object.button_text != null) {
      jsonGenerator.writeStringField("button_text", object.button_text);
    }
    if(object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if(object.title != null) {
      jsonGenerator.writeStringField("title", object.title);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
