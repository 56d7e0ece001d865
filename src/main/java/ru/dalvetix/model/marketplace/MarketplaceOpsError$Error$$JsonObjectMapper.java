/*
 * Maps the nested error object, which holds two string arrays, to and from JSON. parse checks for
 * an object and routes each key to parseField; array values are gathered into a list and then
 * copied into a String array. serialize writes each non-null array back as a JSON array under the
 * same key. Other keys are skipped by parse.
 */
package ru.dalvetix.model.marketplace;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class MarketplaceOpsError$Error$$JsonObjectMapper extends JsonMapper<MarketplaceOpsError.Error> {
  @Override
  public MarketplaceOpsError.Error parse(JsonParser jsonParser) throws IOException {
    MarketplaceOpsError.Error instance = new MarketplaceOpsError.Error();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value gives null instead of an empty Error.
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
  public void parseField(MarketplaceOpsError.Error instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("marketplace_status".equals(fieldName)) {
      // Only a JSON array is accepted. A single string such as "marketplace_status":"bad" leaves
      // the field null rather than making a one-element array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 ;          
          // Scalars come back as their text, so 5 becomes "5", and a JSON null element becomes a
          // null entry.
          item1 = jsonParser.getValueAsString(null);   
          collection1.add(item1);
        }        
        // An empty JSON array gives a zero-length array, not null.
        instance.marketplace_status = collection1.toArray(new String[collection1.size()]);
      } else {
        instance.marketplace_status = null;
      }
    } else if ("referral_promocode".equals(fieldName)) {
      // Follows the same rules as marketplace_status: only an array is read, and any other value
      // gives null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1;          
           item1 = jsonParser.getValueAsString(null);          
          collection1.add(item1);
        }        
        instance.referral_promocode = collection1.toArray(new String[collection1.size()]);
      } else {
        instance.referral_promocode = null;
      }
    }
  }

  @Override
  public void serialize(MarketplaceOpsError.Error object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    String[] lmarketplace_status = object.marketplace_status;
    // A null array leaves the key out entirely, which parse then reads back as null.
    if (lmarketplace_status != null) {
      jsonGenerator.writeFieldName("marketplace_status");
      jsonGenerator.writeStartArray();
      for (String _item : lmarketplace_status) {
        // Null elements are dropped on output, so an array of "a" and null is written as ["a"].
        if (_item != null) {
          jsonGenerator.writeString(_item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    String[] lreferral_promocode = object.referral_promocode;
    if (lreferral_promocode != null) {
      jsonGenerator.writeFieldName("referral_promocode");
      jsonGenerator.writeStartArray();
      for (String _item : lreferral_promocode) {
        if (_item != null) {
          jsonGenerator.writeString(_item);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
