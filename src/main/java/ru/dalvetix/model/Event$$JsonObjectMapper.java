/*
 * Maps Event objects to and from JSON with Jackson's streaming generator and parser, under the
 * LoganSquare JsonMapper contract. serialize writes one key per Event field. Null references and
 * null list elements are left out, while primitives and enum fields are written on every call.
 * parse consumes one JSON object, dispatching each key to parseField, which fills the matching
 * field of a fresh Event. Nested objects and list elements are delegated to the mappers of their
 * own classes, resolved once when the class loads. Enums, BigDecimal, Date and SmsSettings go
 * through type converters.
 */
package ru.dalvetix.model;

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

import ru.dalvetix.model.stock.MovementItem;

@SuppressWarnings("unchecked")
public final class Event$$JsonObjectMapper extends JsonMapper<Event>
{
  private static TypeConverter<BigDecimal> bigDecimalConverter = null;
  private static TypeConverter<Date> dateConverter = null;
  private static TypeConverter<Event.EventRole> eventRoleConverter = null;

  /**
   * Stateless string converters taken from Event and SmsSettings; one instance of each serves
   * every serialize and parse call.
   */
  public final static SmsSettings.SmsSettingsConverter RU_SALON_MODEL_SMSSETTINGS_SMSSETTINGSCONVERTER = new SmsSettings.SmsSettingsConverter();
  public final static Event.EventStateConverter RU_SALON_MODEL_EVENT_EVENTSTATECONVERTER = new Event.EventStateConverter();
  public final static Event.EventTypeConverter RU_SALON_MODEL_EVENT_EVENTTYPECONVERTER = new Event.EventTypeConverter();
  public final static Event.EventPaymentStatusConverter RU_SALON_MODEL_EVENT_EVENTPAYMENTSTATUSCONVERTER = new Event.EventPaymentStatusConverter();
  public final static Event.PriceModifierTypeConverter RU_SALON_MODEL_EVENT_PRICEMODIFIERTYPECONVERTER = new Event.PriceModifierTypeConverter();
  /**
   * Nested mappers are looked up once in LoganSquare when the class initializes. Both directions
   * then reuse them for single nested objects and for the elements of the prepayment,
   * stock_movements, contact, event_services and images_links data.
   */
  private final static JsonMapper<PrepaymentSettings.PaymentSetting> RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER = LoganSquare.mapperFor(PrepaymentSettings.PaymentSetting.class);
  private final static JsonMapper<MovementItem> RU_SALON_MODEL_STOCK_MOVEMENTITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(MovementItem.class);
  private final static JsonMapper<Contact> RU_SALON_MODEL_CONTACT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Contact.class);
  private final static JsonMapper<EventService> RU_SALON_MODEL_EVENTSERVICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(EventService.class);
  private final static JsonMapper<Photo> RU_SALON_MODEL_PHOTO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Photo.class);

  @Override
  public void serialize(Event object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException
  {
    // Passing false lets a caller write Event's keys into an object it has already opened. The
    // closing brace at the end obeys the same flag, so the braces stay balanced either way.
    if ( writeStartAndEnd ) 
    {
      generator.writeStartObject();
    }
    // A null list omits the key entirely, and null elements are skipped. A list parsed from [a,
    // null] is therefore written back as [a].
    if (object.approved_by != null)
    {
      // ViewInflater.writeArrayStart supplies the iterator for the elements, and writeEndArray
      // closes the array under the approved_by key given to it.
      Iterator<Event.EventRole> it = ViewInflater.writeArrayStart(generator, "approved_by", object.approved_by);
      while (it.hasNext())
      {
        Event.EventRole _item;
        _item = it.next();
        if(_item!=null) {
          // Here the field name is null and the write-name flag is false, so the converter emits a
          // bare value inside the array. The converter is fetched from LoganSquare's registry on
          // each element.
          LoganSquare.typeConverterFor(Event.EventRole.class).serialize(_item, null, false, generator);
        }
      }
      generator.writeEndArray();
    }

    if (object.bonus_points != null)
    {
      // BigDecimal fields are written through the registered BigDecimal converter under their own
      // key, and only when non-null.
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.bonus_points, "bonus_points", true, generator);
    }

    if (object.bonus_points_given_to_customer != null)
    {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.bonus_points_given_to_customer, "bonus_points_given_to_customer", true, generator);
    }

    if (object.bonus_points_will_be_given_to_customer != null)
    {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.bonus_points_will_be_given_to_customer, "bonus_points_will_be_given_to_customer", true, generator);
    }

    // Primitive booleans and numbers have no null state, so they are written on every call,
    // including false and 0.
    generator.writeBooleanField("can_be_disputed_by_customer", object.can_be_disputed_by_customer);
    if (object.chain_source != null)
    {
      generator.writeStringField("chain_source", object.chain_source);
    }

    if (object.color != null)
    {
      generator.writeStringField("color", object.color);
    }

    // getTrimmedComment turns a null comment into an empty string, so the comment key is written
    // on every call. Its text is trimmed: a stored "  hi " goes out as "hi", while parseField
    // keeps the raw text.
    if (object.getTrimmedComment()!= null)
    {
      generator.writeStringField("comment", object.getTrimmedComment());
    }

    if (object.confirmed != null)
    {
      generator.writeFieldName("confirmed");
      generator.writeStartArray();

      // The confirmed array is a plain String[]. It is walked directly, and null entries are
      // dropped in the same way as in the list fields.
      for (String _item : object.confirmed) 
      {
        if (_item != null) 
        {
          generator.writeString(_item);
        }
      }

      generator.writeEndArray();
    }

    if (object.contact != null)
    {
      generator.writeFieldName("contact");
      // The contact is written as a full nested object with its own braces, hence the true flag.
      RU_SALON_MODEL_CONTACT__JSONOBJECTMAPPER.serialize(object.contact, generator, true);
    }

    if (object.createAmount != null)
    {
      // The Java field createAmount travels under the JSON key "amount", the same key parseField
      // reads back into it.
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.createAmount, "amount", true, generator);
    }

    // customer_id and the other int ids are written as plain numbers, whatever their value.
    generator.writeNumberField("customer_id", object.customer_id);
    if (object.date != null)
    {
      LoganSquare.typeConverterFor(Date.class).serialize(object.date, "date", true, generator);
    }

    generator.writeBooleanField("disputed_by_customer", object.disputed_by_customer);
    // duration, end_slot and start_slot are floats holding hours. For example, 1.5 is written as
    // 1.5, not as minutes.
    generator.writeNumberField("duration", object.duration);
    generator.writeNumberField("employer_id", object.employer_id);
    generator.writeNumberField("end_slot", object.end_slot);
    if (object.event_services != null)
    {
      Iterator<EventService> it = ViewInflater.writeArrayStart(generator, "event_services", object.event_services);
      while (it.hasNext())
      {
        EventService _item;
        _item = it.next();
        if(_item!=null) {
          RU_SALON_MODEL_EVENTSERVICE__JSONOBJECTMAPPER.serialize(_item, generator, true);
        }
      }
      generator.writeEndArray();
    }

    if (object.google_calendar_event_id != null)
    {
      generator.writeStringField("google_calendar_event_id", object.google_calendar_event_id);
    }

    // id is written even when it still holds Event.INVALID_ID (-1) for an event not yet known to
    // the server.
    generator.writeNumberField("id", object.id);
    if (object.images != null)
    {
      Iterator<Integer> it = ViewInflater.writeArrayStart(generator, "images", object.images);
      while (it.hasNext())
      {
        Integer _item;
        _item = it.next();
        if(_item!=null) {
          // Each non-null Integer is unboxed and written as a JSON number.
          generator.writeNumber(_item.intValue());
        }
      }
      generator.writeEndArray();
    }

    if (object.images_links != null)
    {
      Iterator<Photo> it = ViewInflater.writeArrayStart(generator, "images_links", object.images_links);
      while (it.hasNext())
      {
        Photo _item;
        _item = it.next();
        if(_item!=null) {
          RU_SALON_MODEL_PHOTO__JSONOBJECTMAPPER.serialize(_item, generator, true);
        }
      }
      generator.writeEndArray();
    }

    generator.writeBooleanField("is_cal_sync", object.is_cal_sync);
    generator.writeBooleanField("is_first_by_new_consumer", object.is_first_by_new_consumer);
    generator.writeBooleanField("is_paid_conversion", object.is_paid_conversion);
    // Enum fields go through Event's string converters, which write the constant's name. For
    // example, EventType.busy becomes "busy".
    RU_SALON_MODEL_EVENT_EVENTTYPECONVERTER.serialize(object.kind, "kind", true, generator);
    generator.writeNumberField("master_id", object.master_id);
    generator.writeNumberField("original_event_id", object.original_event_id);
    generator.writeNumberField("owner_id", object.owner_id);
    generator.writeBooleanField("participates_in_loyalty_program", object.participates_in_loyalty_program);
    generator.writeNumberField("payment_purpose_id", object.payment_purpose_id);
    RU_SALON_MODEL_EVENT_EVENTPAYMENTSTATUSCONVERTER.serialize(object.payment_status, "payment_status", true, generator);
    if (object.prepayment != null)
    {
      generator.writeFieldName("prepayment");
      // prepayment is written as a nested object by the PaymentSetting mapper, only when present.
      RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER.serialize(object.prepayment, generator, true);
    }

    RU_SALON_MODEL_EVENT_PRICEMODIFIERTYPECONVERTER.serialize(object.price_buff_kind, "price_buff_kind", true, generator);
    if (object.promocode != null)
    {
      generator.writeStringField("promocode", object.promocode);
    }

    if (object.promocode_description != null)
    {
      generator.writeStringField("promocode_description", object.promocode_description);
    }

    generator.writeNumberField("promocode_discount", object.promocode_discount);
    if (object.received_money != null)
    {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.received_money, "received_money", true, generator);
    }

    if (object.received_money_info_from_customer != null)
    {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.received_money_info_from_customer, "received_money_info_from_customer", true, generator);
    }

    // Both reminder lists share one SmsSettingsConverter instance and differ only in the key they
    // are written under.
    RU_SALON_MODEL_SMSSETTINGS_SMSSETTINGSCONVERTER.serialize(object.remind_start_settings_for_customer, "remind_start_settings_for_customer", true, generator);
    RU_SALON_MODEL_SMSSETTINGS_SMSSETTINGSCONVERTER.serialize(object.remind_start_settings_for_master, "remind_start_settings_for_master", true, generator);
    generator.writeNumberField("start_slot", object.start_slot);
    RU_SALON_MODEL_EVENT_EVENTSTATECONVERTER.serialize(object.state, "state", true, generator);
    if (object.stock_movements != null)
    {
      Iterator<MovementItem> it = ViewInflater.writeArrayStart(generator, "stock_movements", object.stock_movements);
      while (it.hasNext())
      {
        MovementItem _item;
        _item = it.next();
        if(_item!=null) {
          // Stock movement items are written as full objects by the MovementItem mapper; null
          // items are skipped.
          RU_SALON_MODEL_STOCK_MOVEMENTITEM__JSONOBJECTMAPPER.serialize(_item, generator, true);
        }
      }
      generator.writeEndArray();
    }

    // The boolean thanks_to_moiprofi is written as-is, including false.
    generator.writeBooleanField("thanks_to_moiprofi", object.thanks_to_moiprofi);
    if (object.total_price != null)
    {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.total_price, "total_price", true, generator);
    }

    if (object.total_price_with_discount != null)
    {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.total_price_with_discount, "total_price_with_discount", true, generator);
    }

    // Closes the object only if this call opened it.
    if ( writeStartAndEnd ) 
    {
      generator.writeEndObject();
    }
  }

  private static final TypeConverter<BigDecimal> getBigDecimalConverter()
  {
    if (bigDecimalConverter == null)
    {
      bigDecimalConverter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return bigDecimalConverter;
  }
  private static final TypeConverter<Date> getDateConverter()
  {
    if (dateConverter == null)
    {
      dateConverter = LoganSquare.typeConverterFor(Date.class);
    }
    return dateConverter;
  }
  private static final TypeConverter<Event.EventRole> getEventRoleConverter()
  {
    if (eventRoleConverter == null)
    {
      eventRoleConverter = LoganSquare.typeConverterFor(Event.EventRole.class);
    }
    return eventRoleConverter;
  }
  @Override
  public Event parse(JsonParser jsonParser) throws IOException
  {
    // A new Event starts with its field initializers. These include the current date, kind event,
    // state invalid, empty lists and zero prices, and any key missing from the JSON keeps that
    // default.
    Event instance = new Event();
    // A parser that has not been advanced yet has no current token. It is moved onto the first
    // token so the object check below sees real input.
    if (jsonParser.getCurrentToken() == null) 
    {
      jsonParser.nextToken();
    }

    // Anything other than an object, such as a JSON null or an array, is skipped whole and yields
    // a null Event. The nested mappers rely on this when they meet null elements.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) 
    {
      jsonParser.skipChildren();
      return null;
    }

    // Each pass is positioned on a field name. Reading the name and then stepping once moves onto
    // that field's value.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) 
    {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For scalar values and for arrays that parseField has fully read, this does nothing. For
      // unknown keys it skips a nested object or array, so the loop resumes at the next field
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Event instance, String fieldName, JsonParser jsonParser) throws IOException
  {
    // Keys are matched by exact string comparison. A key that matches no branch leaves the
    // instance untouched, and the caller's skipChildren discards its value.
    if ("approved_by".equals(fieldName)) 
    {
      // Any value other than an array, including JSON null, sets the list to null rather than
      // leaving the empty default.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) 
      {
        ArrayList<Event.EventRole> collection1 = new ArrayList<Event.EventRole>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) 
        {
          Event.EventRole collection1_item;
          // Each element is parsed by the registered EventRole converter, and whatever it returns
          // is added as is.
          collection1_item = LoganSquare.typeConverterFor(Event.EventRole.class).parse(jsonParser);
          collection1.add(collection1_item);
        }
        instance.approved_by = collection1;

      }
      else 
      {
        instance.approved_by = null;
      }

    }
    else if ("bonus_points".equals(fieldName)) 
    {
      instance.bonus_points = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
    else if ("bonus_points_given_to_customer".equals(fieldName)) 
    {
      instance.bonus_points_given_to_customer = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
    else if ("bonus_points_will_be_given_to_customer".equals(fieldName)) 
    {
      instance.bonus_points_will_be_given_to_customer = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
    else if ("can_be_disputed_by_customer".equals(fieldName)) 
    {
      // Jackson's getValueAsBoolean yields false for JSON null and for values it cannot coerce.
      instance.can_be_disputed_by_customer = jsonParser.getValueAsBoolean();

    }
    else if ("chain_source".equals(fieldName)) 
    {
      // getValueAsString(null) returns null for a JSON null or a non-scalar value, so the field is
      // cleared rather than set to an empty string.
      instance.chain_source = jsonParser.getValueAsString(null);

    }
    else if ("color".equals(fieldName)) 
    {
      instance.color = jsonParser.getValueAsString(null);

    }
    else if ("comment".equals(fieldName)) 
    {
      // The raw comment is stored untrimmed; only serialize trims it.
      instance.comment = jsonParser.getValueAsString(null);

    }
    else if ("confirmed".equals(fieldName)) 
    {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) 
      {
        ArrayList<String> container1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) 
        {
          String container1_item;
          container1_item = jsonParser.getValueAsString(null);
          container1.add(container1_item);
        }
        // The strings are collected into a growable list first because the array length is unknown
        // until END_ARRAY. They are then copied into an exact-size array.
        instance.confirmed = container1.toArray(new String[container1.size()]);

      }
      else 
      {
        instance.confirmed = null;
      }

    }
    else if ("contact".equals(fieldName)) 
    {
      // Returns null when the value is not an object, clearing the contact.
      instance.contact = RU_SALON_MODEL_CONTACT__JSONOBJECTMAPPER.parse(jsonParser);

    }
    else if ("amount".equals(fieldName)) 
    {
      // Reads the JSON key "amount" into createAmount, matching the key serialize writes.
      instance.createAmount = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
    else if ("customer_id".equals(fieldName)) 
    {
      // getValueAsInt returns 0 for JSON null or text that is not a number, so a missing customer
      // reads as 0.
      instance.customer_id = jsonParser.getValueAsInt();

    }
    else if ("date".equals(fieldName)) 
    {
      instance.date = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);

    }
    else if ("disputed_by_customer".equals(fieldName)) 
    {
      instance.disputed_by_customer = jsonParser.getValueAsBoolean();

    }
    else if ("duration".equals(fieldName)) 
    {
      // The double from JSON is narrowed to float, so digits beyond float precision are lost. For
      // example, 1.1 is stored as the nearest float.
      instance.duration = (float)jsonParser.getValueAsDouble();

    }
    else if ("employer_id".equals(fieldName)) 
    {
      instance.employer_id = jsonParser.getValueAsInt();

    }
    else if ("end_slot".equals(fieldName)) 
    {
      instance.end_slot = (float)jsonParser.getValueAsDouble();

    }
    else if ("event_services".equals(fieldName)) 
    {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) 
      {
        ArrayList<EventService> collection2 = new ArrayList<EventService>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) 
        {
          EventService collection2_item;
          // A JSON null element makes the nested mapper return null, which is kept in the list,
          // unlike in serialize.
          collection2_item = RU_SALON_MODEL_EVENTSERVICE__JSONOBJECTMAPPER.parse(jsonParser);
          collection2.add(collection2_item);
        }
        instance.event_services = collection2;

      }
      else 
      {
        instance.event_services = null;
      }

    }
    else if ("google_calendar_event_id".equals(fieldName)) 
    {
      instance.google_calendar_event_id = jsonParser.getValueAsString(null);

    }
    else if ("id".equals(fieldName)) 
    {
      instance.id = jsonParser.getValueAsInt();

    }
    else if ("images".equals(fieldName)) 
    {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) 
      {
        ArrayList<Integer> collection3 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) 
        {
          Integer collection3_item;
          // A JSON null is checked for explicitly, because getValueAsInt alone would turn it into
          // 0.
          collection3_item = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL)  ? null : Integer.valueOf(jsonParser.getValueAsInt());
          collection3.add(collection3_item);
        }
        instance.images = collection3;

      }
      else 
      {
        instance.images = null;
      }

    }
    else if ("images_links".equals(fieldName)) 
    {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) 
      {
        ArrayList<Photo> collection4 = new ArrayList<Photo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) 
        {
          Photo collection4_item;
          collection4_item = RU_SALON_MODEL_PHOTO__JSONOBJECTMAPPER.parse(jsonParser);
          collection4.add(collection4_item);
        }
        instance.images_links = collection4;

      }
      else 
      {
        instance.images_links = null;
      }

    }
    else if ("is_cal_sync".equals(fieldName)) 
    {
      instance.is_cal_sync = jsonParser.getValueAsBoolean();

    }
    else if ("is_first_by_new_consumer".equals(fieldName)) 
    {
      instance.is_first_by_new_consumer = jsonParser.getValueAsBoolean();

    }
    else if ("is_paid_conversion".equals(fieldName)) 
    {
      instance.is_paid_conversion = jsonParser.getValueAsBoolean();

    }
    else if ("kind".equals(fieldName)) 
    {
      // EventTypeConverter uses valueOf, so an unknown kind name throws IllegalArgumentException
      // out of parse.
      instance.kind = RU_SALON_MODEL_EVENT_EVENTTYPECONVERTER.parse(jsonParser);

    }
    else if ("master_id".equals(fieldName)) 
    {
      instance.master_id = jsonParser.getValueAsInt();

    }
    else if ("original_event_id".equals(fieldName)) 
    {
      instance.original_event_id = jsonParser.getValueAsInt();

    }
    else if ("owner_id".equals(fieldName)) 
    {
      instance.owner_id = jsonParser.getValueAsInt();

    }
    else if ("participates_in_loyalty_program".equals(fieldName)) 
    {
      instance.participates_in_loyalty_program = jsonParser.getValueAsBoolean();

    }
    else if ("payment_purpose_id".equals(fieldName)) 
    {
      instance.payment_purpose_id = jsonParser.getValueAsInt();

    }
    else if ("payment_status".equals(fieldName)) 
    {
      // EventPaymentStatusConverter catches unknown names and yields null instead of throwing.
      instance.payment_status = RU_SALON_MODEL_EVENT_EVENTPAYMENTSTATUSCONVERTER.parse(jsonParser);

    }
    else if ("prepayment".equals(fieldName)) 
    {
      instance.prepayment = RU_SALON_MODEL_PREPAYMENTSETTINGS_PAYMENTSETTING__JSONOBJECTMAPPER.parse(jsonParser);

    }
    else if ("price_buff_kind".equals(fieldName)) 
    {
      instance.price_buff_kind = RU_SALON_MODEL_EVENT_PRICEMODIFIERTYPECONVERTER.parse(jsonParser);

    }
    else if ("promocode".equals(fieldName)) 
    {
      instance.promocode = jsonParser.getValueAsString(null);

    }
    else if ("promocode_description".equals(fieldName)) 
    {
      instance.promocode_description = jsonParser.getValueAsString(null);

    }
    else if ("promocode_discount".equals(fieldName)) 
    {
      instance.promocode_discount = jsonParser.getValueAsInt();

    }
    else if ("received_money".equals(fieldName)) 
    {
      instance.received_money = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
    else if ("received_money_info_from_customer".equals(fieldName)) 
    {
      instance.received_money_info_from_customer = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
    else if ("remind_start_settings_for_customer".equals(fieldName)) 
    {
      // Both reminder keys are parsed by the shared SmsSettingsConverter.
      instance.remind_start_settings_for_customer = RU_SALON_MODEL_SMSSETTINGS_SMSSETTINGSCONVERTER.parse(jsonParser);

    }
    else if ("remind_start_settings_for_master".equals(fieldName)) 
    {
      instance.remind_start_settings_for_master = RU_SALON_MODEL_SMSSETTINGS_SMSSETTINGSCONVERTER.parse(jsonParser);

    }
    else if ("start_slot".equals(fieldName)) 
    {
      instance.start_slot = (float)jsonParser.getValueAsDouble();

    }
    else if ("state".equals(fieldName)) 
    {
      // As with kind, an unknown state name throws from EventState.valueOf.
      instance.state = RU_SALON_MODEL_EVENT_EVENTSTATECONVERTER.parse(jsonParser);

    }
    else if ("stock_movements".equals(fieldName)) 
    {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) 
      {
        ArrayList<MovementItem> collection5 = new ArrayList<MovementItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) 
        {
          MovementItem collection5_item;
          // Stock movement elements keep JSON nulls as null entries.
          collection5_item = RU_SALON_MODEL_STOCK_MOVEMENTITEM__JSONOBJECTMAPPER.parse(jsonParser);
          collection5.add(collection5_item);
        }
        instance.stock_movements = collection5;

      }
      else 
      {
        instance.stock_movements = null;
      }

    }
    else if ("thanks_to_moiprofi".equals(fieldName)) 
    {
      // The boolean is coerced in the same way as the other flags.
      instance.thanks_to_moiprofi = jsonParser.getValueAsBoolean();

    }
    else if ("total_price".equals(fieldName)) 
    {
      instance.total_price = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
    else if ("total_price_with_discount".equals(fieldName)) 
    {
      // Like the other BigDecimal keys, this goes through the registered converter, and an absent
      // key leaves the BigDecimal.ZERO default.
      instance.total_price_with_discount = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);

    }
  }
}
