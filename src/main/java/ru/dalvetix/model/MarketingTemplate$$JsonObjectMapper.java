/*
 * Turns a MarketingTemplate into JSON and back using Jackson's streaming parser and generator
 * under LoganSquare's JsonMapper contract. parse checks that the parser sits on an object. Then,
 * for each field, it moves onto the value, lets parseField store it on a fresh instance and skips
 * any nested value left unread. Notices and the recurrence go to the Notice and Recurrence
 * mappers, which read from the same parser position and stop at the end of their value. serialize
 * writes only non-null fields, in a fixed alphabetical order, and adds braces only when asked.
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

public final class MarketingTemplate$$JsonObjectMapper extends JsonMapper<MarketingTemplate> {
  /**
   * Mappers for the nested types are looked up once, when the class loads, and every parse and
   * serialize call reuses them.
   */
  private static final JsonMapper<MarketingTemplate.Notice> RU_SALON_MODEL_MARKETINGTEMPLATE_NOTICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketingTemplate.Notice.class);
  private static final JsonMapper<MarketingTemplate.Recurrence> RU_SALON_MODEL_MARKETINGTEMPLATE_RECURRENCE__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketingTemplate.Recurrence.class);

  @Override
  public MarketingTemplate parse(JsonParser jsonParser) throws IOException {
    // The instance is created before the token check and is simply dropped when the value turns
    // out not to be an object.
    MarketingTemplate instance = new MarketingTemplate();
    // A fresh parser has no current token yet, so it is advanced once. When an enclosing mapper
    // calls this, the parser already sits on the value and is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, string or array yields null; skipChildren first steps over an array's contents
    // so the caller resumes after it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token; the loop ends on the object's closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves onto the field's value, which is where parseField expects the parser to be.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For unknown fields whose value is an object or array, this skips the whole nested value.
      // After a handled array the parser is on END_ARRAY and the call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MarketingTemplate instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("active".equals(fieldName)) {
      // A JSON null keeps active null; otherwise Jackson converts the value, so true or 1 gives
      // true, and 0 or "no" gives false.
      instance.active = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
    } else if ("datetimes".equals(fieldName)) {
      // Any non-array value, including JSON null, sets datetimes to null rather than an empty
      // list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Scalars become their text, so 42 becomes "42"; a null element is kept as a null entry.
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.datetimes = collection1;
      } else {
        instance.datetimes = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("notices".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MarketingTemplate.Notice> collection1 = new ArrayList<MarketingTemplate.Notice>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // The loop's nextToken has already placed the parser on the element, so the Notice
          // parser starts there; a null element becomes a null entry in the list.
          MarketingTemplate.Notice item1 = RU_SALON_MODEL_MARKETINGTEMPLATE_NOTICE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.notices = collection1;
      } else {
        instance.notices = null;
      }
    } else if ("recurrence".equals(fieldName)) {
      // A non-object value such as JSON null leaves recurrence null.
      instance.recurrence = RU_SALON_MODEL_MARKETINGTEMPLATE_RECURRENCE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(MarketingTemplate object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields go straight into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null fields are left out of the output entirely rather than written as JSON null.
    if (object.active != null) {
      jsonGenerator.writeBooleanField("active", object.active);
    }
    ArrayList<String> lslocaldatetimes = object.datetimes;
    if (lslocaldatetimes != null) {
      // ViewInflater gets the field name and the list and yields the item iterator. No field name
      // or array start is written here, so only the writeEndArray below pairs with it.
      Iterator<String> iter1 = ViewInflater.writeArrayListStart(jsonGenerator, "datetimes", lslocaldatetimes);
      while (iter1.hasNext()) {
        String object1 = iter1.next();
        // Null elements are dropped, so ["a", null] is written back as ["a"].
        if (object1 != null) {
          jsonGenerator.writeString(object1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    ArrayList<MarketingTemplate.Notice> lslocalnotices = object.notices;
    if (lslocalnotices != null) {
      Iterator<MarketingTemplate.Notice> iter1 = ViewInflater.writeArrayListStart(jsonGenerator, "notices", lslocalnotices);
      while (iter1.hasNext()) {
        MarketingTemplate.Notice object1 = iter1.next();
        if (object1 != null) {
          RU_SALON_MODEL_MARKETINGTEMPLATE_NOTICE__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.recurrence != null) {
      jsonGenerator.writeFieldName("recurrence");
      // The nested mapper writes its own braces because it is passed true.
      RU_SALON_MODEL_MARKETINGTEMPLATE_RECURRENCE__JSONOBJECTMAPPER.serialize(object.recurrence, jsonGenerator, true);
    }
    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
