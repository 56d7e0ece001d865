/*
 * Reads and writes ContactService as JSON through LoganSquare on a Jackson streaming parser and
 * generator. parse opens the object and hands each field, by name, to parseField, which stores it
 * straight into the public field; names it does not know are ignored. The active_discounts list
 * goes element by element through the shared Discount mapper in both directions. serialize leaves
 * out null references but always writes the numeric fields.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public final class ContactService$$JsonObjectMapper extends JsonMapper<ContactService> {
  /**
   * Looked up once when the class loads and reused for every discount element on both the read and
   * the write path.
   */
  private static final JsonMapper<Discount> DISCOUNT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Discount.class);
  private static TypeConverter<BigDecimal> m_bigDecimalTypeConverter;

  public ContactService parse(JsonParser jsonParser) throws IOException {
    ContactService instance = new ContactService();
    // A fresh parser has no current token yet, so it is stepped onto the first one before the root
    // is checked.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any root that is not an object, such as an array or a scalar, is skipped as a whole and
    // yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name onto its value, which parseField expects as the current token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left an object or array unread, for example an unknown field holding a
      // nested object, this jumps to its end so the loop resumes at the next field name; on a
      // scalar or on an already closed array it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public void parseField(ContactService instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("active_discounts".equals(fieldName)) {
      ArrayList<Discount> collection;

      // A JSON null or any other non-array value leaves the list null rather than empty.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        collection = new ArrayList<Discount>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Discount item__String;

          // An element that is not an object parses to null and is still added, so the list can
          // hold null entries.
          item__String = DISCOUNT__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item__String);
        }
      } else {
        collection = null;
      }
      instance.active_discounts = collection;
    }
    else if ("currency_name".equals(fieldName)) {
      instance.currency_name = jsonParser.getValueAsString(null);
    }
    else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    }
    else if ("duration".equals(fieldName)) {
      // The JSON number is read as a double and narrowed to float, so extra precision is dropped.
      instance.duration = (float) jsonParser.getValueAsDouble();
    }
    else if ("group_id".equals(fieldName)) {
      // Jackson's getValueAsInt returns 0 when the value cannot be converted, so a missing or
      // malformed id ends up as 0.
      instance.group_id = jsonParser.getValueAsInt();
    }
    else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("master_kind_id".equals(fieldName)) {
      instance.master_kind_id = jsonParser.getValueAsInt();
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
    else if ("price".equals(fieldName)) {
      // The BigDecimal converter is fetched from LoganSquare's registry on each call and reads the
      // current value token.
      instance.price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
    }
  }

  /**
   * Passing false lets a caller write these fields into an object it has already opened.
   */
  public void serialize(ContactService object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.active_discounts != null) {
      Iterator<Discount> iterator__String;

      jsonGenerator.writeFieldName("active_discounts");
      jsonGenerator.writeStartArray();
      for (iterator__String = object.active_discounts.iterator(); iterator__String.hasNext(); ) {
        Discount object__String = iterator__String.next();

        // Null entries are dropped, so a list [null, d] is written as a one-element array.
        if (object__String != null) {
          DISCOUNT__JSONOBJECTMAPPER.serialize(object__String, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.currency_name != null) {
      jsonGenerator.writeStringField("currency_name", object.currency_name);
    }
    // getDescription turns "" into null, so an empty description is omitted and reads back as
    // null.
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    // Primitive fields are always written, even when they hold 0.
    jsonGenerator.writeNumberField("duration", object.duration);
    jsonGenerator.writeNumberField("group_id", object.group_id);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("master_kind_id", object.master_kind_id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.price != null) {
      // The true flag makes the converter write the "price" field name itself.
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.price, "price", true, jsonGenerator);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  private static final TypeConverter<BigDecimal> getbigDecimalTypeConverter() {
    if (m_bigDecimalTypeConverter == null) {
      m_bigDecimalTypeConverter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return m_bigDecimalTypeConverter;
  }
}
