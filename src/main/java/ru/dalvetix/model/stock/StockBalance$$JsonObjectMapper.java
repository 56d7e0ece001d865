/*
 * Converts StockBalance objects to and from JSON with Jackson's streaming API, as a LoganSquare
 * JsonMapper. It goes through the class's getters and setters because its fields are private.
 * parse walks one object key by key and passes each value to parseField, and serialize writes the
 * keys back in alphabetical order. Dates go through LoganSquare's registered Date TypeConverter,
 * and the stock_movements array is handed element by element to the MovementItem mapper. String,
 * date and list values that are null are left out on output, while every int is always written.
 */
package ru.dalvetix.model.stock;

import helpers.ViewInflater;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * JSON mapping for {@link StockBalance}.
 */
public final class StockBalance$$JsonObjectMapper extends JsonMapper<StockBalance> {
    /**
     * Resolved once at class load and reused for every element of stock_movements, in both
     * directions.
     */
    private static final JsonMapper<MovementItem> RU_SALON_MODEL_STOCK_MOVEMENTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovementItem.class);
    /**
     * Starts null and is filled only by getjava_util_Date_type_converter on its first call.
     */
    private static TypeConverter<Date> java_util_Date_type_converter;

    /**
     * Serializes an instance of StockBalance as a JSON representation into the provided {@link com.fasterxml.jackson.core.JsonGenerator}. If writeStartAndEnd
     * is set to true, then this method will wrap the output with {@link com.fasterxml.jackson.core.JsonGenerator#writeStartObject()}
     * and {@link com.fasterxml.jackson.core.JsonGenerator#writeEndObject()}.
     */
    @Override
    public void serialize(StockBalance object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // created_at and updated_at are plain strings passed through as they are, with no date
        // parsing.
        if (object.getCreatedAt() != null) {
            jsonGenerator.writeStringField("created_at", object.getCreatedAt());
        }
        // Primitive ints are always emitted, so a fresh instance writes each count and price as 0.
        jsonGenerator.writeNumberField("credit_movements_count", object.getCreditMovementsCount());
        jsonGenerator.writeNumberField("credit_quantity", object.getCreditQuantity());
        jsonGenerator.writeNumberField("credit_total_price", object.getCreditTotalPrice());

        if (object.getDate() != null) {
            // The converter is given the key "date" and told to write it itself, so no field name
            // is written here. How the Date is rendered depends on the converter LoganSquare has
            // registered for Date.
            LoganSquare.typeConverterFor(Date.class).serialize(object.getDate(), "date", true, jsonGenerator);
        }
        jsonGenerator.writeNumberField("debit_movements_count", object.getDebitMovementsCount());
        jsonGenerator.writeNumberField("debit_quantity", object.getDebitQuantity());
        jsonGenerator.writeNumberField("debit_total_price", object.getDebitTotalPrice());
        jsonGenerator.writeNumberField("expected_credit_movements_count", object.getExpectedCreditMovementsCount());
        jsonGenerator.writeNumberField("expected_credit_quantity", object.getExpectedCreditQuantity());
        jsonGenerator.writeNumberField("expected_credit_total_price", object.getExpectedCreditTotalPrice());
        jsonGenerator.writeNumberField("expected_debit_movements_count", object.getExpectedDebitMovementsCount());
        jsonGenerator.writeNumberField("expected_debit_quantity", object.getExpectedDebitQuantity());
        jsonGenerator.writeNumberField("expected_debit_total_price", object.getExpectedDebitTotalPrice());
        jsonGenerator.writeNumberField("expected_movements_count", object.getExpectedMovementsCount());
        jsonGenerator.writeNumberField("expected_quantity_after", object.getExpectedQuantityAfter());
        jsonGenerator.writeNumberField("expected_quantity_before", object.getExpectedQuantityBefore());
        jsonGenerator.writeNumberField("id", object.getId());
        jsonGenerator.writeNumberField("movements_count", object.getMovementsCount());
        jsonGenerator.writeNumberField("quantity_after", object.getQuantityAfter());
        jsonGenerator.writeNumberField("quantity_before", object.getQuantityBefore());
        jsonGenerator.writeNumberField("stock_item_id", object.getStockItemId());

        // Reads the list through getMovementItems, which returns the same field that
        // setStockMovements fills in parseField.
        List<MovementItem> lstStockMovements = object.getMovementItems();
        if (lstStockMovements != null) {
            // Writes the field name and opens the array, then iterates over the list
            Iterator iterator = ViewInflater.beginListField(jsonGenerator, "stock_movements", lstStockMovements);
            while (iterator.hasNext()) {
                MovementItem stockMovementItemElement = (MovementItem) iterator.next();
                // Null elements are skipped, so a list [m, null] comes out as a one-element array.
                if (stockMovementItemElement != null) {
                    RU_SALON_MODEL_STOCK_MOVEMENTITEM__JSONOBJECTMAPPER.serialize(stockMovementItemElement, jsonGenerator, true);
                }
            }

            jsonGenerator.writeEndArray();
        }

        // Keys come out in alphabetical order, and parseField accepts them in any order.
        jsonGenerator.writeNumberField("total_movements_count", object.getTotalMovementsCount());
        if (object.getUpdatedAt() != null) {
            jsonGenerator.writeStringField("updated_at", object.getUpdatedAt());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    /**
     * Looks up the Date converter on the first call and returns the cached one afterwards.
     */
    private static final TypeConverter<Date> getjava_util_Date_type_converter() {
        if (java_util_Date_type_converter == null) {
            java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
        }
        return java_util_Date_type_converter;
    }

    /**
     * Parses a StockBalance from the provided JSON stream.
     */
    @Override
    public StockBalance parse(JsonParser jsonParser) throws IOException {
        StockBalance instance = new StockBalance();
        // Advances an unstarted parser onto its first token. A parser already positioned, as for a
        // nested element, is left where it is.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value such as null yields null. skipChildren first passes over any array,
        // so the outer stream stays aligned.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Skips the rest of a nested object or array under a key parseField did not recognise.
            // After a scalar or a consumed list it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    /**
     * Parses a field's value from the provided JSON stream onto the provided instance of StockBalance.
     */
    @Override
    public void parseField(StockBalance instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Keys are matched exactly, and unknown keys leave the instance unchanged. getValueAsInt
        // gives 0 for a null or unconvertible value, so {"id": null} and a missing id both leave
        // 0.
        if ("created_at".equals(fieldName)) {
            instance.setCreatedAt(jsonParser.getValueAsString(null));
        } else if ("credit_movements_count".equals(fieldName)) {
            instance.setCreditMovementsCount(jsonParser.getValueAsInt());
        } else if ("credit_quantity".equals(fieldName)) {
            instance.setCreditQuantity(jsonParser.getValueAsInt());
        } else if ("credit_total_price".equals(fieldName)) {
            instance.setCreditTotalPrice(jsonParser.getValueAsInt());
        } else if ("date".equals(fieldName)) {
            // The current token is handed to the Date converter as it is, so the accepted format
            // is whatever that converter understands.
            instance.setDate(LoganSquare.typeConverterFor(Date.class).parse(jsonParser));
        } else if ("debit_movements_count".equals(fieldName)) {
            instance.setDebitMovementsCount(jsonParser.getValueAsInt());
        } else if ("debit_quantity".equals(fieldName)) {
            instance.setDebitQuantity(jsonParser.getValueAsInt());
        } else if ("debit_total_price".equals(fieldName)) {
            instance.setDebitTotalPrice(jsonParser.getValueAsInt());
        } else if ("expected_credit_movements_count".equals(fieldName)) {
            instance.setExpectedCreditMovementsCount(jsonParser.getValueAsInt());
        } else if ("expected_credit_quantity".equals(fieldName)) {
            instance.setExpectedCreditQuantity(jsonParser.getValueAsInt());
        } else if ("expected_credit_total_price".equals(fieldName)) {
            instance.setExpectedCreditTotalPrice(jsonParser.getValueAsInt());
        } else if ("expected_debit_movements_count".equals(fieldName)) {
            instance.setExpectedDebitMovementsCount(jsonParser.getValueAsInt());
        } else if ("expected_debit_quantity".equals(fieldName)) {
            instance.setExpectedDebitQuantity(jsonParser.getValueAsInt());
        } else if ("expected_debit_total_price".equals(fieldName)) {
            instance.setExpectedDebitTotalPrice(jsonParser.getValueAsInt());
        } else if ("expected_movements_count".equals(fieldName)) {
            instance.setExpectedMovementsCount(jsonParser.getValueAsInt());
        } else if ("expected_quantity_after".equals(fieldName)) {
            instance.setExpectedQuantityAfter(jsonParser.getValueAsInt());
        } else if ("expected_quantity_before".equals(fieldName)) {
            instance.setExpectedQuantityBefore(jsonParser.getValueAsInt());
        } else if ("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsInt());
        } else if ("movements_count".equals(fieldName)) {
            instance.setMovementsCount(jsonParser.getValueAsInt());
        } else if ("quantity_after".equals(fieldName)) {
            instance.setQuantityAfter(jsonParser.getValueAsInt());
        } else if ("quantity_before".equals(fieldName)) {
            instance.setQuantityBefore(jsonParser.getValueAsInt());
        } else if ("stock_item_id".equals(fieldName)) {
            instance.setStockItemId(jsonParser.getValueAsInt());
        } else if ("stock_movements".equals(fieldName)) {
            // A JSON null or any non-array value stores null rather than an empty list. Each
            // element is parsed in order, and one that is not an object comes back as null and is
            // kept in the list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<MovementItem> tempList = new ArrayList<MovementItem>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    MovementItem item = RU_SALON_MODEL_STOCK_MOVEMENTITEM__JSONOBJECTMAPPER.parse(jsonParser);
                    tempList.add(item);
                }
                instance.setStockMovements(tempList);
            } else {
                instance.setStockMovements(null);
            }
        } else if ("total_movements_count".equals(fieldName)) {
            instance.setTotalMovementsCount(jsonParser.getValueAsInt());
        } else if ("updated_at".equals(fieldName)) {
            instance.setUpdatedAt(jsonParser.getValueAsString(null));
        }
    }
}
