/*
 * Reads and writes a LoginResult as a flat JSON object with the keys customer, id, master and
 * session_key. It has no parent mapper: parseField ignores keys it does not know, and parse skips
 * their values. The nested customer and master objects are delegated to their own mappers.
 */
package ru.dalvetix.api.results;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import ru.dalvetix.model.Customer;
import ru.dalvetix.model.Master;

public final class LoginResult$$JsonObjectMapper extends JsonMapper<LoginResult> {
  private static final JsonMapper<Customer> RU_SALON_MODEL_CUSTOMER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Customer.class);
  private static final JsonMapper<Master> RU_SALON_MODEL_MASTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(Master.class);
  @Override
  public void serialize(LoginResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null customer or master produces no key at all rather than a JSON null.
    if (object.customer != null) {
      jsonGenerator.writeFieldName("customer");
      RU_SALON_MODEL_CUSTOMER__JSONOBJECTMAPPER.serialize(object.customer, jsonGenerator, true);
    }

    // id is a primitive, so it is always written, as 0 when it was never set.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.master != null) {
      jsonGenerator.writeFieldName("master");
      RU_SALON_MODEL_MASTER__JSONOBJECTMAPPER.serialize(object.master, jsonGenerator, true);
    }

    if (object.session_key != null) {
      jsonGenerator.writeStringField("session_key", object.session_key);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public LoginResult parse(JsonParser jsonParser) throws IOException {
    LoginResult instance = new LoginResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object top-level value yields null rather than an empty LoginResult.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips over an ignored key's value when that value is an object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LoginResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("customer".equals(fieldName)) {
      instance.customer = RU_SALON_MODEL_CUSTOMER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("id".equals(fieldName)) {
      // getValueAsInt coerces the value: a numeric string "42" gives 42, while null or a
      // non-numeric string gives 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("master".equals(fieldName)) {
      instance.master = RU_SALON_MODEL_MASTER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("session_key".equals(fieldName)) {
      // A JSON null, object or array gives the default null. Other scalars come back as text, so
      // the number 5 becomes "5".
      instance.session_key = jsonParser.getValueAsString(null);
    }
  }
}
