/*
 * Reads and writes IxteLix.ReportClient as JSON through LoganSquare, filling contact_id,
 * customer_id and name and ignoring other fields; on write both ids are always written and name
 * only when non-null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class IxteLix$ReportClient$$JsonObjectMapper extends JsonMapper<IxteLix.ReportClient> {
  public IxteLix.ReportClient parse(JsonParser jsonParser) throws IOException {
    IxteLix.ReportClient instance = new IxteLix.ReportClient();
    // Steps a fresh parser onto its first token so the object check sees the root.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value, including an array element that is JSON null, returns null.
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

  public void parseField(IxteLix.ReportClient instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("contact_id".equals(fieldName)) {
      // Jackson's getValueAsInt yields 0 for values it cannot convert.
      instance.contact_id = jsonParser.getValueAsInt();
    }
    else if ("customer_id".equals(fieldName)) {
      instance.customer_id = jsonParser.getValueAsInt();
    }
    else if ("name".equals(fieldName)) {
      // JSON null or a non-scalar value leaves name null.
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  public void serialize(IxteLix.ReportClient object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("contact_id", object.contact_id);
    jsonGenerator.writeNumberField("customer_id", object.customer_id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
