/*
 * Converts MarketingTemplate.Notice to and from JSON. parse walks the object's fields, passing
 * each value to parseField and skipping what it leaves unread. Channels and each duration go to
 * the Channels and Duration mappers held in static fields, while the string lists and the
 * datetimes_mapping object of string arrays are read inline. serialize writes each non-null field
 * in alphabetical order and drops null items inside lists and arrays. It writes datetimes_mapping
 * as a nested object whose null values stay JSON null.
 */
package ru.dalvetix.model;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MarketingTemplate$Notice$$JsonObjectMapper extends JsonMapper<MarketingTemplate.Notice> {
  /**
   * Nested mappers are resolved once, at class load, and shared by all calls.
   */
  private static final JsonMapper<MarketingTemplate.Duration> RU_SALON_MODEL_MARKETINGTEMPLATE_DURATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketingTemplate.Duration.class);
  private static final JsonMapper<MarketingTemplate.Channels> RU_SALON_MODEL_MARKETINGTEMPLATE_CHANNELS__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketingTemplate.Channels.class);

  @Override
  public MarketingTemplate.Notice parse(JsonParser jsonParser) throws IOException {
    MarketingTemplate.Notice instance = new MarketingTemplate.Notice();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public void parseField(MarketingTemplate.Notice instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("active".equals(fieldName)) {
      // JSON null keeps active null; other values use Jackson's boolean conversion, so 1 gives
      // true and 0 gives false.
      instance.active = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
    } else if ("app_id".equals(fieldName)) {
      instance.app_id = jsonParser.getValueAsString(null);
    } else if ("channels".equals(fieldName)) {
      // A non-object value such as JSON null leaves channels null.
      instance.channels = RU_SALON_MODEL_MARKETINGTEMPLATE_CHANNELS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("contact_ids".equals(fieldName)) {
      // A non-array value sets contact_ids to null; numeric ids come through as their text, so 7
      // becomes "7".
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.contact_ids = collection1;
      } else {
        instance.contact_ids = null;
      }
    } else if ("datetimes".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.datetimes = collection1;
      } else {
        instance.datetimes = null;
      }
    } else if ("datetimes_mapping".equals(fieldName)) {
      // Reads an object whose values are string arrays. For example, {"b":["x"],"a":null,"c":5}
      // gives a→null, b→{"x"}, c→null, and the TreeMap iterates them as a, b, c.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        TreeMap<String, String[]> map1 = new TreeMap();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // On a FIELD_NAME token getText returns the key; a repeated key overwrites the earlier
          // entry.
          String key1 = jsonParser.getText();
          jsonParser.nextToken();
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map1.put(key1, null);
          } else if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            ArrayList<String> collection2 = new ArrayList<String>();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              String item2 = jsonParser.getValueAsString(null);
              collection2.add(item2);
            }
            // The collected list becomes an array of exactly its size, so an empty JSON array
            // gives a zero-length array, not null.
            map1.put(key1, collection2.toArray(new String[collection2.size()]));
          } else {
            map1.put(key1, null);
          }
        }
        instance.datetimes_mapping = map1;
      } else {
        instance.datetimes_mapping = null;
      }
    } else if ("durations".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MarketingTemplate.Duration> collection1 = new ArrayList<MarketingTemplate.Duration>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The parser is already on the element; a null element becomes a null Duration in the
          // list.
          MarketingTemplate.Duration item1 = RU_SALON_MODEL_MARKETINGTEMPLATE_DURATION__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.durations = collection1;
      } else {
        instance.durations = null;
      }
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("template".equals(fieldName)) {
      instance.template = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MarketingTemplate.Notice object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.active != null) {
      jsonGenerator.writeBooleanField("active", object.active);
    }
    if (object.app_id != null) {
      jsonGenerator.writeStringField("app_id", object.app_id);
    }
    if (object.channels != null) {
      jsonGenerator.writeFieldName("channels");
      RU_SALON_MODEL_MARKETINGTEMPLATE_CHANNELS__JSONOBJECTMAPPER.serialize(object.channels, jsonGenerator, true);
    }
    // Fields declared as List use writeListStart, while ArrayList fields such as datetimes use
    // writeArrayListStart.
    List<String> lslocalcontact_ids = object.contact_ids;
    if (lslocalcontact_ids != null) {
      Iterator<String> iter1 = ViewInflater.writeListStart(jsonGenerator, "contact_ids", lslocalcontact_ids);
      while (iter1.hasNext()) {
        String object1 = iter1.next();
        if (object1 != null) {
          jsonGenerator.writeString(object1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    ArrayList<String> lslocaldatetimes = object.datetimes;
    if (lslocaldatetimes != null) {
      Iterator<String> iter1 = ViewInflater.writeArrayListStart(jsonGenerator, "datetimes", lslocaldatetimes);
      while (iter1.hasNext()) {
        String object1 = iter1.next();
        if (object1 != null) {
          jsonGenerator.writeString(object1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    TreeMap<String, String[]> lslocaldatetimes_mapping = object.datetimes_mapping;
    if (lslocaldatetimes_mapping != null) {
      // The map is written by hand as a nested object: field name, open brace, one field per
      // entry, close brace.
      jsonGenerator.writeFieldName("datetimes_mapping");
      jsonGenerator.writeStartObject();

      // TreeMap iteration gives keys in sorted order, so output order never depends on insertion
      // order.
      for (Map.Entry<String, String[]> entry1 : lslocaldatetimes_mapping.entrySet()) {
        jsonGenerator.writeFieldName(entry1.getKey().toString());
        // A null value keeps its key and is written as JSON null, while null items inside an array
        // are dropped, so ["x", null] is written as ["x"].
        if (entry1.getValue() != null) {
          String[] object1 = entry1.getValue();
          if (object1 != null) {
              jsonGenerator.writeStartArray();
              for (String valueItem1 : object1) {
                if (valueItem1 != null) {
                  jsonGenerator.writeString(valueItem1);
                }
              }
              jsonGenerator.writeEndArray();
            }
        } else {
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    List<MarketingTemplate.Duration> lslocaldurations = object.durations;
    if (lslocaldurations != null) {
      Iterator<MarketingTemplate.Duration> iter1 = ViewInflater.writeListStart(jsonGenerator, "durations", lslocaldurations);
      while (iter1.hasNext()) {
        MarketingTemplate.Duration object1 = iter1.next();
        if (object1 != null) {
          // Each duration gets its own braces; null durations are skipped.
          RU_SALON_MODEL_MARKETINGTEMPLATE_DURATION__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.template != null) {
      jsonGenerator.writeStringField("template", object.template);
    }
    // Braces close only if this call opened them, keeping the writeStartAndEnd contract symmetric.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
