/*
 * Maps MovementItem to and from JSON over Jackson's streaming parser and generator, as
 * LoganSquare's JsonMapper for that class. parse walks the tokens of one object and hands each
 * key, with the parser on its value, to parseField, which picks the field by key name. Ints and
 * strings are read straight from the token. Dates and BigDecimal go through whatever converter
 * LoganSquare has registered for those types. operation_type goes through the one static
 * OperationTypeConverter, which both reading and writing use.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Reads and writes MovementItem JSON keyed by its field names. Unknown keys are skipped, and
 * absent keys keep the defaults of MovementItem.
 */
public final class MovementItem$$JsonObjectMapper extends JsonMapper<MovementItem> {
  /**
   * Maps between the enum and its constant name, so "outcome_sell" becomes
   * OperationType.outcome_sell; an unknown name makes valueOf throw IllegalArgumentException.
   */
  public static final MovementItem.OperationTypeConverter RU_SALON_MODEL_STOCK_MOVEMENTITEM_OPERATIONTYPECONVERTER = new MovementItem.OperationTypeConverter();

  @Override
  public MovementItem parse(JsonParser jp) throws IOException {
    MovementItem object = new MovementItem();
    // On a fresh parser no token has been read yet, so step onto the first one. When nested, the
    // parser already sits on the value.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value, JSON null included, gives null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      // On an array this moves past its end, so a caller reading an enclosing structure stays in
      // step; on a scalar it does nothing.
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      // Moves from the key onto its value, where parseField expects the parser to be.
      jp.nextToken();
      parseField(object, fieldName, jp);
      // If a value is an object or array that parseField did not consume, for example under an
      // unknown key, this jumps to its end. The next nextToken then lands on the following key.
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(MovementItem object, String fieldName, JsonParser jp) throws IOException {
    if ("calendar_event_id".equals(fieldName)) {
      // getValueAsInt gives 0 for JSON null or a non-numeric string, and parses a numeric string,
      // so "7" becomes 7.
      object.calendar_event_id = jp.getValueAsInt();
    } else if ("created_at".equals(fieldName)) {
      object.created_at = LoganSquare.typeConverterFor(Date.class).parse(jp);
    } else if ("customer_id".equals(fieldName)) {
      object.customer_id = jp.getValueAsInt();
    } else if ("date".equals(fieldName)) {
      object.date = LoganSquare.typeConverterFor(Date.class).parse(jp);
    } else if ("datetime".equals(fieldName)) {
      object.datetime = LoganSquare.typeConverterFor(Date.class).parse(jp);
    } else if ("description".equals(fieldName)) {
      // The null default keeps a JSON null as a Java null, not the text "null".
      object.description = jp.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      object.id = jp.getValueAsInt();
    } else if ("operation_type".equals(fieldName)) {
      object.operation_type = RU_SALON_MODEL_STOCK_MOVEMENTITEM_OPERATIONTYPECONVERTER.parse(jp);
    } else if ("quantity".equals(fieldName)) {
      object.quantity = jp.getValueAsInt();
    } else if ("stock_item_id".equals(fieldName)) {
      object.stock_item_id = jp.getValueAsInt();
    } else if ("stock_item_name".equals(fieldName)) {
      object.stock_item_name = jp.getValueAsString(null);
    } else if ("total_price".equals(fieldName)) {
      object.total_price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    } else if ("updated_at".equals(fieldName)) {
      object.updated_at = LoganSquare.typeConverterFor(Date.class).parse(jp);
    }
  }

  /**
   * Null strings, prices and dates are left out; numbers are always written.
   */
  @Override
  public void serialize(MovementItem object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    jgen.writeNumberField("calendar_event_id", object.calendar_event_id);
    if (object.created_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.created_at, "created_at", true, jgen);
    }
    jgen.writeNumberField("customer_id", object.customer_id);
    if (object.date != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.date, "date", true, jgen);
    }
    if (object.datetime != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.datetime, "datetime", true, jgen);
    }
    if (object.description != null) {
      jgen.writeStringField("description", object.description);
    }
    jgen.writeNumberField("id", object.id);
    // Written as the constant name, the same form parseField reads back.
    if (object.operation_type != null) {
      RU_SALON_MODEL_STOCK_MOVEMENTITEM_OPERATIONTYPECONVERTER.serialize(object.operation_type, "operation_type", true, jgen);
    }
    jgen.writeNumberField("quantity", object.quantity);
    jgen.writeNumberField("stock_item_id", object.stock_item_id);
    if (object.stock_item_name != null) {
      jgen.writeStringField("stock_item_name", object.stock_item_name);
    }
    // total_price starts as BigDecimal.ZERO, so it is left out only when set to null.
    if (object.total_price != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.total_price, "total_price", true, jgen);
    }
    if (object.updated_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.updated_at, "updated_at", true, jgen);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
