/*
 * Converts Stock objects to and from JSON with Jackson's streaming parser and generator, as a
 * LoganSquare JsonMapper. parse walks one JSON object key by key and hands each value to
 * parseField. parseField fills the matching public field of a new Stock and passes array elements
 * to the mappers for StockCategory and StockItem. serialize writes the same keys back, leaving out
 * name and either list when they are null.
 */
package ru.dalvetix.model.stock;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * JSON mapping for {@link ru.dalvetix.model.stock.Stock}.
 */
public final class Stock$$JsonObjectMapper extends JsonMapper<Stock> {
  private static final JsonMapper<StockCategory> RU_SALON_MODEL_STOCK_STOCKCATEGORY__JSONOBJECTMAPPER = LoganSquare.mapperFor(StockCategory.class);
  private static final JsonMapper<StockItem> RU_SALON_MODEL_STOCK_STOCKITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(StockItem.class);

  @Override
  public Stock parse(JsonParser jsonParser) throws IOException {
    ru.dalvetix.model.stock.Stock instance = new ru.dalvetix.model.stock.Stock();
    // A parser that has not been advanced has no current token, so it is moved onto the first one.
    // A parser already positioned, as when this mapper parses a list element, keeps its place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as null or a number, yields null. skipChildren first moves past a
    // whole array, so the caller's stream stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, skipChildren steps over the nested object or array of an unknown key, so
      // {"extra": {"a": 1}} is ignored without breaking the loop. After a scalar or a fully read
      // list it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Stock instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys not listed here leave the instance untouched. getValueAsBoolean and getValueAsInt fall
    // back to false and 0 when the value can't be converted, so {"id": "x"} gives id 0.
    if ("active".equals(fieldName)) {
      instance.active = jsonParser.getValueAsBoolean();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("masterId".equals(fieldName)) {
      instance.masterId = jsonParser.getValueAsInt();
    } else if ("moiprofi".equals(fieldName)) {
      instance.moiprofi = jsonParser.getValueAsBoolean();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("stock_item_categories".equals(fieldName)) {
      // A JSON null or any non-array value sets the list to null rather than to an empty list. A
      // null element comes back from parse as null and is still added, so the list can hold nulls.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StockCategory> tempList = new ArrayList<StockCategory>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          StockCategory item = RU_SALON_MODEL_STOCK_STOCKCATEGORY__JSONOBJECTMAPPER.parse(jsonParser);
          tempList.add(item);
        }
        instance.stock_item_categories = tempList;
      } else {
        instance.stock_item_categories = null;
      }
    } else if ("stock_items".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StockItem> tempList = new ArrayList<StockItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          StockItem item = RU_SALON_MODEL_STOCK_STOCKITEM__JSONOBJECTMAPPER.parse(jsonParser);
          tempList.add(item);
        }
        instance.stock_items = tempList;
      } else {
        instance.stock_items = null;
      }
    }
  }

  @Override
  public void serialize(Stock object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The four primitives are always written, so a Stock from the default constructor still emits
    // active false and id 0.
    jsonGenerator.writeBooleanField("active", object.active);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("masterId", object.masterId);
    jsonGenerator.writeBooleanField("moiprofi", object.moiprofi);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }

    ArrayList<StockCategory> lstStockItemCategories = object.stock_item_categories;
    if (lstStockItemCategories != null) {
      // Writes the field name and opens the array, then iterates over the list
      Iterator iterator = ViewInflater.beginArrayField(jsonGenerator, "stock_item_categories", lstStockItemCategories);
      while (iterator.hasNext()) {
        StockCategory stockCategoryElement = (StockCategory) iterator.next();
        // Null elements are dropped, so writing [a, null, b] and parsing it back gives a
        // two-element list.
        if (stockCategoryElement != null) {
          RU_SALON_MODEL_STOCK_STOCKCATEGORY__JSONOBJECTMAPPER.serialize(stockCategoryElement, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    ArrayList<StockItem> lstStockItems = object.stock_items;
    if (lstStockItems != null) {
      Iterator iterator = ViewInflater.beginArrayField(jsonGenerator, "stock_items", lstStockItems);
      while (iterator.hasNext()) {
        StockItem stockItemElement = (StockItem) iterator.next();
        if (stockItemElement != null) {
          RU_SALON_MODEL_STOCK_STOCKITEM__JSONOBJECTMAPPER.serialize(stockItemElement, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
