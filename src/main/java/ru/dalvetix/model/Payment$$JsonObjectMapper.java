/*
 * Converts Payment to and from JSON for LoganSquare with streaming Jackson calls. parse loops over
 * the keys of one object and passes each key to parseField. amount and created_at go through the
 * TypeConverters that LoganSquare has registered for BigDecimal and Date, while the other fields
 * use plain Jackson conversions. serialize writes the same keys, leaves out null references and
 * always writes the three primitive fields.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

public final class Payment$$JsonObjectMapper extends JsonMapper<Payment> {
  /**
   * Caches filled on first use by the two getters at the end of the class. parseField and
   * serialize look their converters up through LoganSquare on each call.
   */
  private static TypeConverter<BigDecimal> bigDecimalTypeConverter;
  private static TypeConverter<Date> dateTypeConverter;

  @Override
  public Payment parse(JsonParser jsonParser) throws IOException {
    Payment instance = new Payment();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object is skipped as a whole and yields null rather than an empty
    // Payment.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array under a key that parseField ignored, so the next
      // nextToken lands on the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Payment instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("amount".equals(fieldName)) {
      // The converter reads the current value token. How a number or string becomes a BigDecimal
      // depends on the converter registered for that type.
      instance.amount = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
    } else if ("authorization".equals(fieldName)) {
      // Null or unconvertible values give false here, and they give 0 for the int fields below.
      instance.authorization = jsonParser.getValueAsBoolean();
    } else if ("created_at".equals(fieldName)) {
      instance.created_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("currency".equals(fieldName)) {
      instance.currency = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("operation_type".equals(fieldName)) {
      instance.operation_type = jsonParser.getValueAsString(null);
    } else if ("payment_purpose_id".equals(fieldName)) {
      instance.payment_purpose_id = jsonParser.getValueAsInt();
    } else if ("service".equals(fieldName)) {
      instance.service = jsonParser.getValueAsString(null);
    } else if ("status".equals(fieldName)) {
      instance.status = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Payment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.amount != null) {
      // true tells the converter to write the field name itself before the value.
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.amount, "amount", true, jsonGenerator);
    }
    jsonGenerator.writeBooleanField("authorization", object.authorization);
    if (object.created_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.created_at, "created_at", true, jsonGenerator);
    }
    if (object.currency != null) {
      jsonGenerator.writeStringField("currency", object.currency);
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.operation_type != null) {
      jsonGenerator.writeStringField("operation_type", object.operation_type);
    }
    jsonGenerator.writeNumberField("payment_purpose_id", object.payment_purpose_id);
    if (object.service != null) {
      jsonGenerator.writeStringField("service", object.service);
    }
    if (object.status != null) {
      jsonGenerator.writeStringField("status", object.status);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  /**
   * Returns the cached converter, fetching it from LoganSquare on the first call and reusing it
   * after that.
   */
  private static final TypeConverter<BigDecimal> getBigDecimalTypeConverter() {
    if (bigDecimalTypeConverter == null) {
      bigDecimalTypeConverter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return bigDecimalTypeConverter;
  }

  private static final TypeConverter<Date> getDateTypeConverter() {
    if (dateTypeConverter == null) {
      dateTypeConverter = LoganSquare.typeConverterFor(Date.class);
    }
    return dateTypeConverter;
  }
}
