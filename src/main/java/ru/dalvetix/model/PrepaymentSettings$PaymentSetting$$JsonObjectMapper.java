/*
 * Reads and writes one prepayment group: an accept flag, a fixed amount held as a BigDecimal, and
 * a percentage. parse uses the same key loop as the other mappers, stepping to each value and
 * skipping what parseField leaves unread. The amount goes through the BigDecimal type converter
 * registered with LoganSquare, in both directions.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

public final class PrepaymentSettings$PaymentSetting$$JsonObjectMapper extends JsonMapper<PrepaymentSettings.PaymentSetting> {
  @Override
  public PrepaymentSettings.PaymentSetting parse(JsonParser jsonParser) throws IOException {
    PrepaymentSettings.PaymentSetting instance = new PrepaymentSettings.PaymentSetting();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // This null is what parseSetting in the settings mapper replaces with an empty group.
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
  public void parseField(PrepaymentSettings.PaymentSetting instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("accept".equals(fieldName)) {
      instance.accept = jsonParser.getValueAsBoolean();
    } else if ("amount".equals(fieldName)) {
      // The converter is looked up on each amount field read rather than held in a field of the
      // mapper.
      instance.amount = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
    } else if ("percents".equals(fieldName)) {
      instance.percents = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(PrepaymentSettings.PaymentSetting object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("accept", object.accept);
    // A null amount is left out, while accept and percents are written in every output.
    if (object.amount != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.amount, "amount", true, jsonGenerator);
    }
    jsonGenerator.writeNumberField("percents", object.percents);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
