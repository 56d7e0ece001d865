/*
 * Maps PaymentAmount.Amount to and from JSON, reading and writing each of its five BigDecimal
 * fields through the BigDecimal TypeConverter registered with LoganSquare. parse uses the same
 * token walk as the other mappers, and parseField matches each key against the JSON names, with
 * the key "new" filling the nnew field. serialize writes only non-null fields and passes each key
 * name to the converter, which writes the key itself.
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

public final class PaymentAmount$Amount$$JsonObjectMapper extends JsonMapper<PaymentAmount.Amount> {
  private static TypeConverter<BigDecimal> java_math_BigDecimal_type_converter;

  /**
   * Looks up the BigDecimal converter on the first call and returns the stored instance on later
   * calls.
   */
  private static final TypeConverter<BigDecimal> getjava_math_BigDecimal_type_converter() {
    if (java_math_BigDecimal_type_converter == null) {
      java_math_BigDecimal_type_converter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return java_math_BigDecimal_type_converter;
  }

  @Override
  public PaymentAmount.Amount parse(JsonParser jp) throws IOException {
    PaymentAmount.Amount object = new PaymentAmount.Amount();
    // A fresh parser is advanced onto its first token; a nested call is already on the value.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value is skipped and gives null, so the outer amount field ends up null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      // Skips whatever nested value parseField did not consume, keeping the loop aligned on keys.
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(PaymentAmount.Amount object, String fieldName, JsonParser jp) throws IOException {
    // Keys that match none of these branches change nothing, and their values are skipped by the
    // caller.
    if ("hold".equals(fieldName)) {
      object.hold = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    } else if ("new".equals(fieldName)) {
      object.nnew = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    } else if ("pending".equals(fieldName)) {
      object.pending = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    } else if ("success".equals(fieldName)) {
      object.success = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    } else if ("total".equals(fieldName)) {
      object.total = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    }
  }

  @Override
  public void serialize(PaymentAmount.Amount object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // Null fields are left out of the output entirely instead of being written as JSON null.
    if (object.hold != null) {
      // The true flag tells the converter to write the key "hold" before the value.
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.hold, "hold", true, jgen);
    }
    if (object.nnew != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.nnew, "new", true, jgen);
    }
    if (object.pending != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.pending, "pending", true, jgen);
    }
    if (object.success != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.success, "success", true, jgen);
    }
    if (object.total != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.total, "total", true, jgen);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
