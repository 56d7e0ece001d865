/*
 * Reads and writes ErrorRetrofit as a flat JSON object with the keys error, field and message. The
 * two enum fields go through the converter classes declared in ErrorRetrofit, each held here as
 * one shared instance. message is a plain string. parse loops over the object's keys and sends
 * each one to parseField, which ignores keys it does not know.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ErrorRetrofit$$JsonObjectMapper extends JsonMapper<ErrorRetrofit> {
  public static final ErrorRetrofit.ErrorTypeConverter RU_SALON_MODEL_ERRORRETROFIT_ERRORTYPECONVERTER = new ErrorRetrofit.ErrorTypeConverter();
  public static final ErrorRetrofit.FieldTypeConverter RU_SALON_MODEL_ERRORRETROFIT_FIELDTYPECONVERTER = new ErrorRetrofit.FieldTypeConverter();

  @Override
  public void serialize(ErrorRetrofit object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Both converters are called on every serialize, with the key name passed in. message, by
    // contrast, is omitted when it is null.
    RU_SALON_MODEL_ERRORRETROFIT_ERRORTYPECONVERTER.serialize(object.error, "error", true, jsonGenerator);
    RU_SALON_MODEL_ERRORRETROFIT_FIELDTYPECONVERTER.serialize(object.field, "field", true, jsonGenerator);
    String lsstring = object.message;
    if (lsstring != null) {
      jsonGenerator.writeStringField("message", lsstring);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public ErrorRetrofit parse(JsonParser jsonParser) throws IOException {
    ErrorRetrofit instance = new ErrorRetrofit();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, for example a JSON null body, gives null rather than an empty
    // ErrorRetrofit.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over any nested value that parseField did not consume, such as an object under an
      // unrecognized key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ErrorRetrofit instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("error".equals(fieldName)) {
      // A string that matches no constant does not fail, because getFromString falls back to
      // ErrorType.unknown.
      instance.error = RU_SALON_MODEL_ERRORRETROFIT_ERRORTYPECONVERTER.parse(jsonParser);
    } else if ("field".equals(fieldName)) {
      instance.field = RU_SALON_MODEL_ERRORRETROFIT_FIELDTYPECONVERTER.parse(jsonParser);
    } else if ("message".equals(fieldName)) {
      // Numbers and booleans come back as their text. A JSON null, an object or an array gives
      // null.
      instance.message = jsonParser.getValueAsString(null);
    }
  }
}
