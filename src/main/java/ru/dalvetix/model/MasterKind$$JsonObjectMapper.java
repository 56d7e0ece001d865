/*
 * Reads and writes MasterKind as JSON with a streaming parser. parse walks the tokens of one
 * object and hands each named value to parseField, which sets the matching field and ignores
 * unknown names. Entries of template_services go through the TemplateService mapper. serialize
 * writes the fields back, optionally wrapped in braces.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class MasterKind$$JsonObjectMapper extends JsonMapper<MasterKind> {
  /**
   * Mapper for list elements, looked up once for the whole class.
   */
  private static final JsonMapper<MasterKind.TemplateService> TEMPLATE_SERVICE_MAPPER = LoganSquare.mapperFor(MasterKind.TemplateService.class);

  @Override
  public MasterKind parse(JsonParser jsonParser) throws IOException {
    MasterKind instance = new MasterKind();
    // Advances onto the first token when parsing starts from a fresh parser.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object is skipped whole and yields null instead of an empty
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After each value, skipChildren jumps past any nested object or array that parseField did
      // not consume, so the loop stays on field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MasterKind instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("services_group_id".equals(fieldName)) {
      instance.services_group_id = jsonParser.getValueAsInt();
    } else if ("template_services".equals(fieldName)) {
      // Only a JSON array fills the list; null or any other token sets it to null. Elements that
      // parse to null are still added.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MasterKind.TemplateService> collection1 = new ArrayList<MasterKind.TemplateService>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          MasterKind.TemplateService collection1_item = TEMPLATE_SERVICE_MAPPER.parse(jsonParser);
          collection1.add(collection1_item);
        }
        instance.template_services = collection1;
      } else {
        instance.template_services = null;
      }
    }
  }

  @Override
  public void serialize(MasterKind object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", object.id);
    // A null name is left out, while id and services_group_id are always written, defaulting to 0.
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeNumberField("services_group_id", object.services_group_id);
    java.util.ArrayList<MasterKind.TemplateService> lsttemplate_services = object.template_services;
    if (lsttemplate_services != null) {
      jsonGenerator.writeFieldName("template_services");
      jsonGenerator.writeStartArray();
      for (MasterKind.TemplateService lsttemplate_servicesElement : lsttemplate_services) {
        // Null elements are skipped in the output array.
        if (lsttemplate_servicesElement != null) {
          TEMPLATE_SERVICE_MAPPER.serialize(lsttemplate_servicesElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
