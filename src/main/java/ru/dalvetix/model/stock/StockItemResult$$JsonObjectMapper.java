/*
 * Reads and writes one page of stock items: an object with a pagination block and a stock_items
 * array. parse walks the object's keys and passes each to parseField. parseField delegates
 * pagination to the Pagination mapper and builds the list by calling the StockItem mapper once for
 * each array element. serialize writes whichever of the two fields is non-null.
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

import ru.dalvetix.api.results.PaginationResult;

public final class StockItemResult$$JsonObjectMapper extends JsonMapper<StockItemResult> {
  /**
   * Both mappers are fetched from LoganSquare once, when this class loads, and are reused for
   * every call.
   */
  private static final JsonMapper<PaginationResult.Pagination> PAGINATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(PaginationResult.Pagination.class);

  private static final JsonMapper<StockItem> STOCKITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(StockItem.class);

  @Override
  public StockItemResult parse(JsonParser jp) throws IOException {
    StockItemResult object = new StockItemResult();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object input is skipped and returns null.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(StockItemResult object, String fieldName, JsonParser jp)
      throws IOException {
    if ("pagination".equals(fieldName)) {
      object.pagination = PAGINATION__JSONOBJECTMAPPER.parse(jp);
    } else if ("stock_items".equals(fieldName)) {
      // A JSON null or any other non-array value sets stock_items to null instead of an empty
      // list.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StockItem> collection1 = new ArrayList<StockItem>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          // An element that is not an object parses to null and is still added, so the list can
          // hold null entries.
          collection1.add(STOCKITEM__JSONOBJECTMAPPER.parse(jp));
        }
        object.stock_items = collection1;
      } else {
        object.stock_items = null;
      }
    }
  }

  @Override
  public void serialize(StockItemResult object, JsonGenerator jgen, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.pagination != null) {
      jgen.writeFieldName("pagination");
      PAGINATION__JSONOBJECTMAPPER.serialize(object.pagination, jgen, true);
    }
    java.util.ArrayList<StockItem> lcollection1 = object.stock_items;
    if (lcollection1 != null) {
      Iterator iterator = ViewInflater.startArray(jgen, "stock_items", lcollection1);
      while (iterator.hasNext()) {
        StockItem stockItemsElement = (StockItem) iterator.next();
        // Null entries are dropped when writing, so the JSON array can be shorter than the list.
        if (stockItemsElement != null) {
          STOCKITEM__JSONOBJECTMAPPER.serialize(stockItemsElement, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
