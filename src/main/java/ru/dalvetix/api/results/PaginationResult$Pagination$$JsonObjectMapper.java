/*
 * Reads and writes the pagination object through four integer keys: current_page, per_page,
 * total_objects and total_pages. A key missing from the JSON leaves its field at 0, and unknown
 * keys are ignored.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PaginationResult$Pagination$$JsonObjectMapper extends JsonMapper<PaginationResult.Pagination> {
  @Override
  public PaginationResult.Pagination parse(JsonParser jsonParser) throws IOException {
    PaginationResult.Pagination instance = new PaginationResult.Pagination();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null yields null, so PaginationResult.pagination stays null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips any object or array value under an unknown key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PaginationResult.Pagination instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("current_page".equals(fieldName)) {
      // Each value is coerced by getValueAsInt: "3" gives 3, and null or 2.9 give 0 and 2
      // respectively.
      instance.current_page = jsonParser.getValueAsInt();
    } else if ("per_page".equals(fieldName)) {
      instance.per_page = jsonParser.getValueAsInt();
    } else if ("total_objects".equals(fieldName)) {
      instance.total_objects = jsonParser.getValueAsInt();
    } else if ("total_pages".equals(fieldName)) {
      instance.total_pages = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(PaginationResult.Pagination object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // All four counters are always written, even if never set, and then appear as 0.
    jsonGenerator.writeNumberField("current_page", object.current_page);
    jsonGenerator.writeNumberField("per_page", object.per_page);
    jsonGenerator.writeNumberField("total_objects", object.total_objects);
    jsonGenerator.writeNumberField("total_pages", object.total_pages);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
