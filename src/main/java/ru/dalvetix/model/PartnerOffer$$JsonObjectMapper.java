/*
 * Converts PartnerOffer objects to and from JSON for LoganSquare, using a streaming Jackson parser
 * and generator. parse walks the keys of one JSON object and hands each key to parseField.
 * parseField sets the public field whose name matches the key and ignores keys it does not know.
 * serialize writes those fields back under the same keys. parse and parseField share the parser's
 * position, so parseField must leave the parser on its value or on the end token of that value.
 */
package ru.dalvetix.model;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Iterator;

public final class PartnerOffer$$JsonObjectMapper extends JsonMapper<PartnerOffer> {
  @Override
  public PartnerOffer parse(JsonParser jsonParser) throws IOException {
    // The instance is built before the token check, so on non-object input it is dropped and the
    // method returns null rather than an empty offer.
    PartnerOffer instance = new PartnerOffer();
    // A fresh parser has no current token yet. When called for a nested value, such as an array
    // element, the parser already sits on START_OBJECT and is not advanced.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // skipChildren moves past a whole array or object that is not an offer, so the caller's
      // parser ends up after it. For a scalar it does nothing.
      jsonParser.skipChildren();
      return null;
    }
    // Each turn reads a FIELD_NAME, steps onto its value and lets parseField read it. skipChildren
    // then skips any nested object or array that parseField did not consume, such as the value of
    // an unknown key. For a consumed array the parser already sits on END_ARRAY, so nothing is
    // skipped.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PartnerOffer instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("banner".equals(fieldName)) {
      instance.banner = jsonParser.getValueAsString(null);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("discount".equals(fieldName)) {
      // A JSON null keeps discount null, so serialize omits it. A number such as 15 becomes
      // Integer 15, and a value getValueAsInt cannot convert becomes 0.
      instance.discount = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Integer.valueOf(jsonParser.getValueAsInt()) : null;
    } else if ("emails".equals(fieldName)) {
      // Any value other than an array, including null or a single string, leaves emails null. An
      // element that is JSON null is stored as a null entry.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<String> collection1 = new java.util.ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsString(null));
        }
        instance.emails = collection1;
      } else {
        instance.emails = null;
      }
    } else if ("id".equals(fieldName)) {
      // getValueAsInt yields 0 for null or unconvertible values. If the key is absent, id keeps
      // its default of -1 from PartnerOffer.
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_read".equals(fieldName)) {
      // getValueAsBoolean yields false for null or unconvertible values, and so does an absent
      // key.
      instance.is_read = jsonParser.getValueAsBoolean();
    } else if ("partner_name".equals(fieldName)) {
      instance.partner_name = jsonParser.getValueAsString(null);
    } else if ("phones".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<String> collection1 = new java.util.ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsString(null));
        }
        instance.phones = collection1;
      } else {
        instance.phones = null;
      }
    } else if ("promocode".equals(fieldName)) {
      instance.promocode = jsonParser.getValueAsString(null);
    } else if ("url_to_buy".equals(fieldName)) {
      instance.url_to_buy = jsonParser.getValueAsString(null);
    } else if ("urls".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<String> collection1 = new java.util.ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(jsonParser.getValueAsString(null));
        }
        instance.urls = collection1;
      } else {
        instance.urls = null;
      }
    } else if ("use_storage".equals(fieldName)) {
      instance.use_storage = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(PartnerOffer object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when a caller embeds these fields in an object that it opens and
    // closes itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings, a null discount and null lists are left out entirely rather than written as
    // JSON null. id, is_read and use_storage are always written.
    if (object.banner != null) {
      jsonGenerator.writeStringField("banner", object.banner);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    if (object.discount != null) {
      jsonGenerator.writeNumberField("discount", object.discount.intValue());
    }
    // The iterator returned by startArrayField walks the list, and writeEndArray after the loop
    // closes the array. Null elements are skipped, so ["a", null] is written as ["a"] and a round
    // trip shortens the list.
    java.util.ArrayList<String> lslist1 = object.emails;
    if (lslist1 != null) {
      Iterator iterator1 = ViewInflater.startArrayField(jsonGenerator, "emails", lslist1);

      while (iterator1.hasNext()) {
        String lslistitem1 = (String) iterator1.next();
        if (lslistitem1 != null) {
          jsonGenerator.writeString(lslistitem1);
        }
      }

      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_read", object.is_read);
    if (object.partner_name != null) {
      jsonGenerator.writeStringField("partner_name", object.partner_name);
    }
    java.util.ArrayList<String> lslist2 = object.phones;
    if (lslist2 != null) {
      Iterator iterator2 = ViewInflater.startArrayField(jsonGenerator, "phones", lslist2);

      while (iterator2.hasNext()) {
        String lslistitem2 = (String) iterator2.next();
        if (lslistitem2 != null) {
          jsonGenerator.writeString(lslistitem2);
        }
      }

      jsonGenerator.writeEndArray();
    }
    if (object.promocode != null) {
      jsonGenerator.writeStringField("promocode", object.promocode);
    }
    if (object.url_to_buy != null) {
      jsonGenerator.writeStringField("url_to_buy", object.url_to_buy);
    }
    java.util.ArrayList<String> lslist3 = object.urls;
    if (lslist3 != null) {
      Iterator iterator3 = ViewInflater.startArrayField(jsonGenerator, "urls", lslist3);

      while (iterator3.hasNext()) {
        String lslistitem3 = (String) iterator3.next();
        if (lslistitem3 != null) {
          jsonGenerator.writeString(lslistitem3);
        }
      }

      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("use_storage", object.use_storage);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
