/*
 * Reads and writes SavingAccount as JSON with Jackson's streaming API. parse loops over the
 * object's keys and lets parseField fill the field of the same name. amount and the two timestamps
 * go through the BigDecimal and Date type converters registered with LoganSquare, so those
 * converters decide their JSON format. serialize writes the keys in alphabetical order and leaves
 * out null values.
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

public final class SavingAccount$$JsonObjectMapper extends JsonMapper<SavingAccount> {
  /**
   * Cache for the BigDecimal converter, filled on first use by getBigDecimalConverter.
   */
  private static TypeConverter<BigDecimal> java_math_BigDecimal_type_converter;
  private static TypeConverter<Date> java_util_Date_type_converter;

  @Override
  public SavingAccount parse(JsonParser jsonParser) throws IOException {
    SavingAccount instance = new SavingAccount();
    // Advances a parser that has not been started, so its current token becomes the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value is skipped whole and the result is null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any nested object or array a key's value left behind, so the loop resumes at
      // the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SavingAccount instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("amount".equals(fieldName)) {
      instance.amount = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
    }
    else if ("client_id".equals(fieldName)) {
      // A JSON null or non-numeric client_id gives 0, and a missing one keeps the default 0.
      instance.client_id = jsonParser.getValueAsInt();
    }
    else if ("client_type".equals(fieldName)) {
      instance.client_type = jsonParser.getValueAsString(null);
    }
    else if ("created_at".equals(fieldName)) {
      instance.created_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    }
    else if ("currency".equals(fieldName)) {
      instance.currency = jsonParser.getValueAsString(null);
    }
    else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("service".equals(fieldName)) {
      instance.service = jsonParser.getValueAsString(null);
    }
    else if ("updated_at".equals(fieldName)) {
      instance.updated_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    }
  }

  @Override
  public void serialize(SavingAccount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
     if (writeStartAndEnd) {
       jsonGenerator.writeStartObject();
     }
     if (object.amount != null) {
       // The true flag makes the converter write the amount key itself before the value.
       LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.amount, "amount", true, jsonGenerator);
     }
     // The int fields are always written, so an id of 0 appears in the output even when the parsed
     // JSON had none.
     jsonGenerator.writeNumberField("client_id", object.client_id);
     if (object.client_type != null) {
       jsonGenerator.writeStringField("client_type", object.client_type);
     }
     if (object.created_at != null) {
       LoganSquare.typeConverterFor(Date.class).serialize(object.created_at, "created_at", true, jsonGenerator);
     }
     if (object.currency != null) {
       jsonGenerator.writeStringField("currency", object.currency);
     }
     jsonGenerator.writeNumberField("id", object.id);
     if (object.service != null) {
       jsonGenerator.writeStringField("service", object.service);
     }
     if (object.updated_at != null) {
       LoganSquare.typeConverterFor(Date.class).serialize(object.updated_at, "updated_at", true, jsonGenerator);
     }
     if (writeStartAndEnd) {
       jsonGenerator.writeEndObject();
     }
  }

  private static final TypeConverter<BigDecimal> getBigDecimalConverter() {
    // The converter is looked up on the first call only; later calls return the stored one.
    if (java_math_BigDecimal_type_converter == null) {
      java_math_BigDecimal_type_converter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return java_math_BigDecimal_type_converter;
  }

  private static final TypeConverter<Date> getDateConverter() {
    // Same first-call lookup and caching as for BigDecimal, here for the Date converter.
    if (java_util_Date_type_converter == null) {
      java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
    }
    return java_util_Date_type_converter;
  }
}
