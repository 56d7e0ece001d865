/*
 * Maps a PaginationResult, whose only key is pagination, and delegates the nested object to the
 * Pagination mapper. The list result mappers also use it as a parent: they call parseField for
 * keys they do not handle, and serialize with writeStartAndEnd false so the pagination key is
 * added to their object.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PaginationResult$$JsonObjectMapper extends JsonMapper<PaginationResult> {
  private static final JsonMapper<PaginationResult.Pagination> RU_SALON_API_RESULTS_PAGINATIONRESULT_PAGINATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(PaginationResult.Pagination.class);
  @Override
  public void serialize(PaginationResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null pagination is omitted, so the output may be an empty object {}.
    if (object.pagination != null) {
      jsonGenerator.writeFieldName("pagination");
      RU_SALON_API_RESULTS_PAGINATIONRESULT_PAGINATION__JSONOBJECTMAPPER.serialize(object.pagination, jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public PaginationResult parse(JsonParser jsonParser) throws IOException {
    PaginationResult instance = new PaginationResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped and returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips nested values of keys that parseField ignored.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PaginationResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Any key other than pagination is ignored. The subclass mappers rely on this for keys they
    // pass up but nobody knows.
    if ("pagination".equals(fieldName)) {
      instance.pagination = RU_SALON_API_RESULTS_PAGINATIONRESULT_PAGINATION__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }
}
