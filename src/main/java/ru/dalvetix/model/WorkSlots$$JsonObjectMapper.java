/*
 * LoganSquare mapper that converts WorkSlots to and from JSON with Jackson streaming. serialize
 * writes each day list as an array of WeekDay objects. parse walks the object's fields and hands
 * each one to parseField, which rebuilds the matching list. Every WeekDay element goes through one
 * shared WeekDay mapper in both directions.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class WorkSlots$$JsonObjectMapper extends JsonMapper<WorkSlots> {
  /**
   * Looked up once when the class loads and reused for all seven day fields.
   */
  private static final JsonMapper<WeekDay> RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER = LoganSquare.mapperFor(WeekDay.class);

  @Override
  public void serialize(WorkSlots object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    // With false, the caller has already opened the object, so only the fields are written into
    // it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Keys are written in alphabetical order, fri first and wed last. A null list writes no key,
    // while an empty one writes "fri":[].
    ArrayList<WeekDay> lfri = object.fri;
    if (lfri != null) {
      jsonGenerator.writeFieldName("fri");
      jsonGenerator.writeStartArray();

      for (WeekDay object1 : lfri) {
        // Null entries are dropped, so a list of a, null, b is written as two objects and reads
        // back as two.
        if (object1 != null) {
          // true makes each element its own braced object.
          RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    ArrayList<WeekDay> lmon = object.mon;
    if (lmon != null) {
      jsonGenerator.writeFieldName("mon");
      jsonGenerator.writeStartArray();

      for (WeekDay object1 : lmon) {
        if (object1 != null) {
          RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    ArrayList<WeekDay> lsat = object.sat;
    if (lsat != null) {
      jsonGenerator.writeFieldName("sat");
      jsonGenerator.writeStartArray();

      for (WeekDay object1 : lsat) {
        if (object1 != null) {
          RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    ArrayList<WeekDay> lsun = object.sun;
    if (lsun != null) {
      jsonGenerator.writeFieldName("sun");
      jsonGenerator.writeStartArray();

      for (WeekDay object1 : lsun) {
        if (object1 != null) {
          RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    ArrayList<WeekDay> lthu = object.thu;
    if (lthu != null) {
      jsonGenerator.writeFieldName("thu");
      jsonGenerator.writeStartArray();

      for (WeekDay object1 : lthu) {
        if (object1 != null) {
          RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    ArrayList<WeekDay> ltue = object.tue;
    if (ltue != null) {
      jsonGenerator.writeFieldName("tue");
      jsonGenerator.writeStartArray();

      for (WeekDay object1 : ltue) {
        if (object1 != null) {
          RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    ArrayList<WeekDay> lwed = object.wed;
    if (lwed != null) {
      jsonGenerator.writeFieldName("wed");
      jsonGenerator.writeStartArray();

      for (WeekDay object1 : lwed) {
        if (object1 != null) {
          RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public WorkSlots parse(JsonParser jsonParser) throws IOException {
    // Starts with the empty day lists from WorkSlots's initializers, so a day absent from the JSON
    // stays an empty list rather than null.
    WorkSlots instance = new WorkSlots();
    // A fresh parser has no current token yet; a parser already positioned on an object is left in
    // place.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, such as null or an array, is skipped and gives null rather than an
    // empty WorkSlots.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field name, moves to its value and lets parseField consume it. It then
    // skips any object or array that parseField left unread, such as an unknown "holidays" field,
    // so the next pass starts on the next name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Expects the parser on the field's value; names other than the seven day keys are ignored here.
   */
  @Override
  public void parseField(WorkSlots instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("fri".equals(fieldName)) {
      // Only an array builds a list. Any other value, null included, sets the day to null and
      // replaces the default empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lfri = new ArrayList<WeekDay>();
        // Each step lands on the next element, which the WeekDay mapper reads through its closing
        // token. The loop ends on END_ARRAY, which the caller's skipChildren leaves alone.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          WeekDay item1 = RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser);


          lfri.add(item1);
        }
        // The parsed list replaces the old one; nothing is appended.
        instance.fri = lfri;
      } else {
        instance.fri = null;
      }
    } else if ("mon".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lmon = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          WeekDay item1 = RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser);


          lmon.add(item1);
        }
        instance.mon = lmon;
      } else {
        instance.mon = null;
      }
    } else if ("sat".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lsat = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          WeekDay item1 = RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser);


          lsat.add(item1);
        }
        instance.sat = lsat;
      } else {
        instance.sat = null;
      }
    } else if ("sun".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lsun = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          WeekDay item1 = RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser);


          lsun.add(item1);
        }
        instance.sun = lsun;
      } else {
        instance.sun = null;
      }
    } else if ("thu".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lthu = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          WeekDay item1 = RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser);


          lthu.add(item1);
        }
        instance.thu = lthu;
      } else {
        instance.thu = null;
      }
    } else if ("tue".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> ltue = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          WeekDay item1 = RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser);


          ltue.add(item1);
        }
        instance.tue = ltue;
      } else {
        instance.tue = null;
      }
    } else if ("wed".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<WeekDay> lwed = new ArrayList<WeekDay>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          WeekDay item1 = RU_SALON_MODEL_WEEKDAY__JSONOBJECTMAPPER.parse(jsonParser);


          lwed.add(item1);
        }
        instance.wed = lwed;
      } else {
        instance.wed = null;
      }
    }
  }
}
