/*
 * Reads and writes IxteLix.Clients as JSON through LoganSquare. Five named groups are each passed
 * to one shared ClientsGroup mapper, and total is read as an int; unknown names are ignored. The
 * JSON key "new" maps to the field new_clients because of the name set in its @JsonField
 * annotation. On write, null groups are omitted and total is always written.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class IxteLix$Clients$$JsonObjectMapper extends JsonMapper<IxteLix.Clients> {
  /**
   * One ClientsGroup mapper serves all five group fields in both directions.
   */
  private static final JsonMapper<IxteLix.ClientsGroup> IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER = LoganSquare.mapperFor(IxteLix.ClientsGroup.class);

  public IxteLix.Clients parse(JsonParser jsonParser) throws IOException {
    IxteLix.Clients instance = new IxteLix.Clients();
    // A fresh parser is stepped onto its first token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is skipped and yields null, so a null group object reads back
    // as a null field.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value parseField did not read, keeping the loop on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(IxteLix.Clients instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("lost".equals(fieldName)) {
      instance.lost = IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("new".equals(fieldName)) {
      // The key is "new" while the field is new_clients; the write path below uses the same key.
      instance.new_clients = IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("not_visited".equals(fieldName)) {
      instance.not_visited = IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("regular".equals(fieldName)) {
      instance.regular = IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("sleeping".equals(fieldName)) {
      instance.sleeping = IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.parse(jsonParser);
    }
    else if ("total".equals(fieldName)) {
      // A missing or non-numeric total stays 0.
      instance.total = jsonParser.getValueAsInt();
    }
  }

  public void serialize(IxteLix.Clients object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.lost != null) {
      jsonGenerator.writeFieldName("lost");
      IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.serialize(object.lost, jsonGenerator, true);
    }
    if (object.new_clients != null) {
      // Written under "new" so that output parses back into new_clients.
      jsonGenerator.writeFieldName("new");
      IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.serialize(object.new_clients, jsonGenerator, true);
    }
    if (object.not_visited != null) {
      jsonGenerator.writeFieldName("not_visited");
      IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.serialize(object.not_visited, jsonGenerator, true);
    }
    if (object.regular != null) {
      jsonGenerator.writeFieldName("regular");
      IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.serialize(object.regular, jsonGenerator, true);
    }
    if (object.sleeping != null) {
      jsonGenerator.writeFieldName("sleeping");
      IXTELIX_CLIENTSGROUP__JSONOBJECTMAPPER.serialize(object.sleeping, jsonGenerator, true);
    }
    // total is always written, even when 0.
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
