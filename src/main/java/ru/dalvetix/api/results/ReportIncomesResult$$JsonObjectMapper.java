/*
 * Maps a ReportIncomesResult to and from an object with income and sessions keys. parseField
 * ignores unknown keys, and parse skips their nested values. A missing key leaves its field at 0.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ReportIncomesResult$$JsonObjectMapper extends JsonMapper<ReportIncomesResult> {
  @Override
  public void parseField(ReportIncomesResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("income".equals(fieldName)) {
      // getValueAsDouble parses numeric strings, so "1500.5" gives 1500.5. Null or unparsable text
      // gives 0.0.
      instance.income = jsonParser.getValueAsDouble();
    } else if ("sessions".equals(fieldName)) {
      // This is coerced to an int: 7.9 becomes 7, and null becomes 0.
      instance.sessions = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ReportIncomesResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Both numbers are always written, including their 0 defaults.
    jsonGenerator.writeNumberField("income", object.income);
    jsonGenerator.writeNumberField("sessions", object.sessions);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public ReportIncomesResult parse(JsonParser jsonParser) throws IOException {
    ReportIncomesResult instance = new ReportIncomesResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object returns null rather than a zeroed report.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips the object or array value of a key that parseField ignored.
      jsonParser.skipChildren();
    }
    return instance;
  }
}
