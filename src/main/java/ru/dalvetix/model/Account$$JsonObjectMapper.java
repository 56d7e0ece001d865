/*
 * Converts Account to and from JSON with Jackson's streaming parser and generator. parse walks the
 * fields of one object and hands each to parseField. The nested master object is read and written
 * by the Master mapper obtained from LoganSquare.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Account$$JsonObjectMapper extends JsonMapper<Account> {
  private static final JsonMapper<Master> MASTER_MAPPER = LoganSquare.mapperFor(Master.class);

  @Override
  public Account parse(JsonParser jsonParser) throws IOException {
    Account instance = new Account();
    // A fresh parser has no current token yet, so it is advanced once; a parser already on
    // START_OBJECT is used as it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, such as JSON null or an array, is skipped whole and yields null rather
    // than an empty Account.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, skipChildren drops the body of any unknown object or array field, so the
      // loop resumes at the next field name; after a scalar it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Account instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // A missing id key leaves the default of -1 set in Account.
      instance.id = jsonParser.getValueAsInt();
    } else if ("master".equals(fieldName)) {
      instance.master = MASTER_MAPPER.parse(jsonParser);
    } else if ("session_key".equals(fieldName)) {
      // A JSON null value gives a null session_key.
      instance.session_key = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Account object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // id is always written, even at its default of -1. A null master or session_key is omitted, so
    // parsing the output leaves it null.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.master != null) {
      jsonGenerator.writeFieldName("master");
      MASTER_MAPPER.serialize(object.master, jsonGenerator, true);
    }
    if (object.session_key != null) {
      jsonGenerator.writeStringField("session_key", object.session_key);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
