/*
 * Converts ServiceRequestBody to and from JSON using LoganSquare's streaming Jackson API, and
 * hands the single "service" field to the mapper LoganSquare supplies for Service. parse walks the
 * fields of one JSON object and passes each value to parseField, which fills the instance.
 * serialize writes the field and emits JSON null when no service is set.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ServiceRequestBody$$JsonObjectMapper extends JsonMapper<ServiceRequestBody> {
  /**
   * Looked up once when the class loads, then shared by parseField and serialize.
   */
  private static final JsonMapper<Service> SERVICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Service.class);

  @Override
  public ServiceRequestBody parse(JsonParser jsonParser) throws IOException {
    ServiceRequestBody instance = new ServiceRequestBody();
    // If the parser has not been advanced yet, it first steps to the opening token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as an array, a scalar or a JSON null, is skipped and
    // yields null rather than an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value, so parseField starts on the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown fields whose values are objects or arrays are skipped to their matching end token,
      // so the next loop step lands on the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ServiceRequestBody instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Any other field name is ignored.
    if ("service".equals(fieldName)) {
      instance.service = SERVICE__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ServiceRequestBody object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    Service lservice = object.service;
    jsonGenerator.writeFieldName("service");
    // A missing service is still written, as "service": null.
    if (lservice != null) {
        SERVICE__JSONOBJECTMAPPER.serialize(object.service, jsonGenerator, true);
    } else {
        jsonGenerator.writeNull();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
