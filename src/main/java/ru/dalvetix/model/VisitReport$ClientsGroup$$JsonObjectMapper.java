/*
 * Reads and writes one group of clients: a list of client entries under "clients" plus an integer
 * total. Each list element goes through the client entry mapper, which is looked up once and
 * shared. Parsing builds the list element by element from the array. Serializing writes the array
 * through a helper that returns the list's iterator, then writes the total.
 */
package ru.dalvetix.model;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class VisitReport$ClientsGroup$$JsonObjectMapper extends JsonMapper<VisitReport.ClientsGroup> {
  private static final JsonMapper<VisitReport.ReportClient> REPORTCLIENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(VisitReport.ReportClient.class);

  @Override
  public VisitReport.ClientsGroup parse(JsonParser jsonParser) throws IOException {
    VisitReport.ClientsGroup instance = new VisitReport.ClientsGroup();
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
  public void parseField(VisitReport.ClientsGroup instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clients".equals(fieldName)) {
      ArrayList<VisitReport.ReportClient> collection;
      // Anything but an array, JSON null included, leaves the list null rather than empty. An
      // empty array gives an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        collection = new ArrayList<VisitReport.ReportClient>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object makes the item mapper return null, and that null is
          // still added. So [null, {"customer_id": 5}] parses to a list of two with null first.
          VisitReport.ReportClient item = REPORTCLIENT__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
      } else {
        collection = null;
      }
      instance.clients = collection;
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(VisitReport.ClientsGroup object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<VisitReport.ReportClient> lslist = object.clients;
    if (lslist != null) {
      // The helper is given the generator, the field name and the list, and returns the iterator
      // walked below. The matching writeEndArray comes after the loop.
      Iterator<VisitReport.ReportClient> lstIterator = ViewInflater.startArrayField(jsonGenerator, "clients", lslist);
      while (lstIterator.hasNext()) {
        VisitReport.ReportClient lObjInstance = lstIterator.next();
        // Null elements are skipped, so the two-element list from the example above is written
        // back as an array of one.
        if (lObjInstance != null) {
          REPORTCLIENT__JSONOBJECTMAPPER.serialize(lObjInstance, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // As in the other mappers, the primitive total is always written, and it is 0 when it was
    // never set.
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
