/*
 * Reads and writes the top-level report object as JSON. The nested "clients" and "events" objects
 * go to the mappers of their own types, which are looked up once and kept in static fields. parse
 * walks the object's fields and calls parseField for each one. serialize writes only the nested
 * objects that are non-null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VisitReport$$JsonObjectMapper extends JsonMapper<VisitReport> {
  private static final JsonMapper<VisitReport.Events> EVENTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(VisitReport.Events.class);
  private static final JsonMapper<VisitReport.Clients> CLIENTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(VisitReport.Clients.class);

  @Override
  public VisitReport parse(JsonParser jsonParser) throws IOException {
    VisitReport instance = new VisitReport();
    // A parser that has not yet been advanced has no current token, so one step moves it onto the
    // first token. A parser already placed on this object's start, as when a parent mapper calls
    // in, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or an array, is skipped whole and yields
    // null, so the owning field stays null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value that parseField ignored, so unknown fields are dropped. It
      // does nothing when the value was a scalar or was already read up to its closing token.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(VisitReport instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clients".equals(fieldName)) {
      instance.clients = CLIENTS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("events".equals(fieldName)) {
      instance.events = EVENTS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(VisitReport object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, only the fields are written, into an object the caller has
    // already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.clients != null) {
      jsonGenerator.writeFieldName("clients");
      CLIENTS__JSONOBJECTMAPPER.serialize(object.clients, jsonGenerator, true);
    }
    if (object.events != null) {
      jsonGenerator.writeFieldName("events");
      EVENTS__JSONOBJECTMAPPER.serialize(object.events, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
