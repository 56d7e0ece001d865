/*
 * Converts Service objects to and from JSON using Jackson's streaming parser and generator, and is
 * registered as LoganSquare's mapper for Service. parse walks one JSON object key by key and
 * passes each key, with its value token, to parseField, which fills the matching public field of
 * Service. serialize writes the same keys back in a fixed alphabetical order. Nested discounts go
 * through the Discount mapper and prices through a lazily fetched BigDecimal converter. The
 * visibility and break-initiator enums go through the two converter instances held as static
 * constants, which both directions share.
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public final class Service$$JsonObjectMapper extends JsonMapper<Service> {
  /**
   * Resolved once when the class loads; both parseField and serialize hand every element of
   * active_discounts to it.
   */
  private static final JsonMapper<Discount> discountMapper = LoganSquare.mapperFor(Discount.class);
  /**
   * Stays null until getBigDecimalConverter first runs, and is read only through that method.
   */
  private static TypeConverter<BigDecimal> bigDecimalConverter;
  public static final Service.VisibilityConverter RU_SALON_MODEL_SERVICE_VISIBILITYCONVERTER = new Service.VisibilityConverter();
  public static final Master.BreakInitiatorConverter RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER = new Master.BreakInitiatorConverter();

  /**
   * Looks the converter up from LoganSquare on the first call and caches it in the static field,
   * so later price reads and writes reuse that instance.
   */
  private static final TypeConverter<BigDecimal> getBigDecimalConverter() {
    if (bigDecimalConverter == null) {
      bigDecimalConverter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return bigDecimalConverter;
  }

  @Override
  public Service parse(JsonParser jsonParser) throws IOException {
    Service instance = new Service();
    // A fresh parser has no current token yet, so it is advanced once. When the caller has already
    // positioned it, for example on an array element, the current token is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null or a number, is skipped along with its children
    // and yields null rather than an empty Service.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the key onto its value, so that parseField sees the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField ignored the key, or read only the start of an object or array, this skips
      // the rest of that value so the loop resumes at the next key. For scalar values it does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Service instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("active_discounts".equals(fieldName)) {
      // A JSON null, or any value that is not an array, sets the list to null rather than to an
      // empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Discount> collection = new ArrayList<Discount>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Discount item = discountMapper.parse(jsonParser);
          collection.add(item);
        }
        instance.active_discounts = collection;
      } else {
        instance.active_discounts = null;
      }
    }
    else if ("currency_name".equals(fieldName)) {
      instance.currency_name = jsonParser.getValueAsString(null);
    }
    else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    }
    else if ("duration".equals(fieldName)) {
      instance.duration = (float) jsonParser.getValueAsDouble();
    }
    else if ("gallery_ids".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A null element stays in the list as a null entry; for example, [4, null, 7] gives
          // three items.
          Integer item = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt());
          collection.add(item);
        }
        instance.gallery_ids = collection;
      } else {
        instance.gallery_ids = null;
      }
    }
    else if ("group_id".equals(fieldName)) {
      instance.group_id = jsonParser.getValueAsInt();
    }
    else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("is_included_to_loyalty_program".equals(fieldName)) {
      instance.is_included_to_loyalty_program = jsonParser.getValueAsBoolean();
    }
    else if ("is_providing_at_customer_home".equals(fieldName)) {
      instance.is_providing_at_customer_home = jsonParser.getValueAsBoolean();
    }
    else if ("is_providing_at_master_home".equals(fieldName)) {
      instance.is_providing_at_master_home = jsonParser.getValueAsBoolean();
    }
    else if ("is_providing_at_salon".equals(fieldName)) {
      instance.is_providing_at_salon = jsonParser.getValueAsBoolean();
    }
    else if ("master_id".equals(fieldName)) {
      instance.master_id = jsonParser.getValueAsInt();
    }
    else if ("master_kind_id".equals(fieldName)) {
      instance.master_kind_id = jsonParser.getValueAsInt();
    }
    else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    }
    else if ("price".equals(fieldName)) {
        instance.price = getBigDecimalConverter().parse(jsonParser);
    }
    else if ("timebreak_duration".equals(fieldName)) {
      // Kept as a boxed Float so that a JSON null maps to null instead of 0.
      instance.timebreak_duration = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Float.valueOf((float) jsonParser.getValueAsDouble());
    }
    else if ("timebreak_initiator".equals(fieldName)) {
        instance.timebreak_initiator = RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER.parse(jsonParser);
    }
    else if ("timebreak_required".equals(fieldName)) {
      instance.timebreak_required = jsonParser.getValueAsBoolean();
    }
    else if ("visibility_state".equals(fieldName)) {
        instance.visibility_state = RU_SALON_MODEL_SERVICE_VISIBILITYCONVERTER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(Service object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the fields are written into an object that the caller has already opened and
    // will close.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null list writes no key at all, whereas null strings below are written as explicit JSON
    // nulls.
    if (object.active_discounts != null) {
      Iterator<Discount> lista = ViewInflater.writeArrayField(jsonGenerator, "active_discounts", object.active_discounts);
      while (lista.hasNext()) {
        Discount elem = lista.next();
        // Null discounts are left out instead of being written as null entries.
        if(elem != null) {
          discountMapper.serialize(elem, jsonGenerator, true);
        }
      }
      // The array that writeArrayField opened is closed here, once the iterator is exhausted.
      jsonGenerator.writeEndArray();
    }

    if (object.currency_name != null) {
      jsonGenerator.writeStringField("currency_name", object.currency_name);
    } else {
      jsonGenerator.writeFieldName("currency_name");
      jsonGenerator.writeNull();
    }
    // Reads through getDescription, which turns a null or empty description into an empty string,
    // so a missing description is written as "".
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    } else {
      jsonGenerator.writeFieldName("description");
      jsonGenerator.writeNull();
    }
    // Primitive fields have no null state and are written unconditionally.
    jsonGenerator.writeNumberField("duration", object.duration);
    if (object.gallery_ids != null) {
      Iterator<Integer> lista = ViewInflater.writeArrayField(jsonGenerator, "gallery_ids", object.gallery_ids);
      while (lista.hasNext()) {
        Integer elem = lista.next();
        // Null ids are dropped, so a list parsed from [4, null, 7] is written back as [4, 7].
        if(elem != null) {
          jsonGenerator.writeNumber(elem);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("group_id", object.group_id);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_included_to_loyalty_program", object.is_included_to_loyalty_program);
    jsonGenerator.writeBooleanField("is_providing_at_customer_home", object.is_providing_at_customer_home);
    jsonGenerator.writeBooleanField("is_providing_at_master_home", object.is_providing_at_master_home);
    jsonGenerator.writeBooleanField("is_providing_at_salon", object.is_providing_at_salon);
    jsonGenerator.writeNumberField("master_id", object.master_id);
    jsonGenerator.writeNumberField("master_kind_id", object.master_kind_id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    } else {
      jsonGenerator.writeFieldName("name");
      jsonGenerator.writeNull();
    }
    if (object.price != null) {
      // The converter writes both the price key and its value, because the field-name flag is
      // true.
      getBigDecimalConverter().serialize(object.price, "price", true, jsonGenerator);
    } else {
      jsonGenerator.writeFieldName("price");
      jsonGenerator.writeNull();
    }
    if (object.timebreak_duration != null) {
      jsonGenerator.writeNumberField("timebreak_duration", object.timebreak_duration.floatValue());
    } else {
      jsonGenerator.writeFieldName("timebreak_duration");
      jsonGenerator.writeNull();
    }

      // Handed to the break-initiator converter together with its key; a new Service holds none
      // here.
      RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER.serialize(object.timebreak_initiator, "timebreak_initiator", true, jsonGenerator);
    jsonGenerator.writeBooleanField("timebreak_required", object.timebreak_required);

      // VisibilityConverter writes the constant's name, for example only_for_contacts, and
      // getFromString reads it back.
      RU_SALON_MODEL_SERVICE_VISIBILITYCONVERTER.serialize(object.visibility_state, "visibility_state", true, jsonGenerator);

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
