/*
 * Converts StockBalances to and from JSON using LoganSquare's JsonMapper contract over Jackson
 * streaming tokens. serialize writes the optional "pagination" object and the "stock_balances"
 * array, and hands each nested value to a mapper looked up once in a static field. parse walks the
 * object's fields, passes each one to parseField and then skips whatever that value left unread. A
 * null field is left out of the output rather than written as JSON null.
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

import ru.dalvetix.api.results.PaginationResult;

public final class StockBalances$$JsonObjectMapper extends JsonMapper<StockBalances> {
  /**
   * Both element mappers are resolved once, when the class loads, and are then shared by every
   * call.
   */
  private static final JsonMapper<PaginationResult.Pagination> RU_SALON_API_RESULTS_PAGINATIONRESULT_PAGINATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(PaginationResult.Pagination.class);
  private static final JsonMapper<StockBalance> RU_SALON_MODEL_STOCK_STOCKBALANCE__JSONOBJECTMAPPER = LoganSquare.mapperFor(StockBalance.class);

  @Override
  public void serialize(StockBalances object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws java.io.IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.pagination != null) {
      jsonGenerator.writeFieldName("pagination");
      RU_SALON_API_RESULTS_PAGINATIONRESULT_PAGINATION__JSONOBJECTMAPPER.serialize(object.pagination, jsonGenerator, true);
    }

    ArrayList<StockBalance> stockBalances = object.stock_balances;
    if (stockBalances != null) {
      // writes the field name and opens the array
      Iterator iterator = ViewInflater.writeArrayField(jsonGenerator, "stock_balances", stockBalances);
      while (iterator.hasNext()) {
        StockBalance balance = (StockBalance) iterator.next();
        // Null list entries are dropped instead of being written as JSON null, so a list of three
        // with one null is written as two objects.
        if (balance != null) {
          RU_SALON_MODEL_STOCK_STOCKBALANCE__JSONOBJECTMAPPER.serialize(balance, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public StockBalances parse(JsonParser jsonParser) throws java.io.IOException {
    StockBalances instance = new StockBalances();
    // On a fresh parser there is no current token yet, so it is advanced to the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as JSON null or a number, has its subtree skipped and yields null
    // instead of an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the field name onto its value, so parseField sees the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an object or array value that parseField ignored, this skips it whole; after a
      // consumed value it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(StockBalances instance, String fieldName, JsonParser jsonParser) throws java.io.IOException {
    if ("pagination".equals(fieldName)) {
      instance.pagination = RU_SALON_API_RESULTS_PAGINATIONRESULT_PAGINATION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("stock_balances".equals(fieldName)) {
      // Any value other than an array, JSON null included, leaves the list null rather than empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StockBalance> collection1 = new ArrayList<StockBalance>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(RU_SALON_MODEL_STOCK_STOCKBALANCE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.stock_balances = collection1;
      } else {
        instance.stock_balances = null;
      }
    }
  }
}
