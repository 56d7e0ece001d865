/*
 * Converts StockBrands to and from JSON, where the only field is the "stock_item_brands" array of
 * VeltaVio. Each element goes through the VeltaVio mapper. parse hands each field to parseField
 * and skips any value that was not read, so unknown keys are ignored.
 */
package ru.dalvetix.model.stock;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.ArrayList;
import java.util.Iterator;

public final class StockBrands$$JsonObjectMapper extends JsonMapper<StockBrands> {
  /**
   * Looked up once, when the class loads, and reused for every element.
   */
  private static final JsonMapper<VeltaVio> RU_SALON_MODEL_STOCK_VELTAVIO__JSONOBJECTMAPPER = LoganSquare.mapperFor(VeltaVio.class);

  @Override
  public void serialize(StockBrands object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    ArrayList<VeltaVio> stockItemBrands = object.stock_item_brands;
    if (stockItemBrands != null) {
      // writes the field name and opens the array
      Iterator iterator = ViewInflater.writeArrayField(jsonGenerator, "stock_item_brands", stockItemBrands);
      while (iterator.hasNext()) {
        VeltaVio brand = (VeltaVio) iterator.next();
        // Null brands are skipped, so the array that is written can be shorter than the list.
        if (brand != null) {
          RU_SALON_MODEL_STOCK_VELTAVIO__JSONOBJECTMAPPER.serialize(brand, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public StockBrands parse(JsonParser jsonParser) throws java.io.IOException {
    StockBrands instance = new StockBrands();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object input, such as JSON null, returns null after its subtree is skipped.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an unread nested value under an unknown key so that the loop resumes at the next
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(StockBrands instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    if ("stock_item_brands".equals(fieldName)) {
      // A missing key leaves the field untouched, while a present non-array value sets it to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<VeltaVio> collection1 = new ArrayList<VeltaVio>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(RU_SALON_MODEL_STOCK_VELTAVIO__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.stock_item_brands = collection1;
      } else {
        instance.stock_item_brands = null;
      }
    }
  }
}
