/*
 * Reads and writes a JSON object whose stocks key holds an array of Stock objects. parse visits
 * each key through parseField, which builds the list by running the Stock mapper once for each
 * element and ignores all other keys. serialize writes the array only when the list is non-null.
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

public final class Stocks$$JsonObjectMapper extends JsonMapper<Stocks> {
  /**
   * Looked up once when the class loads and shared by all calls.
   */
  private static final JsonMapper<Stock> STOCK__JSONOBJECTMAPPER = LoganSquare.mapperFor(Stock.class);

  @Override
  public Stocks parse(JsonParser jp) throws IOException {
    Stocks object = new Stocks();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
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
  public void parseField(Stocks object, String fieldName, JsonParser jp)
      throws IOException {
    if ("stocks".equals(fieldName)) {
      // A null or non-array stocks value leaves the list null, and an element that is not an
      // object adds a null entry.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Stock> collection1 = new ArrayList<Stock>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(STOCK__JSONOBJECTMAPPER.parse(jp));
        }
        object.stocks = collection1;
      } else {
        object.stocks = null;
      }
    }
  }

  @Override
  public void serialize(Stocks object, JsonGenerator jgen, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    java.util.ArrayList<Stock> lcollection1 = object.stocks;
    if (lcollection1 != null) {
      Iterator iterator = ViewInflater.startArray(jgen, "stocks", lcollection1);
      while (iterator.hasNext()) {
        Stock stocksElement = (Stock) iterator.next();
        // Null entries are skipped, so the written array can hold fewer items than the list.
        if (stocksElement != null) {
          STOCK__JSONOBJECTMAPPER.serialize(stocksElement, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
