/*
 * Maps MPRecommendations to and from JSON. The recommendations object becomes an ordered string
 * map, and the marketplace status goes through the MarketplaceStatusConverter of Master. One
 * shared converter instance serves every parse and serialize call.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MPRecommendations$$JsonObjectMapper extends JsonMapper<MPRecommendations> {
  public static final Master.MarketplaceStatusConverter RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER = new Master.MarketplaceStatusConverter();

  @Override
  public MPRecommendations parse(JsonParser jsonParser) throws IOException {
    MPRecommendations instance = new MPRecommendations();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object is skipped and null is returned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a recommendations map is read, the parser already sits on that map's closing token,
      // so skipChildren has nothing left to skip.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MPRecommendations instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("marketplace_recommendations".equals(fieldName)) {
      // A LinkedHashMap keeps the keys in input order, and JSON null values are stored as null
      // entries. For example, {"a":"x","b":null} gives a→"x" and b→null. Any non-object value,
      // including JSON null, sets the field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        final LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();

          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            mapValue.put(key, null);
          } else {
            String _key = jsonParser.getValueAsString(null);

            mapValue.put(key, _key);
          }
        }
        instance.marketplace_recommendations = mapValue;
      } else {
        instance.marketplace_recommendations = null;
      }
    } else if ("marketplace_status".equals(fieldName)) {
      // The converter reads the current value, so the parser must already be on the status value.
      instance.marketplace_status = RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MPRecommendations object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The map is written only when present, and null values come out as JSON null.
    if (object.marketplace_recommendations != null) {
      jsonGenerator.writeFieldName("marketplace_recommendations");
      jsonGenerator.writeStartObject();

      final Map<String, String> map = object.marketplace_recommendations;
      for (Map.Entry<String, String> entry : map.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    // The status is always handed to the converter under the "marketplace_status" field name, even
    // when the map is absent.
    RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER.serialize(object.marketplace_status, "marketplace_status", true, jsonGenerator);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
