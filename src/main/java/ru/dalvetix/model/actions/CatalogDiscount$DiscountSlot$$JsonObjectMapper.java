/*
 * Maps CatalogDiscount.DiscountSlot to and from JSON with LoganSquare on Jackson streaming. parse
 * steps through the fields of one object and hands each to parseField, and serialize writes "date"
 * through the cached Date converter and "slot" as a number.
 */
package ru.dalvetix.model.actions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Date;

public final class CatalogDiscount$DiscountSlot$$JsonObjectMapper extends JsonMapper<CatalogDiscount.DiscountSlot> {
    /**
     * Fetched on first use by the getter below and then kept for all later calls.
     */
    private static TypeConverter<Date> java_util_Date_type_converter;

    private static final TypeConverter<Date> getjava_util_Date_type_converter() {
        if (java_util_Date_type_converter == null) {
            java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
        }
        return java_util_Date_type_converter;
    }

    @Override
    public CatalogDiscount.DiscountSlot parse(JsonParser jsonParser) throws IOException {
        CatalogDiscount.DiscountSlot instance = new CatalogDiscount.DiscountSlot();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A value that is not an object gives null, and the caller's array loop stores that null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // This skips any object or array left unread under an unknown name, so the loop stays
            // on field names.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CatalogDiscount.DiscountSlot instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("date".equals(fieldName)) {
            instance.date = getjava_util_Date_type_converter().parse(jsonParser);
        } else if ("slot".equals(fieldName)) {
            // A value that cannot be read as an int gives 0.
            instance.slot = jsonParser.getValueAsInt();
        }
    }

    @Override
    public void serialize(CatalogDiscount.DiscountSlot object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // A null date is left out, so a parse of this output keeps the default Date that the model
        // sets when it is built.
        if (object.date != null) {
            getjava_util_Date_type_converter().serialize(object.date, "date", true, jsonGenerator);
        }
        jsonGenerator.writeNumberField("slot", object.slot);
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
