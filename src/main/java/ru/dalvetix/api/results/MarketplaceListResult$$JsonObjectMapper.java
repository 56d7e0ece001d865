/*
 * Maps a MarketplaceListResult to and from a JSON object with inline_info, masters and pagination
 * keys. inline_info goes through the InlineInfo mapper, and each masters element goes through the
 * MarketMaster mapper. Any other key is passed to the PaginationResult mapper. parse reads keys in
 * whatever order they arrive. serialize always writes inline_info, then masters, then the parent's
 * keys, all inside one object.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.dalvetix.model.InlineInfo;
import ru.dalvetix.model.marketplace.MarketMaster;

public final class MarketplaceListResult$$JsonObjectMapper extends JsonMapper<MarketplaceListResult> {
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<InlineInfo> RU_SALON_MODEL_INLINEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(InlineInfo.class);
  private static final JsonMapper<MarketMaster> RU_SALON_MODEL_MARKETPLACE_MARKETMASTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketMaster.class);
  @Override
  public void serialize(MarketplaceListResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null inline_info is omitted rather than written as JSON null.
    if (object.inline_info != null) {
      jsonGenerator.writeFieldName("inline_info");
      RU_SALON_MODEL_INLINEINFO__JSONOBJECTMAPPER.serialize(object.inline_info, jsonGenerator, true);
    }

    // When the list is non-null, an empty list is still written as "masters":[]. Null elements are
    // skipped.
    ArrayList<MarketMaster> lclist = object.masters;
    if (lclist != null) {
      jsonGenerator.writeFieldName("masters");
      jsonGenerator.writeStartArray();
      
      for (MarketMaster lcitem : lclist) {
        if (lcitem != null) {
          RU_SALON_MODEL_MARKETPLACE_MARKETMASTER__JSONOBJECTMAPPER.serialize(lcitem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // false keeps the pagination key inside this object instead of opening a nested one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public MarketplaceListResult parse(JsonParser jsonParser) throws IOException {
    MarketplaceListResult instance = new MarketplaceListResult();
    // Reads the first token when the parser has not started yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as null or a bare array, is skipped and returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips the remaining tokens of an unhandled object or array value. Without it the loop
      // would read that value's inner keys as keys of this object.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MarketplaceListResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("inline_info".equals(fieldName)) {
      // The InlineInfo mapper's result is stored as is, including null.
      instance.inline_info = RU_SALON_MODEL_INLINEINFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("masters".equals(fieldName)) {
      ArrayList<MarketMaster> lclist = null;
      // masters becomes a list only for an array value; otherwise it is set to null. Elements are
      // appended in array order, with no filtering of nulls.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lclist = new ArrayList<MarketMaster>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          MarketMaster lcitem = RU_SALON_MODEL_MARKETPLACE_MARKETMASTER__JSONOBJECTMAPPER.parse(jsonParser);
          lclist.add(lcitem);
        }
      }
      instance.masters = lclist;
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }
}
