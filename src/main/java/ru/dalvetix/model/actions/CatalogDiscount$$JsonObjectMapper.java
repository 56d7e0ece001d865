/*
 * Maps CatalogDiscount to and from JSON through LoganSquare on a Jackson streaming parser and
 * generator. parse walks the tokens of one object and hands each field value to parseField, which
 * sends it by JSON name to the matching model field, nested mapper or type converter. serialize
 * writes the same names back and leaves out fields that are null. The nested mappers are looked up
 * once when the class loads. The type converters are fetched on first use and then cached in
 * static fields that every instance shares.
 */
package ru.dalvetix.model.actions;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.marketplace.MarketMaster;

public final class CatalogDiscount$$JsonObjectMapper extends JsonMapper<CatalogDiscount> {
    private static final JsonMapper<CatalogService> RU_SALON_MODEL_ACTIONS_CATALOGSERVICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(CatalogService.class);
    private static final JsonMapper<DiscountPhotoVersions> RU_SALON_MODEL_ACTIONS_DISCOUNTPHOTOVERSIONS__JSONOBJECTMAPPER = LoganSquare.mapperFor(DiscountPhotoVersions.class);
    private static final JsonMapper<CatalogDiscount.DiscountSlot> RU_SALON_MODEL_ACTIONS_CATALOGDISCOUNT_DISCOUNTSLOT__JSONOBJECTMAPPER = LoganSquare.mapperFor(CatalogDiscount.DiscountSlot.class);
    private static final JsonMapper<MarketMaster> RU_SALON_MODEL_MARKETPLACE_MARKETMASTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(MarketMaster.class);

    /**
     * Filled lazily by the getter below and shared by every parse and serialize call after that.
     */
    private static TypeConverter<DaySlotMap> ru_dalvetix_model_DaySlotMap_type_converter;

    private static TypeConverter<Date> java_util_Date_type_converter;

    private static TypeConverter<BigDecimal> java_math_BigDecimal_type_converter;

    /**
     * The first call asks LoganSquare for the converter, and later calls return the cached one.
     */
    private static final TypeConverter<DaySlotMap> getru_salon_model_DaySlotMap_type_converter() {
        if (ru_dalvetix_model_DaySlotMap_type_converter == null) {
            ru_dalvetix_model_DaySlotMap_type_converter = LoganSquare.typeConverterFor(DaySlotMap.class);
        }
        return ru_dalvetix_model_DaySlotMap_type_converter;
    }

    private static final TypeConverter<Date> getjava_util_Date_type_converter() {
        if (java_util_Date_type_converter == null) {
            java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
        }
        return java_util_Date_type_converter;
    }

    private static final TypeConverter<BigDecimal> getjava_math_BigDecimal_type_converter() {
        if (java_math_BigDecimal_type_converter == null) {
            java_math_BigDecimal_type_converter = LoganSquare.typeConverterFor(BigDecimal.class);
        }
        return java_math_BigDecimal_type_converter;
    }

    @Override
    public CatalogDiscount parse(JsonParser jsonParser) throws IOException {
        CatalogDiscount instance = new CatalogDiscount();
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first one.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value that is not an object, such as a JSON null or an array, is skipped whole and
        // gives null. So "master": null leaves master null.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass starts on a field name and moves to its value. After parseField, skipChildren
        // jumps over an object or array that was left unread, for example under an unknown name,
        // so the next token is the next field name.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(CatalogDiscount instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("act_slots".equals(fieldName)) {
            instance.act_slots = getru_salon_model_DaySlotMap_type_converter().parse(jsonParser);
        } else if ("begins_at".equals(fieldName)) {
            instance.begins_at = getjava_util_Date_type_converter().parse(jsonParser);
        } else if ("description".equals(fieldName)) {
            // A JSON null, or a value that is not a scalar, gives null here.
            instance.description = jsonParser.getValueAsString(null);
        } else if ("discounted_free_slots".equals(fieldName)) {
            // A value that is not an array, including a JSON null, sets the list to null rather
            // than an empty list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<CatalogDiscount.DiscountSlot> collection1 = new ArrayList<CatalogDiscount.DiscountSlot>();
                // An element that is not an object makes the slot mapper return null, and that
                // null is added to the list as it is.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    CatalogDiscount.DiscountSlot item1 = RU_SALON_MODEL_ACTIONS_CATALOGDISCOUNT_DISCOUNTSLOT__JSONOBJECTMAPPER.parse(jsonParser);
                    collection1.add(item1);
                }
                instance.discounted_free_slots = collection1;
            } else {
                instance.discounted_free_slots = null;
            }
        } else if ("ends_at".equals(fieldName)) {
            instance.ends_at = getjava_util_Date_type_converter().parse(jsonParser);
        } else if ("id".equals(fieldName)) {
            // Jackson's getValueAsInt gives 0 for values it cannot convert, such as a JSON null or
            // an object.
            instance.id = jsonParser.getValueAsInt();
        } else if ("master".equals(fieldName)) {
            instance.master = RU_SALON_MODEL_MARKETPLACE_MARKETMASTER__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("photo_versions".equals(fieldName)) {
            instance.photo_versions = RU_SALON_MODEL_ACTIONS_DISCOUNTPHOTOVERSIONS__JSONOBJECTMAPPER.parse(jsonParser);
        } else if ("price_kopeks".equals(fieldName)) {
            instance.price_kopeks = getjava_math_BigDecimal_type_converter().parse(jsonParser);
        } else if ("service".equals(fieldName)) {
            instance.service = RU_SALON_MODEL_ACTIONS_CATALOGSERVICE__JSONOBJECTMAPPER.parse(jsonParser);
        }
    }

    @Override
    public void serialize(CatalogDiscount object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Null fields are left out entirely, so parsing the output leaves those fields null.
        if (object.act_slots != null) {
            getru_salon_model_DaySlotMap_type_converter().serialize(object.act_slots, "act_slots", true, jsonGenerator);
        }
        if (object.begins_at != null) {
            getjava_util_Date_type_converter().serialize(object.begins_at, "begins_at", true, jsonGenerator);
        }
        if (object.description != null) {
            jsonGenerator.writeStringField("description", object.description);
        }
        ArrayList<CatalogDiscount.DiscountSlot> lslocaldiscounted_free_slots = object.discounted_free_slots;
        if (lslocaldiscounted_free_slots != null) {
            Iterator<CatalogDiscount.DiscountSlot> iterator1 = ViewInflater.writeArrayStart(jsonGenerator, "discounted_free_slots", lslocaldiscounted_free_slots);
            // Null elements are skipped, so a list of [a, null, b] is written as two objects.
            while (iterator1.hasNext()) {
                CatalogDiscount.DiscountSlot next1 = iterator1.next();
                if (next1 != null) {
                    RU_SALON_MODEL_ACTIONS_CATALOGDISCOUNT_DISCOUNTSLOT__JSONOBJECTMAPPER.serialize(next1, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.ends_at != null) {
            getjava_util_Date_type_converter().serialize(object.ends_at, "ends_at", true, jsonGenerator);
        }
        // id is a primitive and is always written, even when it is 0.
        jsonGenerator.writeNumberField("id", object.id);
        if (object.master != null) {
            // The nested mapper, called with true, writes only the braces of the object, so the
            // field name has to come first.
            jsonGenerator.writeFieldName("master");
            RU_SALON_MODEL_MARKETPLACE_MARKETMASTER__JSONOBJECTMAPPER.serialize(object.master, jsonGenerator, true);
        }
        if (object.photo_versions != null) {
            jsonGenerator.writeFieldName("photo_versions");
            RU_SALON_MODEL_ACTIONS_DISCOUNTPHOTOVERSIONS__JSONOBJECTMAPPER.serialize(object.photo_versions, jsonGenerator, true);
        }
        if (object.price_kopeks != null) {
            getjava_math_BigDecimal_type_converter().serialize(object.price_kopeks, "price_kopeks", true, jsonGenerator);
        }
        if (object.service != null) {
            jsonGenerator.writeFieldName("service");
            RU_SALON_MODEL_ACTIONS_CATALOGSERVICE__JSONOBJECTMAPPER.serialize(object.service, jsonGenerator, true);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
