/*
 * Converts MasterSetting to and from JSON. parse accepts one object, fills the five boolean flags
 * and sms_text through parseField and ignores other keys; serialize writes every flag, plus the
 * text when it is present.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MasterSetting$$JsonObjectMapper extends JsonMapper<MasterSetting> {
  @Override
  public MasterSetting parse(JsonParser jsonParser) throws IOException {
    MasterSetting instance = new MasterSetting();
    // Moves to the first token when called on a fresh parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Non-object input is skipped and returns null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any array or object under a key so the next iteration reads a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MasterSetting instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("enable_email".equals(fieldName)) {
      // Jackson coerces non-boolean tokens: nonzero integers and the text true read as true, and
      // anything else reads as false.
      instance.enable_email = jsonParser.getValueAsBoolean();
    } else if ("enable_notification".equals(fieldName)) {
      instance.enable_notification = jsonParser.getValueAsBoolean();
    } else if ("enable_sms".equals(fieldName)) {
      instance.enable_sms = jsonParser.getValueAsBoolean();
    } else if ("is_send_sms_by_android".equals(fieldName)) {
      instance.is_send_sms_by_android = jsonParser.getValueAsBoolean();
    } else if ("is_send_whatsapp_by_android".equals(fieldName)) {
      instance.is_send_whatsapp_by_android = jsonParser.getValueAsBoolean();
    } else if ("sms_text".equals(fieldName)) {
      instance.sms_text = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MasterSetting object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Flags are always written, so false values appear explicitly rather than being omitted.
    jsonGenerator.writeBooleanField("enable_email", object.enable_email);
    jsonGenerator.writeBooleanField("enable_notification", object.enable_notification);
    jsonGenerator.writeBooleanField("enable_sms", object.enable_sms);
    jsonGenerator.writeBooleanField("is_send_sms_by_android", object.is_send_sms_by_android);
    jsonGenerator.writeBooleanField("is_send_whatsapp_by_android", object.is_send_whatsapp_by_android);
    // A null sms_text is omitted, and parsing that output gives null again.
    if (object.sms_text != null) {
      jsonGenerator.writeStringField("sms_text", object.sms_text);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
