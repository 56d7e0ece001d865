/*
 * Maps MasterSettings.AvitoSettings to and from JSON with the same token loop as the other
 * mappers. The banner and integration_screen objects are handed to their own mappers, and
 * is_enabled is read directly. Keys that are not known are skipped.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MasterSettings$AvitoSettings$$JsonObjectMapper extends JsonMapper<MasterSettings.AvitoSettings> {
  private static final JsonMapper<MasterSettings.ScreenSettings> ru_dalvetix_model_MasterSettings_ScreenSettings__JSONOBJECTMAPPER = LoganSquare.mapperFor(MasterSettings.ScreenSettings.class);
  private static final JsonMapper<MasterSettings.BannerSettings> ru_dalvetix_model_MasterSettings_BannerSettings__JSONOBJECTMAPPER = LoganSquare.mapperFor(MasterSettings.BannerSettings.class);

  @Override
  public MasterSettings.AvitoSettings parse(JsonParser jsonParser) throws IOException {
    MasterSettings.AvitoSettings instance = new MasterSettings.AvitoSettings();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object gives null. The parent mapper then stores null in avito_integration.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Lets an unknown key that holds an object or array be passed over in one step.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MasterSettings.AvitoSettings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("banner".equals(fieldName)) {
      // The nested mapper receives the parser positioned on the object's START_OBJECT and returns
      // with it on the matching END_OBJECT.
      instance.banner=ru_dalvetix_model_MasterSettings_BannerSettings__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("integration_screen".equals(fieldName)) {
      instance.integration_screen=ru_dalvetix_model_MasterSettings_ScreenSettings__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("is_enabled".equals(fieldName)) {
      // getValueAsBoolean turns a JSON null or a token it cannot coerce into false, which is the
      // same as a missing key.
      instance.is_enabled=jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(MasterSettings.AvitoSettings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Sub-objects are written only when present, so a null banner never appears in the output.
    if (object.banner != null) {
      jsonGenerator.writeFieldName("banner");
      ru_dalvetix_model_MasterSettings_BannerSettings__JSONOBJECTMAPPER.serialize(object.banner, jsonGenerator, true);
    }
    if (object.integration_screen != null) {
      jsonGenerator.writeFieldName("integration_screen");
      ru_dalvetix_model_MasterSettings_ScreenSettings__JSONOBJECTMAPPER.serialize(object.integration_screen, jsonGenerator, true);
    }
    // is_enabled is primitive, so it is written every time, even when false.
    jsonGenerator.writeBooleanField("is_enabled", object.is_enabled);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
