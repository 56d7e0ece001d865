/*
 * Maps ErrorRetrofit.InnerMessage to and from a JSON object with the keys error_code and msg, both
 * plain strings. serialize leaves out any key whose value is null. parse reads one object, hands
 * each key to parseField and skips the rest, so a missing key leaves its field null.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ErrorRetrofit$InnerMessage$$JsonObjectMapper extends JsonMapper<ErrorRetrofit.InnerMessage> {
  @Override
  public void parseField(ErrorRetrofit.InnerMessage instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("error_code".equals(fieldName)) {
      // The JSON key error_code fills errorCode. A number here is kept as its text, e.g. 42
      // becomes "42".
      instance.errorCode = jsonParser.getValueAsString(null);
    } else if ("msg".equals(fieldName)) {
      instance.msg = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ErrorRetrofit.InnerMessage object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    String lsstring = object.errorCode;
    if (lsstring != null) {
      jsonGenerator.writeStringField("error_code", lsstring);
    }

    String lsstring2 = object.msg;
    if (lsstring2 != null) {
      jsonGenerator.writeStringField("msg", lsstring2);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public ErrorRetrofit.InnerMessage parse(JsonParser jsonParser) throws
      IOException {
    ErrorRetrofit.InnerMessage instance = new ErrorRetrofit.InnerMessage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Any value that is not an object gives null. Inside the message array of
      // ErrorRetrofit.Message, this becomes a null entry in the list.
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
