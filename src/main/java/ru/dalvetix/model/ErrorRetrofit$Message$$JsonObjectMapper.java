/*
 * Maps ErrorRetrofit.Message, whose JSON has an error string and an array under the key message
 * that fills the Java list messages. Each array element is read and written by the InnerMessage
 * mapper from LoganSquare, so this class handles only the array framing. parse drives parseField
 * key by key and skips whatever it leaves unread.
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

public final class ErrorRetrofit$Message$$JsonObjectMapper extends JsonMapper<ErrorRetrofit.Message> {
  /**
   * Resolved once when the class loads and shared by parse and serialize for every element.
   */
  private static final JsonMapper<ErrorRetrofit.InnerMessage> RU_SALON_MODEL_ERRORRETROFIT_INNERMESSAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ErrorRetrofit.InnerMessage.class);

  @Override
  public void parseField(ErrorRetrofit.Message instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("error".equals(fieldName)) {
      instance.error = jsonParser.getValueAsString(null);
    } else if ("message".equals(fieldName)) {
      // Any non-array value, a JSON null included, replaces the default empty list with null. An
      // empty array yields an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ErrorRetrofit.InnerMessage> lslist = new ArrayList<ErrorRetrofit.InnerMessage>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is parsed where the parser stands. A non-object element becomes a null
          // entry, because the InnerMessage mapper returns null for it.
          lslist.add(RU_SALON_MODEL_ERRORRETROFIT_INNERMESSAGE__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.messages = lslist;
      } else {
        instance.messages = null;
      }
    }
  }

  @Override
  public void serialize(ErrorRetrofit.Message object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    String lsstring = object.error;
    if (lsstring != null) {
      jsonGenerator.writeStringField("error", lsstring);
    }

    List<ErrorRetrofit.InnerMessage> lslist = object.messages;
    // A null list writes no message key. Parsing that output later keeps the default empty list
    // rather than null.
    if (lslist != null) {
      // writes the field name and the array start, then iterates the list
      Iterator iterator = ViewInflater.beginListArray(jsonGenerator, "message", lslist);
      while (iterator.hasNext()) {
        ErrorRetrofit.InnerMessage lsobject = (ErrorRetrofit.InnerMessage) iterator.next();
        // Null entries, such as those parse stores for non-object elements, are left out, so a
        // round trip can shorten the array.
        if (lsobject != null) {
          RU_SALON_MODEL_ERRORRETROFIT_INNERMESSAGE__JSONOBJECTMAPPER.serialize(lsobject, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public ErrorRetrofit.Message parse(JsonParser jsonParser) throws IOException {
    ErrorRetrofit.Message instance = new ErrorRetrofit.Message();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A top-level value that is not an object returns null.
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
}
