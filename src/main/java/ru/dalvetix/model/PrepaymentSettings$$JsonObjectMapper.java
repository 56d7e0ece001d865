/*
 * Reads and writes prepayment settings made of an accept flag and three PaymentSetting groups.
 * Each group is delegated to the PaymentSetting mapper that LoganSquare provides. parse routes
 * every key through parseField, and serialize always writes accept but writes each group only when
 * it is non-null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * The JSON key of toNew is "new". A group missing from the JSON keeps its empty default.
 */
public final class PrepaymentSettings$$JsonObjectMapper extends JsonMapper<PrepaymentSettings> {
  /**
   * Looked up once when the class loads, and shared by all three groups for both reading and
   * writing.
   */
  private static final JsonMapper<PrepaymentSettings.PaymentSetting> RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER = LoganSquare.mapperFor(PrepaymentSettings.PaymentSetting.class);

  @Override
  public PrepaymentSettings parse(JsonParser jsonParser) throws IOException {
    PrepaymentSettings instance = new PrepaymentSettings();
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
      // After a group has been parsed, the parser already stands on its closing brace, where this
      // skip does nothing. It only matters for values parseField ignores.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PrepaymentSettings instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("accept".equals(fieldName)) {
      instance.accept = jsonParser.getValueAsBoolean();
    } else if ("all".equals(fieldName)) {
      // A key that is present but not an object, such as "all": null, yields an empty
      // PaymentSetting rather than null.
      instance.all = parseSetting(jsonParser);
    } else if ("new".equals(fieldName)) {
      instance.toNew = parseSetting(jsonParser);
    } else if ("own".equals(fieldName)) {
      instance.own = parseSetting(jsonParser);
    }
  }

  private static PrepaymentSettings.PaymentSetting parseSetting(JsonParser jsonParser) throws IOException {
    PrepaymentSettings.PaymentSetting setting = RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER.parse(jsonParser);
    // Example: for "own": false, the inner parse skips the value and returns null, so own receives
    // a freshly constructed PaymentSetting instead.
    return setting != null ? setting : new PrepaymentSettings.PaymentSetting();
  }

  @Override
  public void serialize(PrepaymentSettings object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // accept is written even when false, so it appears in every output.
    jsonGenerator.writeBooleanField("accept", object.accept);
    if (object.all != null) {
      jsonGenerator.writeFieldName("all");
      // true makes the inner mapper write its own braces, because only the key was written here.
      RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER.serialize(object.all, jsonGenerator, true);
    }
    if (object.toNew != null) {
      jsonGenerator.writeFieldName("new");
      RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER.serialize(object.toNew, jsonGenerator, true);
    }
    if (object.own != null) {
      jsonGenerator.writeFieldName("own");
      RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER.serialize(object.own, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
