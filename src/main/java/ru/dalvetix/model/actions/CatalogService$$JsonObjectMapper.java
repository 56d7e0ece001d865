/*
 * Reads and writes CatalogService objects as JSON for LoganSquare, using Jackson's streaming
 * parser and generator. parse checks that the input starts an object, then reads each field name,
 * moves onto its value and passes both to parseField, which sets the matching field. serialize
 * writes the same field names back. The price goes through the BigDecimal type converter
 * registered with LoganSquare in both directions, so both calls rely on such a converter being
 * available.
 */
package ru.dalvetix.model.actions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

public final class CatalogService$$JsonObjectMapper extends JsonMapper<CatalogService> {
    /**
     * Cache filled on first use by getBigDecimalTypeConverter.
     */
    private static TypeConverter<BigDecimal> bigDecimalTypeConverter;

    @Override
    public CatalogService parse(JsonParser parser) throws IOException {
        CatalogService object = new CatalogService();
        // A fresh parser has no current token yet, so one step reaches the first token. A parser
        // that a caller has already positioned is left where it is.
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        // Any value other than an object, such as null or an array, is skipped whole and gives
        // null rather than an empty CatalogService.
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren();
            return null;
        }
        // Each pass hands one field's value to parseField. skipChildren then steps over any nested
        // object or array left unread, so the next nextToken lands on the following field name.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            parseField(object, fieldName, parser);
            parser.skipChildren();
        }
        return object;
    }

    @Override
    public void serialize(CatalogService object, JsonGenerator generator, boolean state) throws IOException {
        // With state false, the fields are written into an object that the caller has already
        // opened.
        if (state) {
            generator.writeStartObject();
        }
        if (object.description != null) {
            generator.writeStringField("description", object.description);
        }
        // Primitive fields are written unconditionally, so a field missing from the input comes
        // back out as 0.
        generator.writeNumberField("duration", object.duration);
        generator.writeNumberField("group_id", object.group_id);
        generator.writeNumberField("id", object.id);
        generator.writeNumberField("master_id", object.master_id);
        generator.writeNumberField("master_kind_id", object.master_kind_id);
        if (object.name != null) {
            generator.writeStringField("name", object.name);
        }
        if (object.price_kopeks != null) {
            // The converter is fetched from LoganSquare on each call. The true argument makes it
            // write the field name as well as the value.
            LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.price_kopeks, "price_kopeks", true, generator);
        }
        if (state) {
            generator.writeEndObject();
        }
    }

    @Override
    public void parseField(CatalogService object, String fieldName, JsonParser parser) throws IOException {
        // Names that match no branch set nothing, and parse skips their values.
        if ("description".equals(fieldName)) {
            // A JSON null or a non-scalar value gives null.
            object.description = parser.getValueAsString(null);
        } else if ("duration".equals(fieldName)) {
            // Read as a double and then narrowed, so 1.5 stays 1.5 but precision beyond a float is
            // lost.
            object.duration = (float) parser.getValueAsDouble();
        } else if ("group_id".equals(fieldName)) {
            // A value that cannot be read as an int gives 0, Jackson's default for getValueAsInt.
            object.group_id = parser.getValueAsInt();
        } else if ("id".equals(fieldName)) {
            object.id = parser.getValueAsInt();
        } else if ("master_id".equals(fieldName)) {
            object.master_id = parser.getValueAsInt();
        } else if ("master_kind_id".equals(fieldName)) {
            object.master_kind_id = parser.getValueAsInt();
        } else if ("name".equals(fieldName)) {
            object.name = parser.getValueAsString(null);
        } else if ("price_kopeks".equals(fieldName)) {
            object.price_kopeks = LoganSquare.typeConverterFor(BigDecimal.class).parse(parser);
        }
    }

    /**
     * Asks LoganSquare for the converter only on the first call and returns the cached instance
     * after that.
     */
    private static final TypeConverter<BigDecimal> getBigDecimalTypeConverter() {
        if (bigDecimalTypeConverter == null) {
            bigDecimalTypeConverter = LoganSquare.typeConverterFor(BigDecimal.class);
        }
        return bigDecimalTypeConverter;
    }
}
