/*
 * Reads and writes IxteLix.ClientsGroup as JSON through LoganSquare: a "clients" array whose
 * elements go through the ReportClient mapper, and an int "total". The field is declared as a List
 * but is filled with an ArrayList on read. On write the array is left out when the list is null,
 * and null elements are skipped.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class IxteLix$ClientsGroup$$JsonObjectMapper extends JsonMapper<IxteLix.ClientsGroup> {
  /**
   * Shared ReportClient mapper used for each array element.
   */
  private static final JsonMapper<IxteLix.ReportClient> REPORTCLIENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(IxteLix.ReportClient.class);

  public IxteLix.ClientsGroup parse(JsonParser jsonParser) throws IOException {
    IxteLix.ClientsGroup instance = new IxteLix.ClientsGroup();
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

  public void parseField(IxteLix.ClientsGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clients".equals(fieldName)) {
      ArrayList<IxteLix.ReportClient> collection;

      // A JSON null or other non-array value sets the list to null, not to an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        collection = new ArrayList<IxteLix.ReportClient>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          IxteLix.ReportClient item__String;

          // A non-object element parses to null and is still added to the list.
          item__String = REPORTCLIENT__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item__String);
        }
      } else {
        collection = null;
      }
      instance.clients = collection;
    }
    else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  public void serialize(IxteLix.ClientsGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.clients != null) {
      Iterator<IxteLix.ReportClient> iterator__String;

      jsonGenerator.writeFieldName("clients");
      jsonGenerator.writeStartArray();
      for (iterator__String = object.clients.iterator(); iterator__String.hasNext(); ) {
        IxteLix.ReportClient object__String = iterator__String.next();

        // Null entries are dropped, so the written array can be shorter than the list.
        if (object__String != null) {
          REPORTCLIENT__JSONOBJECTMAPPER.serialize(object__String, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // total is written even when 0 and is not checked against the list size.
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
