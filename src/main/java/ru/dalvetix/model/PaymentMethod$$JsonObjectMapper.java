/*
 * Reads and writes a PaymentMethod as a flat JSON object with an integer id and three string
 * fields. parse steps into the object and passes each key to parseField, and unknown keys are
 * skipped. serialize always writes id and leaves out any null strings.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PaymentMethod$$JsonObjectMapper extends JsonMapper<PaymentMethod> {

  @Override
  public PaymentMethod parse(JsonParser jp) throws IOException {
    PaymentMethod object = new PaymentMethod();
    // A fresh parser has no current token, so it is advanced once before the object check.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value is skipped and gives null instead of a half-filled method.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      // Skips any nested value left unread so the loop stays on key tokens.
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(PaymentMethod object, String fieldName, JsonParser jp) throws IOException {
    if ("id".equals(fieldName)) {
      // getValueAsInt returns 0 when the value cannot be read as an int, for example JSON null or
      // a non-numeric string.
      object.id = jp.getValueAsInt();
    } else if ("number_mask".equals(fieldName)) {
      // With a null default, JSON null or an object or array value leaves the field null.
      object.number_mask = jp.getValueAsString(null);
    } else if ("payment_method".equals(fieldName)) {
      object.payment_method = jp.getValueAsString(null);
    } else if ("service".equals(fieldName)) {
      object.service = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PaymentMethod object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // id is a primitive, so it is always written, as 0 when it was never set.
    jgen.writeNumberField("id", object.id);
    if (object.number_mask != null) {
      jgen.writeStringField("number_mask", object.number_mask);
    }
    if (object.payment_method != null) {
      jgen.writeStringField("payment_method", object.payment_method);
    }
    if (object.service != null) {
      jgen.writeStringField("service", object.service);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
