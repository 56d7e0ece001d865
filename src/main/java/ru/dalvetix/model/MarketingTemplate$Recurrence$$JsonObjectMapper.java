/*
 * Converts MarketingTemplate.Recurrence to and from JSON with the fields every, starts and total.
 * every goes through a RecurrenceTypeConverter held in a static field, which turns constant names
 * into enum values and back; starts is read as text and total as a nullable int. parse handles the
 * object framing and skips unread nested values. serialize writes every, starts and total in that
 * order.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MarketingTemplate$Recurrence$$JsonObjectMapper extends JsonMapper<MarketingTemplate.Recurrence> {
  /**
   * A single converter instance serves all parse and serialize calls.
   */
  public static final MarketingTemplate.RecurrenceTypeConverter RU_SALON_MODEL_MARKETINGTEMPLATE_RECURRENCETYPECONVERTER = new MarketingTemplate.RecurrenceTypeConverter();

  @Override
  public MarketingTemplate.Recurrence parse(JsonParser jsonParser) throws IOException {
    MarketingTemplate.Recurrence instance = new MarketingTemplate.Recurrence();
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
  public void parseField(MarketingTemplate.Recurrence instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("every".equals(fieldName)) {
      // Only a value naming a RecurrenceType constant exactly, such as "month", sets every; the
      // conversion goes through RecurrenceTypeConverter.getFromString.
      instance.every = RU_SALON_MODEL_MARKETINGTEMPLATE_RECURRENCETYPECONVERTER.parse(jsonParser);
    } else if ("starts".equals(fieldName)) {
      // Kept as text; MarketingTemplate.getStartDate later parses it as a yyyy-MM-dd date.
      instance.starts = jsonParser.getValueAsString(null);
    } else if ("total".equals(fieldName)) {
      // JSON null keeps total null; otherwise Jackson's int conversion applies, so 2.9 becomes 2
      // and text that isn't a number gives 0.
      instance.total = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(MarketingTemplate.Recurrence object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // every is written through the converter on each call without the null check the other fields
    // have; convertToString supplies the constant's name.
    RU_SALON_MODEL_MARKETINGTEMPLATE_RECURRENCETYPECONVERTER.serialize(object.every, "every", true, jsonGenerator);
    if (object.starts != null) {
      jsonGenerator.writeStringField("starts", object.starts);
    }
    if (object.total != null) {
      jsonGenerator.writeNumberField("total", object.total);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
