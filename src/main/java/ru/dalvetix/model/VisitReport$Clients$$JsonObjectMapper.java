/*
 * Reads and writes the clients part of the report: two groups under the JSON names "new" and
 * "regular", both handled by one shared group mapper, plus an integer total. Parsing follows the
 * same field loop as the other model mappers. Serializing drops null groups but always writes the
 * total.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VisitReport$Clients$$JsonObjectMapper extends JsonMapper<VisitReport.Clients> {
  private static final JsonMapper<VisitReport.ClientsGroup> CLIENTSGROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(VisitReport.ClientsGroup.class);

  @Override
  public VisitReport.Clients parse(JsonParser jsonParser) throws IOException {
    VisitReport.Clients instance = new VisitReport.Clients();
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
  public void parseField(VisitReport.Clients instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The JSON key "new" maps to newClients because new is a reserved word in Java and cannot name
    // the field.
    if ("new".equals(fieldName)) {
      instance.newClients = CLIENTSGROUP__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("regular".equals(fieldName)) {
      instance.regular = CLIENTSGROUP__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("total".equals(fieldName)) {
      // getValueAsInt gives 0 when the value cannot be read as an int, as for JSON null, while a
      // numeric string such as "12" gives 12.
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(VisitReport.Clients object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.newClients != null) {
      jsonGenerator.writeFieldName("new");
      CLIENTSGROUP__JSONOBJECTMAPPER.serialize(object.newClients, jsonGenerator, true);
    }
    if (object.regular != null) {
      jsonGenerator.writeFieldName("regular");
      CLIENTSGROUP__JSONOBJECTMAPPER.serialize(object.regular, jsonGenerator, true);
    }
    // total is a primitive and is always written, so a report parsed without a total is written
    // back with "total":0.
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
