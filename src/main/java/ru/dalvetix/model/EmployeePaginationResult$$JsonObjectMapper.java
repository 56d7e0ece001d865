/*
 * Converts EmployeePaginationResult to and from JSON with Jackson streaming calls. It handles the
 * employees array itself and passes every other field to the PaginationResult mapper that
 * LoganSquare supplies. Each Master element goes through the Master mapper. parse walks the
 * object's keys and hands each one to parseField. serialize writes employees first and then the
 * parent's fields inside the same object.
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

import ru.dalvetix.api.results.PaginationResult;

public final class EmployeePaginationResult$$JsonObjectMapper extends JsonMapper<EmployeePaginationResult> {
  /**
   * Looked up once when the class loads. parseField falls back to it for every key other than
   * employees, so the parent's fields land in the same instance.
   */
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<Master> RU_SALON_MODEL_MASTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Master.class);

  @Override
  public void serialize(EmployeePaginationResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    ArrayList<Master> lslist = object.employees;
    // When the list is null, no employees key is written at all, not even a JSON null.
    if (lslist != null) {
      // writes the field name and the array start, then iterates the list
      Iterator iterator = ViewInflater.beginArray(jsonGenerator, "employees", lslist);
      while (iterator.hasNext()) {
        Master lsobject = (Master) iterator.next();
        // Null elements are dropped, so a list [a, null, b] is written as a two-element array.
        if (lsobject != null) {
          RU_SALON_MODEL_MASTER__JSONOBJECTMAPPER.serialize(lsobject, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    // Passing false keeps the parent's fields inside the object this method opened, instead of
    // nesting a second object.
    parentObjectMapper.serialize(object, jsonGenerator, false);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public EmployeePaginationResult parse(JsonParser jsonParser) throws IOException {
    EmployeePaginationResult instance = new EmployeePaginationResult();
    // A fresh parser has no current token yet, so one advance puts it on the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as a JSON null or an array, is skipped whole and
    // yields null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past any nested value that parseField left unread, so the next nextToken lands on a
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EmployeePaginationResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("employees".equals(fieldName)) {
      ArrayList<Master> lslist = null;
      // A non-array value such as null leaves employees null, while an empty array gives an empty
      // list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lslist = new ArrayList<Master>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          lslist.add(RU_SALON_MODEL_MASTER__JSONOBJECTMAPPER.parse(jsonParser));
        }
      }
      instance.employees = lslist;
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }
}
