/*
 * Converts StockItem objects to and from JSON with the Jackson streaming API under LoganSquare's
 * JsonMapper contract. parse checks that the parser is on an object, then passes each key and its
 * value token to parseField. parseField matches the key and sets the matching field; unknown keys
 * fall through and their nested content is skipped. serialize always writes every primitive field,
 * writes object-valued fields only when they are non-null, and always passes unit to the shared
 * UnitConverter. Dates and prices go through the converters LoganSquare has registered for Date
 * and BigDecimal.
 */
package ru.dalvetix.model.stock;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

public final class StockItem$$JsonObjectMapper extends JsonMapper<StockItem> {
  private static TypeConverter<BigDecimal> bigDecimalConverter;
  private static TypeConverter<Date> dateConverter;

  /**
   * One converter instance serves every parse and serialize call, and it maps unit to and from the
   * enum constant's exact name.
   */
  public static final StockItem.UnitConverter RU_SALON_MODEL_STOCK_STOCKITEM_UNITCONVERTER = new StockItem.UnitConverter();

  @Override
  public StockItem parse(JsonParser jp) throws IOException {
    StockItem object = new StockItem();
    // A fresh parser has no current token yet, so it is advanced once; a caller that already moved
    // onto the object is left where it is.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // Anything but an object, such as a JSON null or a number, is skipped and yields null instead
    // of an empty StockItem.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      // Moves from the key onto its value so that parseField reads the value token.
      jp.nextToken();
      parseField(object, fieldName, jp);
      // If parseField did not consume a nested object or array, as with an unknown key, this skips
      // past it so the next loop step lands on a key.
      jp.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(StockItem object, String fieldName, JsonParser jp)
      throws IOException {
    // Keys missing from the JSON leave the constructor defaults in place: unit stays pc, prices
    // stay zero and dates stay at epoch.
    if ("active".equals(fieldName)) {
      object.active = jp.getValueAsBoolean();
    } else if ("created_at".equals(fieldName)) {
      object.created_at = LoganSquare.typeConverterFor(Date.class).parse(jp);
    } else if ("description".equals(fieldName)) {
      object.description = jp.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // getValueAsInt returns 0 for a value it cannot read as an int, such as null or a
      // non-numeric string.
      object.id = jp.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      object.name = jp.getValueAsString(null);
    } else if ("price".equals(fieldName)) {
      object.price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    } else if ("quantity".equals(fieldName)) {
      object.quantity = jp.getValueAsInt();
    } else if ("stock_id".equals(fieldName)) {
      object.stock_id = jp.getValueAsInt();
    } else if ("stock_item_brand_id".equals(fieldName)) {
      object.stock_item_brand_id = jp.getValueAsInt();
    } else if ("stock_item_brand_name".equals(fieldName)) {
      object.stock_item_brand_name = jp.getValueAsString(null);
    } else if ("stock_item_category_id".equals(fieldName)) {
      object.stock_item_category_id = jp.getValueAsInt();
    } else if ("stock_item_category_name".equals(fieldName)) {
      object.stock_item_category_name = jp.getValueAsString(null);
    } else if ("stock_name".equals(fieldName)) {
      object.stock_name = jp.getValueAsString(null);
    } else if ("total_price".equals(fieldName)) {
      object.total_price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jp);
    } else if ("unit".equals(fieldName)) {
      // The unit string must equal a Unit constant name exactly, case included, because valueOf
      // throws on anything else.
      object.unit = RU_SALON_MODEL_STOCK_STOCKITEM_UNITCONVERTER.parse(jp);
    } else if ("updated_at".equals(fieldName)) {
      object.updated_at = LoganSquare.typeConverterFor(Date.class).parse(jp);
    } else if ("vendor_code".equals(fieldName)) {
      object.vendor_code = jp.getValueAsString(null);
    }
  }

  @Override
  public void serialize(StockItem object, JsonGenerator jgen, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    jgen.writeBooleanField("active", object.active);
    // Null reference fields are left out of the output instead of being written as JSON null, so
    // parsing the output back gives them the constructor defaults.
    if (object.created_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.created_at, "created_at", true, jgen);
    }
    if (object.description != null) {
      jgen.writeStringField("description", object.description);
    }
    jgen.writeNumberField("id", object.id);
    if (object.name != null) {
      jgen.writeStringField("name", object.name);
    }
    if (object.price != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.price, "price", true, jgen);
    }
    jgen.writeNumberField("quantity", object.quantity);
    jgen.writeNumberField("stock_id", object.stock_id);
    jgen.writeNumberField("stock_item_brand_id", object.stock_item_brand_id);
    if (object.stock_item_brand_name != null) {
      jgen.writeStringField("stock_item_brand_name", object.stock_item_brand_name);
    }
    jgen.writeNumberField("stock_item_category_id", object.stock_item_category_id);
    if (object.stock_item_category_name != null) {
      jgen.writeStringField("stock_item_category_name", object.stock_item_category_name);
    }
    if (object.stock_name != null) {
      jgen.writeStringField("stock_name", object.stock_name);
    }
    if (object.total_price != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.total_price, "total_price", true, jgen);
    }
    RU_SALON_MODEL_STOCK_STOCKITEM_UNITCONVERTER.serialize(object.unit, "unit", true, jgen);
    if (object.updated_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.updated_at, "updated_at", true, jgen);
    }
    if (object.vendor_code != null) {
      jgen.writeStringField("vendor_code", object.vendor_code);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }

  private static final TypeConverter<BigDecimal> getBigDecimalConverter() {
    if (bigDecimalConverter == null) {
      bigDecimalConverter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return bigDecimalConverter;
  }

  private static final TypeConverter<Date> getDateConverter() {
    if (dateConverter == null) {
      dateConverter = LoganSquare.typeConverterFor(Date.class);
    }
    return dateConverter;
  }
}
