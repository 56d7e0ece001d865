/*
 * Converts BravaZaInProgress objects to and from JSON. parse checks for an opening object, then
 * loops over its keys and hands each value to parseField. parseField fills the matching field and
 * reads the two contact id lists element by element. serialize writes the same keys back and skips
 * null references. startTime goes through the Date converter registered with LoganSquare in both
 * directions, so its JSON form depends on that converter.
 */
package ru.dalvetix.model.bravaza;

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

public final class BravaZaInProgress$$JsonObjectMapper extends JsonMapper<BravaZaInProgress> {
  private static TypeConverter<Date> java_util_Date_type_converter;

  @Override
  public BravaZaInProgress parse(JsonParser jsonParser) throws IOException {
    BravaZaInProgress instance = new BravaZaInProgress();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as null or an array, is skipped and parsed as null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of any nested value under a key parseField ignores. For the two lists
      // parseField has already advanced to END_ARRAY, so this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BravaZaInProgress instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("contactIdsSent".equals(fieldName)) {
      // Any non-array value for this key, including JSON null, sets the list to null rather than
      // keeping the default empty list, so code that reads the list's size must expect null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Integer collection1__item;
          // Null elements are kept as null entries, so [1, null, 2] parses to a three-element
          // list.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            collection1__item = null;
          } else {
            collection1__item = jsonParser.getValueAsInt();
          }
          collection1.add(collection1__item);
        }
        instance.contactIdsSent = collection1;
      } else {
        instance.contactIdsSent = null;
      }
    } else if ("contactIdsToSend".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Integer collection1__item;
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            collection1__item = null;
          } else {
            collection1__item = jsonParser.getValueAsInt();
          }
          collection1.add(collection1__item);
        }
        instance.contactIdsToSend = collection1;
      } else {
        instance.contactIdsToSend = null;
      }
    } else if ("errorMessage".equals(fieldName)) {
      instance.errorMessage = jsonParser.getValueAsString(null);
    } else if ("bravaZaId".equals(fieldName)) {
      instance.bravaZaId = jsonParser.getValueAsInt();
    } else if ("startTime".equals(fieldName)) {
      instance.startTime = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("state".equals(fieldName)) {
      // state is read as a plain int; any number is accepted, not only the STATE_ constants.
      instance.state = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(BravaZaInProgress object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.contactIdsSent != null) {
      // The loop below walks the returned iterator, and writeEndArray closes the array after it.
      Iterator<Integer> it1 = ViewInflater.startArrayField(jsonGenerator, "contactIdsSent", object.contactIdsSent);

      while (it1.hasNext()) {
        Integer item1 = it1.next();
        // Null elements are dropped on output, so a list parsed from [1, null, 2] is written back
        // as [1, 2].
        if (item1 != null) {
          jsonGenerator.writeNumber(item1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.contactIdsToSend != null) {
      Iterator<Integer> it1 = ViewInflater.startArrayField(jsonGenerator, "contactIdsToSend", object.contactIdsToSend);

      while (it1.hasNext()) {
        Integer item1 = it1.next();
        if (item1 != null) {
          jsonGenerator.writeNumber(item1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.errorMessage != null) {
      jsonGenerator.writeStringField("errorMessage", object.errorMessage);
    }
    jsonGenerator.writeNumberField("bravaZaId", object.bravaZaId);
    if (object.startTime != null) {
      // The true argument has the converter write the startTime key itself before the value.
      LoganSquare.typeConverterFor(Date.class).serialize(object.startTime, "startTime", true, jsonGenerator);
    }
    jsonGenerator.writeNumberField("state", object.state);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  private static final TypeConverter<Date> getjava_util_Date_type_converter() {
    if (java_util_Date_type_converter == null) {
      java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
    }
    return java_util_Date_type_converter;
  }
}
