/*
 * Converts AvailableSlots to and from JSON with Jackson. parse walks the fields of one object and
 * passes each to parseField, which reads day through LoganSquare's Date converter, masterId as an
 * int and slots as a list of Integers. serialize writes the same fields back.
 */
package ru.dalvetix.model;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class AvailableSlots$$JsonObjectMapper extends JsonMapper<AvailableSlots> {
  private static TypeConverter<Date> dateConverter;

  private static final TypeConverter<Date> getDateConverter() {
    if (dateConverter == null) {
      dateConverter = LoganSquare.typeConverterFor(Date.class);
    }
    return dateConverter;
  }

  @Override
  public AvailableSlots parse(JsonParser jsonParser) throws IOException {
    AvailableSlots instance = new AvailableSlots();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input is skipped and gives null, not an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AvailableSlots instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("day".equals(fieldName)) {
      // How day is read depends on whichever Date converter LoganSquare has registered.
      instance.day = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("masterId".equals(fieldName)) {
      instance.masterId = jsonParser.getValueAsInt();
    } else if ("slots".equals(fieldName)) {
      // Any non-array value, including JSON null, sets slots to null rather than an empty list, so
      // null and [] stay distinct.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Integer item;
          // Null elements are kept in place, so [3, null, 5] parses to a three-item list.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            item = null;
          } else {
            item = jsonParser.getValueAsInt();
          }
          collection.add(item);
        }
        instance.slots = collection;
      } else {
        instance.slots = null;
      }
    }
  }

  @Override
  public void serialize(AvailableSlots object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null day is left out of the output, while masterId is always written, as 0 when it was
    // never set.
    if (object.day != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.day, "day", true, jsonGenerator);
    }
    jsonGenerator.writeNumberField("masterId", object.masterId);
    ArrayList<Integer> lslots = object.slots;
    // A null list writes no slots key at all, which parses back to null.
    if (lslots != null) {
      // The iterator comes from ViewInflater.writeArrayField, and the array is closed by the
      // writeEndArray call below.
      Iterator<Integer> lslotsIterator = ViewInflater.writeArrayField(jsonGenerator, "slots", lslots);
      while (lslotsIterator.hasNext()) {
        Integer _item = lslotsIterator.next();
        // Null items are dropped on output, so [3, null, 5] is written as [3, 5], and a later
        // parse gives two items.
        if (_item != null) {
          jsonGenerator.writeNumber(_item.intValue());
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
