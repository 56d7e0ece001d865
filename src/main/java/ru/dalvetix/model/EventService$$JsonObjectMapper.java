/*
 * Converts EventService objects to and from JSON with Jackson's streaming parser and generator,
 * under LoganSquare's JsonMapper contract. parse checks for an opening object, then for each key
 * moves to its value and hands it to parseField, which fills the matching public field and ignores
 * unknown keys. serialize writes the same keys in alphabetical order. It leaves out null strings
 * and null prices but always writes the numeric fields. Both prices go through the BigDecimal
 * TypeConverter that LoganSquare returns for that class.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

public final class EventService$$JsonObjectMapper extends JsonMapper<EventService> {

    private static TypeConverter<BigDecimal> bigDecimalTypeConverter;


    @Override
    public void parseField(EventService instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("currency_name".equals(fieldName)) {
            // getValueAsString(null) gives null for a JSON null or for an object or array start,
            // so the field can end up null.
            instance.currency_name = jsonParser.getValueAsString(null);
            return;
        } else if ("description".equals(fieldName)) {
            instance.description = jsonParser.getValueAsString(null);
            return;
        } else if ("discount_id".equals(fieldName)) {
            // getValueAsInt gives 0 when the value can't be read as a number, so a JSON null id
            // reads as 0.
            instance.discount_id = jsonParser.getValueAsInt();
            return;
        } else if ("duration".equals(fieldName)) {
            // The double is narrowed to float, so 1.5 stays exact while 0.1 rounds to the nearest
            // float.
            instance.duration = (float) jsonParser.getValueAsDouble();
            return;
        } else if ("group_id".equals(fieldName)) {
            instance.group_id = jsonParser.getValueAsInt();
            return;
        } else if ("loyalty_program_discount".equals(fieldName)) {
            instance.loyalty_program_discount = jsonParser.getValueAsInt();
            return;
        } else if ("master_kind_id".equals(fieldName)) {
            instance.master_kind_id = jsonParser.getValueAsInt();
            return;
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
            return;
        } else if ("price".equals(fieldName)) {
            instance.price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
            return;
        } else if ("price_with_discount".equals(fieldName)) {
            instance.price_with_discount = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
            return;
        } else if ("service_id".equals(fieldName)) {
            instance.service_id = jsonParser.getValueAsInt();
            return;
        }
    }


    @Override
    public void serialize(EventService object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        if (object.currency_name != null) {
            jsonGenerator.writeStringField("currency_name", object.currency_name);
        }

        // getDescription never returns null, so this key is always written, as "" when the field
        // is null or empty.
        if (object.getDescription() != null) {
            jsonGenerator.writeStringField("description", object.getDescription());
        }

        // Primitive fields have no null state, so they are written every time, 0 included.
        jsonGenerator.writeNumberField("discount_id", object.discount_id);
        jsonGenerator.writeNumberField("duration", object.duration);
        jsonGenerator.writeNumberField("group_id", object.group_id);
        jsonGenerator.writeNumberField("loyalty_program_discount", object.loyalty_program_discount);
        jsonGenerator.writeNumberField("master_kind_id", object.master_kind_id);
        if (object.name != null) {
            jsonGenerator.writeStringField("name", object.name);
        }

        if (object.price != null) {
            // The true argument makes the converter write the "price" field name itself before the
            // value.
            LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.price, "price", true, jsonGenerator);
        }

        if (object.price_with_discount != null) {
            LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.price_with_discount, "price_with_discount", true, jsonGenerator);
        }

        jsonGenerator.writeNumberField("service_id", object.service_id);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    private final static TypeConverter<BigDecimal> getBigDecimalTypeConverter() {
        if (bigDecimalTypeConverter == null) {
            bigDecimalTypeConverter = LoganSquare.typeConverterFor(BigDecimal.class);
        }
        return bigDecimalTypeConverter;
    }

    @Override
    public EventService parse(JsonParser jsonParser) throws IOException {
        EventService instance = new EventService();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the rest of any nested object or array that parseField did not read, so the
            // loop lands on the next key; for scalar values it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }
}
