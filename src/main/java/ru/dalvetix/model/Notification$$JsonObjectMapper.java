/*
 * Reads and writes a Notification as a JSON object through LoganSquare's mapper contract over
 * Jackson's streaming parser and generator. parse steps through the object's fields and hands each
 * one to parseField, which fills the matching member. The nested data object goes to the
 * NotificationData mapper, and the kind string goes to the shared kind converter. serialize writes
 * the same keys back and leaves out null references. The static mapper and converter are created
 * once and shared by every call.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class Notification$$JsonObjectMapper extends JsonMapper<Notification> {
  /**
   * Lazily filled cache for the Date converter; the getter below fills it on first use.
   */
  private static TypeConverter<Date> java_util_Date_type_converter;
  /**
   * One converter instance turns kind strings into enum values and enum values back into their
   * names.
   */
  public static final Notification.NotificationKindConverter RU_SALON_MODEL_NOTIFICATION_NOTIFICATIONKINDCONVERTER = new Notification.NotificationKindConverter();
  /**
   * Looked up once from LoganSquare so that each nested data object reuses the same mapper.
   */
  private static final JsonMapper<Notification.NotificationData> RU_SALON_MODEL_NOTIFICATION_NOTIFICATIONDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(Notification.NotificationData.class);

  private static final TypeConverter<Date> getjava_util_Date_type_converter() {
    if (java_util_Date_type_converter == null) {
      java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
    }
    return java_util_Date_type_converter;
  }

  @Override
  public Notification parse(JsonParser jsonParser) throws IOException {
    Notification instance = new Notification();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other token, such as a JSON null or an array, yields null; skipChildren moves past an
    // array so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, then moves to its value before dispatching it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField ignored a field whose value is an object or array, this skips the whole
      // value so the next pass lands on the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Notification instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Names that match no branch are ignored. Jackson's getValueAs methods fall back to 0, false
    // or the given null when a value does not convert.
    if ("created_at".equals(fieldName)) {
      instance.created_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("data".equals(fieldName)) {
      instance.data = RU_SALON_MODEL_NOTIFICATION_NOTIFICATIONDATA__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_read".equals(fieldName)) {
      instance.is_read = jsonParser.getValueAsBoolean();
    } else if ("kind".equals(fieldName)) {
      instance.kind = RU_SALON_MODEL_NOTIFICATION_NOTIFICATIONKINDCONVERTER.parse(jsonParser);
    } else if ("message".equals(fieldName)) {
      instance.message = jsonParser.getValueAsString(null);
    } else if ("short_message".equals(fieldName)) {
      instance.short_message = jsonParser.getValueAsString(null);
    } else if ("updated_at".equals(fieldName)) {
      instance.updated_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    }
  }

  @Override
  public void serialize(Notification object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null references are left out entirely, while id and is_read are primitives and are always
    // written, so 0 and false appear in the output.
    if (object.created_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.created_at, "created_at", true, jsonGenerator);
    }
    if (object.data != null) {
      jsonGenerator.writeFieldName("data");
      RU_SALON_MODEL_NOTIFICATION_NOTIFICATIONDATA__JSONOBJECTMAPPER.serialize(object.data, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_read", object.is_read);
    // The kind is written through its converter, which emits the enum's name as a string.
    RU_SALON_MODEL_NOTIFICATION_NOTIFICATIONKINDCONVERTER.serialize(object.kind, "kind", true, jsonGenerator);
    if (object.message != null) {
      jsonGenerator.writeStringField("message", object.message);
    }
    if (object.short_message != null) {
      jsonGenerator.writeStringField("short_message", object.short_message);
    }
    if (object.updated_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.updated_at, "updated_at", true, jsonGenerator);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
