/*
 * Reads and writes the events part of the report: a nested price object, handed to its own mapper,
 * and an integer count under "total". The parse loop matches the other model mappers. serialize
 * omits a null price but always writes the count.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VisitReport$Events$$JsonObjectMapper extends JsonMapper<VisitReport.Events> {
  private static final JsonMapper<VisitReport.Events.Price> PRICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(VisitReport.Events.Price.class);

  @Override
  public VisitReport.Events parse(JsonParser jsonParser) throws IOException {
    VisitReport.Events instance = new VisitReport.Events();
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
  public void parseField(VisitReport.Events instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("price".equals(fieldName)) {
      // A non-object price, such as JSON null, leaves price null.
      // VisitReport.Events.getAveragePrice reads price without a check, so such a report throws
      // there.
      instance.price = PRICE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(VisitReport.Events object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.price != null) {
      jsonGenerator.writeFieldName("price");
      PRICE__JSONOBJECTMAPPER.serialize(object.price, jsonGenerator, true);
    }
    // The count is written even when it is zero.
    jsonGenerator.writeNumberField("total", object.total);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
