/*
 * Converts JSON to and from MarketplaceOpsError using Jackson's streaming parser and generator.
 * parse steps into an object and passes each key, with the parser on its value, to parseField.
 * parseField fills the nested error object through a shared Error mapper, copies the two string
 * maps entry by entry and hands the status to a converter. serialize writes the same four keys
 * back, leaving out null ones except the status, which goes to the converter in every case. Keys
 * parseField does not know are ignored, because parse skips their values after parseField leaves
 * them untouched.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.LinkedHashMap;

import ru.dalvetix.model.Master;

public final class MarketplaceOpsError$$JsonObjectMapper extends JsonMapper<MarketplaceOpsError> {
  /**
   * Looked up once when the class loads and shared by parse and serialize, so nested error objects
   * go through the generated Error mapper.
   */
  private static final JsonMapper<MarketplaceOpsError.Error> errorMapper = LoganSquare.mapperFor(MarketplaceOpsError.Error.class);
  /**
   * One converter instance is used both to read and to write marketplace_status.
   */
  public static final Master.MarketplaceStatusConverter RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER = new Master.MarketplaceStatusConverter();

  @Override
  public MarketplaceOpsError parse(JsonParser jsonParser) throws IOException {
    MarketplaceOpsError instance = new MarketplaceOpsError();
    // A fresh parser has not read any token yet, so this step moves it onto the first token before
    // the type check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any input that is not an object, such as an array, a scalar or a JSON null, gives null.
    // skipChildren consumes a whole array so that the stream continues after it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field name and moves to its value. After parseField runs, skipChildren
    // jumps over any object or array value it did not consume, so an unknown nested field cannot
    // desynchronise the loop.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MarketplaceOpsError instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("errors".equals(fieldName)) {
      instance.errors = errorMapper.parse(jsonParser);
    } else if ("marketplace_errors".equals(fieldName)) {
      // Anything other than an object, including JSON null or a plain string, sets the map to
      // null. For example, {"a":"x","b":null} becomes the map a=x, b=null, kept in source order by
      // LinkedHashMap.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          String value;
          // A JSON null is stored as a null map value, so a key with no text is kept rather than
          // dropped.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            value = null;
          } else {
            value = jsonParser.getValueAsString(null);
          }
          mapValue.put(key, value);
        }
        instance.marketplace_errors = mapValue;
      } else {
        instance.marketplace_errors = null;
      }
    } else if ("marketplace_recommendations".equals(fieldName)) {
      // Follows the same rules as marketplace_errors: an object becomes an ordered map, and any
      // other value becomes null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String key = jsonParser.getText();
          jsonParser.nextToken();
          String value;
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            value = null;
          } else {
            value = jsonParser.getValueAsString(null);
          }
          mapValue.put(key, value);
        }
        instance.marketplace_recommendations = mapValue;
      } else {
        instance.marketplace_recommendations = null;
      }
    } else if ("marketplace_status".equals(fieldName)) {
      instance.marketplace_status = RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(MarketplaceOpsError object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.errors != null) {
      jsonGenerator.writeFieldName("errors");
      errorMapper.serialize(object.errors, jsonGenerator, true);
    }
    java.util.Map<String, String> lmarketplace_errors = object.marketplace_errors;
    if (lmarketplace_errors != null) {
      jsonGenerator.writeFieldName("marketplace_errors");
      jsonGenerator.writeStartObject();
      for (java.util.Map.Entry<String, String> entry : lmarketplace_errors.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        // Null values are written as JSON null, which parse reads back as null entries, so the
        // maps round-trip with their keys intact.
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    java.util.Map<String, String> lmarketplace_recommendations = object.marketplace_recommendations;
    if (lmarketplace_recommendations != null) {
      jsonGenerator.writeFieldName("marketplace_recommendations");
      jsonGenerator.writeStartObject();
      for (java.util.Map.Entry<String, String> entry : lmarketplace_recommendations.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          jsonGenerator.writeString(entry.getValue());
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    // Called even when the status is null, so what is written for a missing status is left to the
    // converter.
    RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER.serialize(object.marketplace_status, "marketplace_status", true, jsonGenerator);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
