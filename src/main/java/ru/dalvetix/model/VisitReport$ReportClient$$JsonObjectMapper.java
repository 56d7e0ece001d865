/*
 * Reads and writes one client entry of a group: an integer "customer_id" and a string "name". It
 * needs no nested mappers, so it has no static fields. A non-object value parses to null, which
 * the group mapper still keeps in its list.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VisitReport$ReportClient$$JsonObjectMapper extends JsonMapper<VisitReport.ReportClient> {
  @Override
  public VisitReport.ReportClient parse(JsonParser jsonParser) throws IOException {
    VisitReport.ReportClient instance = new VisitReport.ReportClient();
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
  public void parseField(VisitReport.ReportClient instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("customer_id".equals(fieldName)) {
      // As with the other int fields, a missing or non-numeric id reads as 0.
      instance.customer_id = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      // getValueAsString(null) yields null for JSON null or for an object or array value, and the
      // text of a number or boolean otherwise, so {"name": 7} gives "7".
      instance.name = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(VisitReport.ReportClient object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The id is always written, while a null name is omitted, so an entry parsed without a name is
    // written back with customer_id only.
    jsonGenerator.writeNumberField("customer_id", object.customer_id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
