/*
 * Maps MasterSlot to and from JSON with the shared token loop. It reads five boolean flags and an
 * int slot. On write all six keys are always emitted, because every field is primitive.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MasterSlot$$JsonObjectMapper extends JsonMapper<MasterSlot> {
  @Override
  public MasterSlot parse(JsonParser jsonParser) throws IOException {
    MasterSlot instance = new MasterSlot();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, makes parse return null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value of any key that parseField did not recognise.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MasterSlot instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("busy".equals(fieldName)) {
      // A JSON null or a missing key leaves each flag false.
      instance.busy=jsonParser.getValueAsBoolean();
    } else if ("consumer_occupied".equals(fieldName)) {
      instance.consumer_occupied=jsonParser.getValueAsBoolean();
    } else if ("dayoff".equals(fieldName)) {
      instance.dayoff=jsonParser.getValueAsBoolean();
    } else if ("is_work_slot".equals(fieldName)) {
      instance.is_work_slot=jsonParser.getValueAsBoolean();
    } else if ("service_provider_occupied".equals(fieldName)) {
      instance.service_provider_occupied=jsonParser.getValueAsBoolean();
    } else if ("slot".equals(fieldName)) {
      // getValueAsInt gives 0 for a JSON null or a value it cannot turn into a number, so 0 also
      // stands for a missing slot.
      instance.slot=jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(MasterSlot object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each field is written on every call, so the output always has all six keys.
    jsonGenerator.writeBooleanField("busy", object.busy);
    jsonGenerator.writeBooleanField("consumer_occupied", object.consumer_occupied);
    jsonGenerator.writeBooleanField("dayoff", object.dayoff);
    jsonGenerator.writeBooleanField("is_work_slot", object.is_work_slot);
    jsonGenerator.writeBooleanField("service_provider_occupied", object.service_provider_occupied);
    jsonGenerator.writeNumberField("slot", object.slot);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
