/*
 * Converts Master objects to and from JSON with LoganSquare's streaming Jackson API. parse walks
 * the tokens of one JSON object and hands each key to parseField, with the parser already on that
 * key's value. parseField fills the matching Master field, hands nested objects and lists to the
 * mappers of their own types, and maps enum strings through Master's converter classes. serialize
 * writes the fields back, leaving out null references and always writing primitives. Some keys
 * come from Master's helper methods, which supply defaults and can fill fields on the object while
 * it is written. The nested mappers and converters are static and shared by every call.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.dalvetix.model.master_notifications.NotificationSetting;

import helpers.ViewInflater;

public final class Master$$JsonObjectMapper extends JsonMapper<Master> {
  /**
   * Converter instances are created once and reused for every parse and serialize call. Master's
   * nested converter classes decide how empty or unknown strings map to enum values.
   */
  public static final Master.TariffConverter RU_SALON_MODEL_MASTER_TARIFFCONVERTER = new Master.TariffConverter();
  public static final Master.MarketplaceStatusConverter RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER = new Master.MarketplaceStatusConverter();
  public static final Master.BreakInitiatorConverter RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER = new Master.BreakInitiatorConverter();
  /**
   * Mappers for nested types are looked up once, when this class is initialized. parseField and
   * serialize then call them directly, with no lookup per call.
   */
  private static final JsonMapper<MasterSettings> RU_SALON_MODEL_MASTERSETTINGS__JSONOBJECTMAPPER = LoganSquare.mapperFor(MasterSettings.class);
  private static final JsonMapper<PrepaymentSettings> RU_SALON_MODEL_PREPAYMENTSETTINGS__JSONOBJECTMAPPER = LoganSquare.mapperFor(PrepaymentSettings.class);
  private static final JsonMapper<Place> RU_SALON_MODEL_PLACE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Place.class);
  private static final JsonMapper<Service> RU_SALON_MODEL_SERVICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Service.class);
  private static final JsonMapper<WorkSlots> RU_SALON_MODEL_WORKSLOTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(WorkSlots.class);
  private static final JsonMapper<Currency> RU_SALON_MODEL_CURRENCY__JSONOBJECTMAPPER = LoganSquare.mapperFor(Currency.class);
  private static final JsonMapper<MasterKind> RU_SALON_MODEL_MASTERKIND__JSONOBJECTMAPPER = LoganSquare.mapperFor(MasterKind.class);
  private static final JsonMapper<Metro> RU_SALON_MODEL_METRO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Metro.class);
  private static final JsonMapper<FixedSlots> RU_SALON_MODEL_FIXEDSLOTS__JSONOBJECTMAPPER = LoganSquare.mapperFor(FixedSlots.class);
  private static final JsonMapper<Photo> RU_SALON_MODEL_PHOTO__JSONOBJECTMAPPER = LoganSquare.mapperFor(Photo.class);

  private static TypeConverter<BigDecimal> java_math_BigDecimal_type_converter;

  private static TypeConverter<BigDecimal> getjava_math_BigDecimal_type_converter() {
    if (java_math_BigDecimal_type_converter == null) {
      java_math_BigDecimal_type_converter = LoganSquare.typeConverterFor(BigDecimal.class);
    }
    return java_math_BigDecimal_type_converter;
  }

  private static TypeConverter<Date> java_util_Date_type_converter;

  private static TypeConverter<Date> getjava_util_Date_type_converter() {
    if (java_util_Date_type_converter == null) {
      java_util_Date_type_converter = LoganSquare.typeConverterFor(Date.class);
    }
    return java_util_Date_type_converter;
  }

  private static TypeConverter<SmsSettings> ru_dalvetix_model_SmsSettings_type_converter;

  private static TypeConverter<SmsSettings> getru_salon_model_SmsSettings_type_converter() {
    if (ru_dalvetix_model_SmsSettings_type_converter == null) {
      ru_dalvetix_model_SmsSettings_type_converter = LoganSquare.typeConverterFor(SmsSettings.class);
    }
    return ru_dalvetix_model_SmsSettings_type_converter;
  }

  private static TypeConverter<NotificationSetting> ru_dalvetix_model_master_notifications_NotificationSetting_type_converter;

  private static TypeConverter<NotificationSetting> getru_salon_model_master_notifications_NotificationSetting_type_converter() {
    if (ru_dalvetix_model_master_notifications_NotificationSetting_type_converter == null) {
      ru_dalvetix_model_master_notifications_NotificationSetting_type_converter = LoganSquare.typeConverterFor(NotificationSetting.class);
    }
    return ru_dalvetix_model_master_notifications_NotificationSetting_type_converter;
  }

  /**
   * Returns null, not an empty Master, when the current value is not an object. A JSON null or an
   * array value is skipped and gives null, so callers must handle a null result.
   */
  @Override
  public Master parse(JsonParser jsonParser) throws IOException {
    Master instance = new Master();
    // A parser that has not been advanced yet has no current token, so it first steps onto the
    // value's opening token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key name, steps onto its value and passes both to parseField. The loop
    // ends at the object's closing brace.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren moves past any object or array value that parseField left unread, such as one
      // under an unknown key. The next nextToken then lands on the following key or on the closing
      // brace. It does nothing for scalar values.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Dispatches on the key. A key that matches no branch leaves the instance untouched, and parse
   * then skips its value. Primitive fields use Jackson's getValueAs methods, which give 0 or false
   * when the value is null or cannot be converted, so "id": null gives id 0. String fields pass
   * null as the default, so a JSON null leaves them null.
   */
  @Override
  public void parseField(Master instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("about".equals(fieldName)) {
      instance.about = jsonParser.getValueAsString(null);
    } else if ("account_balance".equals(fieldName)) {
      // Date and BigDecimal values go through whichever converter LoganSquare has registered for
      // that type, so their text format is decided there and not in this method.
      instance.account_balance = LoganSquare.typeConverterFor(BigDecimal.class).parse(jsonParser);
    } else if ("address".equals(fieldName)) {
      instance.address = jsonParser.getValueAsString(null);
    } else if ("allow_customers_to_book_after".equals(fieldName)) {
      instance.allow_customers_to_book_after = jsonParser.getValueAsInt();
    } else if ("allow_customers_to_book_for".equals(fieldName)) {
      instance.allow_customers_to_book_for = jsonParser.getValueAsInt();
    } else if ("avatar".equals(fieldName)) {
      instance.avatar = jsonParser.getValueAsString(null);
    } else if ("comment_to_marketplace_status".equals(fieldName)) {
      instance.comment_to_marketplace_status = jsonParser.getValueAsString(null);
    } else if ("country_code".equals(fieldName)) {
      instance.country_code = jsonParser.getValueAsString(null);
    } else if ("cover_photo".equals(fieldName)) {
      instance.cover_photo = jsonParser.getValueAsString(null);
    } else if ("currency".equals(fieldName)) {
      instance.currency = RU_SALON_MODEL_CURRENCY__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("current_tariff".equals(fieldName)) {
      // An empty or unknown tariff string becomes Tariff.none in Master.TariffConverter instead of
      // failing the parse.
      instance.current_tariff = RU_SALON_MODEL_MASTER_TARIFFCONVERTER.parse(jsonParser);
    } else if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
    } else if ("first_name".equals(fieldName)) {
      instance.first_name = jsonParser.getValueAsString(null);
    } else if ("galleries".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets the list to null rather than to
      // an empty list. Each element is parsed by the Photo mapper, which returns null for a null
      // entry. So [null, {...}] gives a two-element list whose first item is null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Photo> collection922 = new ArrayList<Photo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Photo item922 = RU_SALON_MODEL_PHOTO__JSONOBJECTMAPPER.parse(jsonParser);
          collection922.add(item922);
        }
        instance.galleries = collection922;
      } else {
        instance.galleries = null;
      }
    } else if ("generated_promocode".equals(fieldName)) {
      instance.generated_promocode = jsonParser.getValueAsString(null);
    } else if ("has_actual_schedule".equals(fieldName)) {
      // Boxed Boolean fields keep three states. A JSON null gives null, and any other value is
      // read with getValueAsBoolean. A field whose key is absent keeps Master's default, which is
      // null.
      instance.has_actual_schedule =  jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
    } else if ("has_vaccination_certificate".equals(fieldName)) {
      // Primitive booleans have no null state, so a JSON null here gives false.
      instance.has_vaccination_certificate = jsonParser.getValueAsBoolean();
    } else if ("hostMasterId".equals(fieldName)) {
      instance.hostMasterId = jsonParser.getValueAsInt();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("is_agree_to_integrate_with_avito".equals(fieldName)) {
      instance.is_agree_to_integrate_with_avito = jsonParser.getValueAsBoolean();
    } else if ("is_can_trial_enable".equals(fieldName)) {
      instance.is_can_trial_enable = jsonParser.getValueAsBoolean();
    } else if ("is_employer".equals(fieldName)) {
      instance.is_employer =  jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
    } else if ("is_phone_seen".equals(fieldName)) {
      instance.is_phone_seen = jsonParser.getValueAsBoolean();
    } else if ("is_phone_verified".equals(fieldName)) {
      instance.is_phone_verified = jsonParser.getValueAsBoolean();
    } else if ("is_pro".equals(fieldName)) {
      instance.is_pro = jsonParser.getValueAsBoolean();
    } else if ("is_receive_sms".equals(fieldName)) {
      instance.is_receive_sms = jsonParser.getValueAsBoolean();
    } else if ("is_service_outside_allowed".equals(fieldName)) {
      instance.is_service_outside_allowed =  jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
    } else if ("is_web_ordering".equals(fieldName)) {
      instance.is_web_ordering =  jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
    } else if ("last_name".equals(fieldName)) {
      instance.last_name = jsonParser.getValueAsString(null);
    } else if ("lat".equals(fieldName)) {
      // Coordinates are read as double and narrowed to float, which holds about seven significant
      // digits. A latitude sent with ten significant digits keeps only about the first seven.
      instance.lat = (float) jsonParser.getValueAsDouble();
    } else if ("lon".equals(fieldName)) {
      instance.lon = (float) jsonParser.getValueAsDouble();
    } else if ("loyalty_program_enabled".equals(fieldName)) {
      instance.loyalty_program_enabled = jsonParser.getValueAsBoolean();
    } else if ("marketplace_status".equals(fieldName)) {
      // Master.MarketplaceStatusConverter maps the text "unpayed" to not_payed. Any other unknown
      // status becomes out.
      instance.marketplace_status = RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER.parse(jsonParser);
    } else if ("masterNotificationsSettings".equals(fieldName)) {
      // Notification settings are parsed one element at a time through the converter registered
      // for NotificationSetting, not through a generated mapper. A non-array value gives null, as
      // with the other lists.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<NotificationSetting> collection933 = new ArrayList<NotificationSetting>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          NotificationSetting item933 = LoganSquare.typeConverterFor(NotificationSetting.class).parse(jsonParser);
          collection933.add(item933);
        }
        instance.masterNotificationsSettings = collection933;
      } else {
        instance.masterNotificationsSettings = null;
      }
    } else if ("masterSettings".equals(fieldName)) {
      instance.masterSettings = RU_SALON_MODEL_MASTERSETTINGS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("master_kinds".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<MasterKind> collection934 = new ArrayList<MasterKind>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          MasterKind item934 = RU_SALON_MODEL_MASTERKIND__JSONOBJECTMAPPER.parse(jsonParser);
          collection934.add(item934);
        }
        instance.master_kinds = collection934;
      } else {
        instance.master_kinds = null;
      }
    } else if ("metro_station".equals(fieldName)) {
      instance.metro_station = RU_SALON_MODEL_METRO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("moiprofi_link".equals(fieldName)) {
      instance.moiprofi_link = jsonParser.getValueAsString(null);
    } else if ("moiprofi_nickname".equals(fieldName)) {
      instance.moiprofi_nickname = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      // The raw value is stored in the name field. serialize does not write this field back under
      // the same key; it writes a name built from the first and last names instead.
      instance.name = jsonParser.getValueAsString(null);
    } else if ("paid_functions_premium_ends_at".equals(fieldName)) {
      instance.paid_functions_premium_ends_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("paid_functions_trial_ends_at".equals(fieldName)) {
      instance.paid_functions_trial_ends_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("phone".equals(fieldName)) {
      instance.phone = jsonParser.getValueAsString(null);
    } else if ("place".equals(fieldName)) {
      instance.place = RU_SALON_MODEL_PLACE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("prepayment".equals(fieldName)) {
      instance.prepayment = RU_SALON_MODEL_PREPAYMENTSETTINGS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("promocode_trial_ends_at".equals(fieldName)) {
      instance.promocode_trial_ends_at = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
    } else if ("public_work_slots".equals(fieldName)) {
      instance.public_work_slots = RU_SALON_MODEL_FIXEDSLOTS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("registration_status".equals(fieldName)) {
      instance.registration_status = jsonParser.getValueAsString(null);
    } else if ("reviews_average_rating".equals(fieldName)) {
      // The average rating is narrowed from double to float, like lat and lon.
      instance.reviews_average_rating = (float) jsonParser.getValueAsDouble();
    } else if ("reviews_count".equals(fieldName)) {
      instance.reviews_count = jsonParser.getValueAsInt();
    } else if ("reviews_satisfaction_percent".equals(fieldName)) {
      instance.reviews_satisfaction_percent = jsonParser.getValueAsInt();
    } else if ("services".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Service> collection947 = new ArrayList<Service>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Service item947 = RU_SALON_MODEL_SERVICE__JSONOBJECTMAPPER.parse(jsonParser);
          collection947.add(item947);
        }
        instance.services = collection947;
      } else {
        instance.services = null;
      }
    } else if ("services_from_employer".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Service> collection960 = new ArrayList<Service>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Service item960 = RU_SALON_MODEL_SERVICE__JSONOBJECTMAPPER.parse(jsonParser);
          collection960.add(item960);
        }
        instance.services_from_employer = collection960;
      } else {
        instance.services_from_employer = null;
      }
    } else if ("smsSettings".equals(fieldName)) {
      // SMS settings go through the converter registered for SmsSettings, the same one serialize
      // uses to write them back.
      instance.smsSettings = LoganSquare.typeConverterFor(SmsSettings.class).parse(jsonParser);
    } else if ("timebreak_duration".equals(fieldName)) {
      instance.timebreak_duration = (float) jsonParser.getValueAsDouble();
    } else if ("timebreak_enabled".equals(fieldName)) {
      instance.timebreak_enabled = jsonParser.getValueAsBoolean();
    } else if ("timebreak_initiator".equals(fieldName)) {
      // Null, empty or unknown values become BreakInitiator.none. A Master that never receives
      // this key keeps its default, any, so a missing key and a bad value end up different.
      instance.timebreak_initiator = RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER.parse(jsonParser);
    } else if ("unread_notifications_count".equals(fieldName)) {
      instance.unread_notifications_count = jsonParser.getValueAsInt();
    } else if ("website".equals(fieldName)) {
      instance.website = jsonParser.getValueAsString(null);
    } else if ("workSlots".equals(fieldName)) {
      instance.workSlots = RU_SALON_MODEL_WORKSLOTS__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  /**
   * With writeStartAndEnd false, only the key/value pairs are written, for a caller that has
   * already opened the enclosing object. Null reference fields are left out. Primitive fields are
   * always written, so a Master parsed without an id is written back with id 0. Several keys take
   * their value from Master's helper methods rather than from the raw fields.
   */
  @Override
  public void serialize(Master object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.about != null) {
      jsonGenerator.writeStringField("about", object.about);
    }
    if (object.account_balance != null) {
      LoganSquare.typeConverterFor(BigDecimal.class).serialize(object.account_balance, "account_balance", true, jsonGenerator);
    }
    if (object.address != null) {
      jsonGenerator.writeStringField("address", object.address);
    }
    jsonGenerator.writeNumberField("allow_customers_to_book_after", object.allow_customers_to_book_after);
    jsonGenerator.writeNumberField("allow_customers_to_book_for", object.allow_customers_to_book_for);
    if (object.avatar != null) {
      jsonGenerator.writeStringField("avatar", object.avatar);
    }
    if (object.comment_to_marketplace_status != null) {
      jsonGenerator.writeStringField("comment_to_marketplace_status", object.comment_to_marketplace_status);
    }
    if (object.country_code != null) {
      jsonGenerator.writeStringField("country_code", object.country_code);
    }
    if (object.cover_photo != null) {
      jsonGenerator.writeStringField("cover_photo", object.cover_photo);
    }
    // getCurrencyOrDefault never returns null, so currency is always written. When no currency is
    // set, the default Currency built by Master is written, and the field itself stays null.
    if (object.getCurrencyOrDefault() != null) {
      jsonGenerator.writeFieldName("currency");
      RU_SALON_MODEL_CURRENCY__JSONOBJECTMAPPER.serialize(object.getCurrencyOrDefault(), jsonGenerator, true);
    }
    // Written with no null check. current_tariff starts as Tariff.none, and the converter writes
    // the constant's name, so premium is written as "premium".
    RU_SALON_MODEL_MASTER_TARIFFCONVERTER.serialize(object.current_tariff, "current_tariff", true, jsonGenerator);
    if (object.email != null) {
      jsonGenerator.writeStringField("email", object.email);
    }
    if (object.first_name != null) {
      jsonGenerator.writeStringField("first_name", object.first_name);
    }
    // getGalleriesOrEmpty never returns null, so the galleries key is always written, as an empty
    // array when the field is null.
    List<Photo> lgalleries = object.getGalleriesOrEmpty();
    if (lgalleries != null) {
      Iterator iterator = ViewInflater.startListField(jsonGenerator, "galleries", lgalleries);
      while (iterator.hasNext()) {
        Photo element = (Photo) iterator.next();
        // Null entries are skipped. A list parsed from [null, {...}] is therefore written back
        // with one element.
        if (element != null) {
          RU_SALON_MODEL_PHOTO__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.generated_promocode != null) {
      jsonGenerator.writeStringField("generated_promocode", object.generated_promocode);
    }
    if (object.has_actual_schedule != null) {
      jsonGenerator.writeBooleanField("has_actual_schedule", object.has_actual_schedule);
    }
    jsonGenerator.writeBooleanField("has_vaccination_certificate", object.has_vaccination_certificate);
    jsonGenerator.writeNumberField("hostMasterId", object.hostMasterId);
    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeBooleanField("is_agree_to_integrate_with_avito", object.is_agree_to_integrate_with_avito);
    jsonGenerator.writeBooleanField("is_can_trial_enable", object.is_can_trial_enable);
    if (object.is_employer != null) {
      jsonGenerator.writeBooleanField("is_employer", object.is_employer);
    }
    jsonGenerator.writeBooleanField("is_phone_seen", object.is_phone_seen);
    jsonGenerator.writeBooleanField("is_phone_verified", object.is_phone_verified);
    jsonGenerator.writeBooleanField("is_pro", object.is_pro);
    jsonGenerator.writeBooleanField("is_receive_sms", object.is_receive_sms);
    if (object.is_service_outside_allowed != null) {
      jsonGenerator.writeBooleanField("is_service_outside_allowed", object.is_service_outside_allowed);
    }
    if (object.is_web_ordering != null) {
      jsonGenerator.writeBooleanField("is_web_ordering", object.is_web_ordering);
    }
    if (object.last_name != null) {
      jsonGenerator.writeStringField("last_name", object.last_name);
    }
    jsonGenerator.writeNumberField("lat", object.lat);
    jsonGenerator.writeNumberField("lon", object.lon);
    jsonGenerator.writeBooleanField("loyalty_program_enabled", object.loyalty_program_enabled);
    RU_SALON_MODEL_MASTER_MARKETPLACESTATUSCONVERTER.serialize(object.marketplace_status, "marketplace_status", true, jsonGenerator);
    // Reading through the getter has side effects. A null or empty list, or one whose first item
    // has another type, starts a notification-settings load request and is written as an empty
    // array. The request's callbacks leave this Master unchanged.
    ArrayList<NotificationSetting> lm_masterNotificationsSettings = object.getMasterNotificationsSettings();
    if (lm_masterNotificationsSettings != null) {
      Iterator iterator = ViewInflater.startArrayListField(jsonGenerator, "masterNotificationsSettings", lm_masterNotificationsSettings);
      while (iterator.hasNext()) {
        NotificationSetting element = (NotificationSetting) iterator.next();
        if (element != null) {
          // Inside the array each element is written without a field name, which is why the name
          // is null and the flag is false.
          LoganSquare.typeConverterFor(NotificationSetting.class).serialize(element, null, false, jsonGenerator);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.masterSettings != null) {
      jsonGenerator.writeFieldName("masterSettings");
      RU_SALON_MODEL_MASTERSETTINGS__JSONOBJECTMAPPER.serialize(object.masterSettings, jsonGenerator, true);
    }
    // Unlike galleries, master_kinds, services and services_from_employer are read straight from
    // the fields and are left out entirely when null.
    List<MasterKind> lmaster_kinds = object.master_kinds;
    if (lmaster_kinds != null) {
      Iterator iterator = ViewInflater.startListField(jsonGenerator, "master_kinds", lmaster_kinds);
      while (iterator.hasNext()) {
        MasterKind element = (MasterKind) iterator.next();
        if (element != null) {
          RU_SALON_MODEL_MASTERKIND__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.metro_station != null) {
      jsonGenerator.writeFieldName("metro_station");
      RU_SALON_MODEL_METRO__JSONOBJECTMAPPER.serialize(object.metro_station, jsonGenerator, true);
    }
    if (object.moiprofi_link != null) {
      jsonGenerator.writeStringField("moiprofi_link", object.moiprofi_link);
    }
    if (object.moiprofi_nickname != null) {
      jsonGenerator.writeStringField("moiprofi_nickname", object.moiprofi_nickname);
    }
    // The name key carries getName(), which is built from first_name and last_name and is never
    // null. It is not the name field that parseField fills. A master with first_name "A",
    // last_name "B" and name "Salon" is written with name "A B".
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    // Each date is written by the registered Date converter and only when it is set, so a missing
    // date simply has no key.
    if (object.paid_functions_premium_ends_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.paid_functions_premium_ends_at, "paid_functions_premium_ends_at", true, jsonGenerator);
    }
    if (object.paid_functions_trial_ends_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.paid_functions_trial_ends_at, "paid_functions_trial_ends_at", true, jsonGenerator);
    }
    if (object.phone != null) {
      jsonGenerator.writeStringField("phone", object.phone);
    }
    if (object.place != null) {
      jsonGenerator.writeFieldName("place");
      RU_SALON_MODEL_PLACE__JSONOBJECTMAPPER.serialize(object.place, jsonGenerator, true);
    }
    if (object.prepayment != null) {
      jsonGenerator.writeFieldName("prepayment");
      RU_SALON_MODEL_PREPAYMENTSETTINGS__JSONOBJECTMAPPER.serialize(object.prepayment, jsonGenerator, true);
    }
    if (object.promocode_trial_ends_at != null) {
      LoganSquare.typeConverterFor(Date.class).serialize(object.promocode_trial_ends_at, "promocode_trial_ends_at", true, jsonGenerator);
    }
    if (object.public_work_slots != null) {
      jsonGenerator.writeFieldName("public_work_slots");
      RU_SALON_MODEL_FIXEDSLOTS__JSONOBJECTMAPPER.serialize(object.public_work_slots, jsonGenerator, true);
    }
    if (object.registration_status != null) {
      jsonGenerator.writeStringField("registration_status", object.registration_status);
    }
    jsonGenerator.writeNumberField("reviews_average_rating", object.reviews_average_rating);
    jsonGenerator.writeNumberField("reviews_count", object.reviews_count);
    jsonGenerator.writeNumberField("reviews_satisfaction_percent", object.reviews_satisfaction_percent);
    List<Service> lservices = object.services;
    if (lservices != null) {
      Iterator iterator = ViewInflater.startListField(jsonGenerator, "services", lservices);
      while (iterator.hasNext()) {
        Service element = (Service) iterator.next();
        if (element != null) {
          RU_SALON_MODEL_SERVICE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    List<Service> lservices_from_employer = object.services_from_employer;
    if (lservices_from_employer != null) {
      Iterator iterator = ViewInflater.startListField(jsonGenerator, "services_from_employer", lservices_from_employer);
      while (iterator.hasNext()) {
        Service element = (Service) iterator.next();
        if (element != null) {
          RU_SALON_MODEL_SERVICE__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // getOrCreateSmsSettings stores a new SmsSettings on the master when none is set. Serializing
    // can therefore change the object, and smsSettings is always written.
    if (object.getOrCreateSmsSettings() != null) {
      LoganSquare.typeConverterFor(SmsSettings.class).serialize(object.getOrCreateSmsSettings(), "smsSettings", true, jsonGenerator);
    }
    jsonGenerator.writeNumberField("timebreak_duration", object.timebreak_duration);
    jsonGenerator.writeBooleanField("timebreak_enabled", object.timebreak_enabled);
    // Written without a null check. The field starts as any, and the converter writes the
    // constant's name.
    RU_SALON_MODEL_MASTER_BREAKINITIATORCONVERTER.serialize(object.timebreak_initiator, "timebreak_initiator", true, jsonGenerator);
    jsonGenerator.writeNumberField("unread_notifications_count", object.unread_notifications_count);
    if (object.website != null) {
      jsonGenerator.writeStringField("website", object.website);
    }
    if (object.workSlots != null) {
      jsonGenerator.writeFieldName("workSlots");
      RU_SALON_MODEL_WORKSLOTS__JSONOBJECTMAPPER.serialize(object.workSlots, jsonGenerator, true);
    }
    // The object is closed only when this call opened it, so the caller's own object stays open
    // for it to close.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
