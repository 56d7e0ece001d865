/*
 * Reads and writes a notification's nested data object as JSON. parse checks for an opening brace,
 * then feeds each field to parseField, which stores strings, ints and the action. The action
 * string goes through a shared converter that maps it to an enum value. serialize writes every int
 * field and every non-null string, so a round trip turns a missing number into 0. It is used by
 * the Notification mapper for the "data" key, and can also be called on its own.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Notification$NotificationData$$JsonObjectMapper extends JsonMapper<Notification.NotificationData> {
  /**
   * The converter is stateless, so one static instance serves every call.
   */
  public static final Notification.ActionConverter RU_SALON_MODEL_NOTIFICATION_ACTIONCONVERTER = new Notification.ActionConverter();

  @Override
  public Notification.NotificationData parse(JsonParser jsonParser) throws IOException {
    Notification.NotificationData instance = new Notification.NotificationData();
    // The parser is advanced only when it has not been started yet. When it already sits on the
    // value, as it does when the parent mapper calls this, it is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A null or non-object value for "data" gives null rather than an empty object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // The loop ends at the closing brace of this object, so the parent mapper resumes after it.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips object or array values of unknown fields so that they cannot desynchronise the
      // loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Notification.NotificationData instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Field names are matched exactly; any other key is dropped silently.
    if ("action".equals(fieldName)) {
      instance.action = RU_SALON_MODEL_NOTIFICATION_ACTIONCONVERTER.parse(jsonParser);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.getValueAsString(null);
    } else if ("contact_id".equals(fieldName)) {
      // getValueAsInt gives 0 for null or non-numeric values, so a missing id and a zero id look
      // the same afterwards.
      instance.contact_id = jsonParser.getValueAsInt();
    } else if ("contact_phone".equals(fieldName)) {
      instance.contact_phone = jsonParser.getValueAsString(null);
    } else if ("conversation_id".equals(fieldName)) {
      // conversation_id is kept as a string, unlike the other ids, so non-numeric values survive.
      instance.conversation_id = jsonParser.getValueAsString(null);
    } else if ("customer_id".equals(fieldName)) {
      instance.customer_id = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("img_url".equals(fieldName)) {
      instance.img_url = jsonParser.getValueAsString(null);
    } else if ("landing".equals(fieldName)) {
      instance.landing = jsonParser.getValueAsString(null);
    } else if ("master_id".equals(fieldName)) {
      instance.master_id = jsonParser.getValueAsInt();
    } else if ("message".equals(fieldName)) {
      instance.message = jsonParser.getValueAsString(null);
    } else if ("offer_id".equals(fieldName)) {
      instance.offer_id = jsonParser.getValueAsInt();
    } else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Notification.NotificationData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // action is always written through the converter, which writes null for a null action.
    RU_SALON_MODEL_NOTIFICATION_ACTIONCONVERTER.serialize(object.action, "action", true, jsonGenerator);
    if (object.body != null) {
      jsonGenerator.writeStringField("body", object.body);
    }
    // The int ids are always written, even when they hold 0.
    jsonGenerator.writeNumberField("contact_id", object.contact_id);
    if (object.contact_phone != null) {
      jsonGenerator.writeStringField("contact_phone", object.contact_phone);
    }
    if (object.conversation_id != null) {
      jsonGenerator.writeStringField("conversation_id", object.conversation_id);
    }
    jsonGenerator.writeNumberField("customer_id", object.customer_id);
    jsonGenerator.writeNumberField("id", object.id);
    if (object.img_url != null) {
      jsonGenerator.writeStringField("img_url", object.img_url);
    }
    if (object.landing != null) {
      jsonGenerator.writeStringField("landing", object.landing);
    }
    jsonGenerator.writeNumberField("master_id", object.master_id);
    if (object.message != null) {
      jsonGenerator.writeStringField("message", object.message);
    }
    jsonGenerator.writeNumberField("offer_id", object.offer_id);
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    // The closing brace is written only when the opening one was, so the pair stays balanced.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
