/*
 * Converts PaymentAmount to and from JSON with the streaming Jackson parser and generator,
 * following LoganSquare's JsonMapper contract. parse steps into the object and hands each key to
 * parseField, which recognizes only "amount" and passes its nested object to the Amount mapper
 * held in a static field. serialize writes "amount" through that same mapper, and only when it is
 * non-null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PaymentAmount$$JsonObjectMapper extends JsonMapper<PaymentAmount> {
  /**
   * Looked up once when the class initializes, then shared by parse and serialize for the nested
   * object.
   */
  private static final JsonMapper<PaymentAmount.Amount> RU_SALON_MODEL_PAYMENTAMOUNT_AMOUNT__JSONOBJECTMAPPER = LoganSquare.mapperFor(PaymentAmount.Amount.class);

  @Override
  public PaymentAmount parse(JsonParser jp) throws IOException {
    PaymentAmount object = new PaymentAmount();
    // A fresh parser has no current token yet, so it is advanced once; a nested call already sits
    // on the value.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // Any value that is not an object, such as JSON null or a number, is skipped whole and yields
    // null instead of a partial object.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      // Moves past any object or array that parseField left unread, such as an unknown key's
      // value, so the next loop step lands on the next key.
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(PaymentAmount object, String fieldName, JsonParser jp) throws IOException {
    if ("amount".equals(fieldName)) {
      object.amount = RU_SALON_MODEL_PAYMENTAMOUNT_AMOUNT__JSONOBJECTMAPPER.parse(jp);
    }
  }

  @Override
  public void serialize(PaymentAmount object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.amount != null) {
      jgen.writeFieldName("amount");
      RU_SALON_MODEL_PAYMENTAMOUNT_AMOUNT__JSONOBJECTMAPPER.serialize(object.amount, jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
