/*
 * Reads and writes the root IxteLix object as JSON through LoganSquare. Its only known field,
 * "clients", is handed to the Clients mapper, which reads its nested object in turn; other fields
 * are ignored on read. On write the clients object is emitted only when present.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class IxteLix$$JsonObjectMapper extends JsonMapper<IxteLix> {
  /**
   * Shared Clients mapper obtained once when the class loads.
   */
  private static final JsonMapper<IxteLix.Clients> IXTELIX_CLIENTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(IxteLix.Clients.class);

  public IxteLix parse(JsonParser jsonParser) throws IOException {
    IxteLix instance = new IxteLix();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A root that is not an object is skipped and returns null.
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

  public void parseField(IxteLix instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clients".equals(fieldName)) {
      // A "clients" value that is not an object leaves the field null, since the nested parse
      // returns null.
      instance.clients = IXTELIX_CLIENTS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  public void serialize(IxteLix object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null clients field is left out entirely rather than written as JSON null.
    if (object.clients != null) {
      jsonGenerator.writeFieldName("clients");
      IXTELIX_CLIENTS__JSONOBJECTMAPPER.serialize(object.clients, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
