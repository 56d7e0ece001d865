/*
 * Converts a ContactsResult to and from JSON using Jackson's streaming parser and generator under
 * LoganSquare. The contacts key is handled here, with each element passed to the Contact mapper.
 * Every other key goes to the PaginationResult mapper, both when reading and when writing. parse
 * walks the object key by key and calls parseField for each key. serialize writes the contacts
 * array and then has the parent mapper append its own keys to the same JSON object.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.dalvetix.model.Contact;

public final class ContactsResult$$JsonObjectMapper extends JsonMapper<ContactsResult> {
  private static final JsonMapper<PaginationResult> parentObjectMapper = LoganSquare.mapperFor(PaginationResult.class);
  private static final JsonMapper<Contact> RU_SALON_MODEL_CONTACT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Contact.class);
  @Override
  public void serialize(ContactsResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null list leaves out the contacts key entirely. Null elements are dropped, so a list of
    // [a, null, b] is written as a two-element array.
    ArrayList<Contact> lclist = object.contacts;
    if (lclist != null) {
      jsonGenerator.writeFieldName("contacts");
      jsonGenerator.writeStartArray();
      
      for (Contact lcitem : lclist) {
        if (lcitem != null) {
          RU_SALON_MODEL_CONTACT__JSONOBJECTMAPPER.serialize(lcitem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // Passing false makes the parent add its keys to the object already opened here rather than
    // wrap them in a new one, giving {"contacts":[...],"pagination":{...}}.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public ContactsResult parse(JsonParser jsonParser) throws IOException {
    ContactsResult instance = new ContactsResult();
    // On a fresh parser no token has been read yet, so the first one is read before the check
    // below.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, is skipped and yields null
    // rather than an empty result.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField the parser rests on the value's last token. For a key that nobody handled
      // and whose value is an object or array, this skips to its end so the loop resumes at the
      // next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ContactsResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("contacts".equals(fieldName)) {
      ArrayList<Contact> lclist = null;
      // A non-array value such as null sets contacts to null rather than an empty list. Elements
      // are added exactly as the Contact mapper returns them, without a null check.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        lclist = new ArrayList<Contact>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Contact lcitem = RU_SALON_MODEL_CONTACT__JSONOBJECTMAPPER.parse(jsonParser);
          lclist.add(lcitem);
        }
      }
      instance.contacts = lclist;
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }
}
