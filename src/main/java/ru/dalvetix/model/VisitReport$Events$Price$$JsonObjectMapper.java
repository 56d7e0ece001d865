/*
 * Reads and writes the price object, whose only mapped field is the decimal "average". The decimal
 * is handled by the BigDecimal type converter that LoganSquare has registered, fetched on each
 * parse and serialize call. How the number is read from and written to JSON therefore depends on
 * that converter. Other keys in the object are skipped by the parse loop.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VisitReport$Events$Price$$JsonObjectMapper extends JsonMapper<VisitReport.Events.Price> {
  private static TypeConverter<java.math.BigDecimal> bigDecimalTypeConverter;

  private static final TypeConverter<java.math.BigDecimal> getBigDecimalTypeConverter() {
    if (bigDecimalTypeConverter == null) {
      bigDecimalTypeConverter = LoganSquare.typeConverterFor(java.math.BigDecimal.class);
    }
    return bigDecimalTypeConverter;
  }

  @Override
  public VisitReport.Events.Price parse(JsonParser jsonParser) throws IOException {
    VisitReport.Events.Price instance = new VisitReport.Events.Price();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(VisitReport.Events.Price instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("average".equals(fieldName)) {
      // The converter reads the value at the parser's current token, which the loop in parse has
      // already moved onto the value of "average".
      instance.average = LoganSquare.typeConverterFor(java.math.BigDecimal.class).parse(jsonParser);
    }
  }

  @Override
  public void serialize(VisitReport.Events.Price object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null average is left out of the output entirely. The converter is given the field name and
    // true, so it writes the name "average" itself before the value.
    if (object.average != null) {
      LoganSquare.typeConverterFor(java.math.BigDecimal.class).serialize(object.average, "average", true, jsonGenerator);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
