/*
 * Converts Contact objects to and from JSON with a Jackson streaming parser and generator, one
 * field at a time. parse walks the tokens of one object and hands each field name to parseField.
 * parseField assigns the matching Contact field and hands nested objects and list elements to the
 * mappers held in the static fields. serialize writes the same keys back and leaves out most null
 * values. The two sides are not exact mirrors, because some values are normalised on the way out,
 * so a parse-serialize-parse round trip can turn a null into false or an empty string.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import ru.dalvetix.model.customergroups.CustomerGroup;

public final class Contact$$JsonObjectMapper extends JsonMapper<Contact> {
    /**
     * The nested mappers are fetched from LoganSquare once, when this class is initialised, and
     * every parse and serialize call shares them. Each one handles one nested type, either as a
     * plain field or as the element type of a list.
     */
    private static final JsonMapper<Contact.CoverPhotoVersions> COVER_PHOTO_VERSIONS_MAPPER =
            LoganSquare.mapperFor(Contact.CoverPhotoVersions.class);
    private static final JsonMapper<Place> PLACE_MAPPER =
            LoganSquare.mapperFor(Place.class);
    private static final JsonMapper<ContactService> CONTACT_SERVICE_MAPPER =
            LoganSquare.mapperFor(ContactService.class);
    private static final JsonMapper<CustomerGroup> CUSTOMER_GROUP_MAPPER =
            LoganSquare.mapperFor(CustomerGroup.class);
    private static final JsonMapper<LoyaltyProgram> LOYALTY_PROGRAM_MAPPER =
            LoganSquare.mapperFor(LoyaltyProgram.class);
    private static final JsonMapper<MasterKind> MASTER_KIND_MAPPER =
            LoganSquare.mapperFor(MasterKind.class);
    private static final JsonMapper<Contact.AvatarVersions> AVATAR_VERSIONS_MAPPER =
            LoganSquare.mapperFor(Contact.AvatarVersions.class);
    private static final JsonMapper<Photo> PHOTO_MAPPER =
            LoganSquare.mapperFor(Photo.class);

    /**
     * Filled lazily by getDateTypeConverter and kept for later calls; being static, it is shared
     * by every instance of this mapper.
     */
    private static TypeConverter<Date> dateTypeConverter;

    @Override
    public Contact parse(JsonParser jsonParser) throws IOException {
        Contact instance = new Contact();
        // A fresh parser has no current token yet, so it is advanced onto the first one. When this
        // is called for a nested value, the parser already sits on that value's token and is not
        // moved.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Anything but an object, for example a JSON null or a string, yields null. When the value
        // is an array, skipChildren steps over all of it, so the caller's parser stays in step.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass reads one field: the first nextToken lands on the field name and the second on
        // its value. The loop stops on this object's END_OBJECT, which stays the current token for
        // the caller.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Suppose parseField did not consume a nested object or array, for example for an
            // unknown key like "extra": {"a": 1}. Then skipChildren jumps to the closing token, so
            // the next nextToken finds the following field name. On scalars, and on values a
            // nested mapper or list loop already consumed, it does nothing.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Contact instance, String fieldName, JsonParser
            jsonParser) throws IOException {
        // The key is compared with each known name in turn, and the value is read at the parser's
        // current token; an unknown key falls through and leaves the instance unchanged.
        // getValueAsString(null) gives null for a JSON null, object or array, and the text form of
        // other scalars, so "note": 123 is stored as the string "123".
        if ("about".equals(fieldName)) {
            instance.about = jsonParser.getValueAsString(null);
        } else if ("active".equals(fieldName)) {
            // Nullable Boolean fields check for VALUE_NULL first, so a JSON null stays null
            // instead of becoming false. getValueAsBoolean gives true for true, the string "true"
            // and nonzero integers, and false for the rest.
            instance.active = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("address".equals(fieldName)) {
            instance.address = jsonParser.getValueAsString(null);
        } else if ("avatar".equals(fieldName)) {
            instance.avatar = jsonParser.getValueAsString(null);
        } else if ("avatar_versions".equals(fieldName)) {
            // AVATAR_VERSIONS_MAPPER.parse returns null for any non-object value, so
            // "avatar_versions": null clears the field.
            instance.avatar_versions = AVATAR_VERSIONS_MAPPER.parse(jsonParser);
        } else if ("birthday".equals(fieldName)) {
            // The Date converter registered with LoganSquare reads the value, so the accepted date
            // format is set by that converter, not here.
            instance.birthday = LoganSquare.typeConverterFor(Date.class).parse(jsonParser);
        } else if ("contact_groups".equals(fieldName)) {
            // The list is built only when the value is an array: [] gives an empty list, while
            // null or any non-array value sets the field to null. Each element goes through the
            // nested mapper, so a null element adds a null entry.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<CustomerGroup> collection = new ArrayList<CustomerGroup>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(CUSTOMER_GROUP_MAPPER.parse(jsonParser));
                }
                instance.contact_groups = collection;
            } else {
                instance.contact_groups = null;
            }
        } else if ("country_code".equals(fieldName)) {
            instance.country_code = jsonParser.getValueAsString(null);
        } else if ("cover_photo".equals(fieldName)) {
            instance.cover_photo = jsonParser.getValueAsString(null);
        } else if ("cover_photo_versions".equals(fieldName)) {
            instance.cover_photo_versions = COVER_PHOTO_VERSIONS_MAPPER.parse(jsonParser);
        } else if ("email".equals(fieldName)) {
            instance.email = jsonParser.getValueAsString(null);
        } else if ("first_name".equals(fieldName)) {
            instance.first_name = jsonParser.getValueAsString(null);
        } else if ("galleries".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Photo> collection = new ArrayList<Photo>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(PHOTO_MAPPER.parse(jsonParser));
                }
                instance.galleries = collection;
            } else {
                instance.galleries = null;
            }
        } else if ("has_vaccination_certificate".equals(fieldName)) {
            // Primitive boolean fields use getValueAsBoolean directly, so a JSON null becomes
            // false.
            instance.has_vaccination_certificate = jsonParser.getValueAsBoolean();
        } else if ("id".equals(fieldName)) {
            // getValueAsInt gives 0 for null or for a value it cannot convert, so "id": null sets
            // id to 0, while the string "42" is parsed to 42.
            instance.id = jsonParser.getValueAsInt();
        } else if ("isFromContactList".equals(fieldName)) {
            instance.isFromContactList = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_added_by_phone_number".equals(fieldName)) {
            instance.is_added_by_phone_number = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_blocked".equals(fieldName)) {
            instance.is_blocked = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_blocked_by_master".equals(fieldName)) {
            instance.is_blocked_by_master = jsonParser.getValueAsBoolean();
        } else if ("is_employer".equals(fieldName)) {
            instance.is_employer = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_excluded_from_loyalty_program".equals(fieldName)) {
            instance.is_excluded_from_loyalty_program = jsonParser.getValueAsBoolean();
        } else if ("is_favorite".equals(fieldName)) {
            instance.is_favorite = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_from_marketplace".equals(fieldName)) {
            instance.is_from_marketplace = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_new".equals(fieldName)) {
            instance.is_new = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_real".equals(fieldName)) {
            instance.is_real = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_submissive".equals(fieldName)) {
            instance.is_submissive = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("is_web_ordering".equals(fieldName)) {
            instance.is_web_ordering = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean();
        } else if ("last_name".equals(fieldName)) {
            instance.last_name = jsonParser.getValueAsString(null);
        } else if ("lat".equals(fieldName)) {
            // The double is narrowed to float, which keeps about seven significant digits, so
            // 55.755826 may come back off by up to about 0.000002.
            instance.lat = (float) jsonParser.getValueAsDouble();
        } else if ("legal_name".equals(fieldName)) {
            instance.legal_name = jsonParser.getValueAsString(null);
        } else if ("lon".equals(fieldName)) {
            instance.lon = (float) jsonParser.getValueAsDouble();
        } else if ("loyalty_program".equals(fieldName)) {
            instance.loyalty_program = LOYALTY_PROGRAM_MAPPER.parse(jsonParser);
        } else if ("master_kinds".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<MasterKind> collection = new ArrayList<MasterKind>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(MASTER_KIND_MAPPER.parse(jsonParser));
                }
                instance.master_kinds = collection;
            } else {
                instance.master_kinds = null;
            }
        } else if ("moiprofi_nickname".equals(fieldName)) {
            instance.moiprofi_nickname = jsonParser.getValueAsString(null);
        } else if ("name".equals(fieldName)) {
            instance.name = jsonParser.getValueAsString(null);
        } else if ("note".equals(fieldName)) {
            instance.note = jsonParser.getValueAsString(null);
        } else if ("owner_id".equals(fieldName)) {
            instance.owner_id = jsonParser.getValueAsInt();
        } else if ("phone".equals(fieldName)) {
            instance.phone = jsonParser.getValueAsString(null);
        } else if ("place".equals(fieldName)) {
            instance.place = PLACE_MAPPER.parse(jsonParser);
        } else if ("profile_id".equals(fieldName)) {
            instance.profile_id = jsonParser.getValueAsInt();
        } else if ("services".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ContactService> collection = new ArrayList<ContactService>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection.add(CONTACT_SERVICE_MAPPER.parse(jsonParser));
                }
                instance.services = collection;
            } else {
                instance.services = null;
            }
        } else if ("website".equals(fieldName)) {
            instance.website = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(Contact object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // When writeStartAndEnd is false, only the fields are written, into an object the caller
        // has already opened. The nested mappers below are always called with true, so each nested
        // value is a complete object.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.about != null) {
            jsonGenerator.writeStringField("about", object.about);
        }
        // isActive() maps null to FALSE and never returns null, so "active" is always written. A
        // contact with active == null serializes as "active": false and parses back as FALSE.
        if (object.isActive() != null) {
            jsonGenerator.writeBooleanField("active", object.isActive());
        }
        if (object.address != null) {
            jsonGenerator.writeStringField("address", object.address);
        }
        if (object.avatar != null) {
            jsonGenerator.writeStringField("avatar", object.avatar);
        }
        // The key is written first, and the nested mapper then writes the value as its own object.
        if (object.avatar_versions != null) {
            jsonGenerator.writeFieldName("avatar_versions");
            AVATAR_VERSIONS_MAPPER.serialize(object.avatar_versions, jsonGenerator, true);
        }
        if (object.birthday != null) {
            // The converter is given the key with true, so it writes the field name itself and no
            // writeFieldName is needed here.
            LoganSquare.typeConverterFor(Date.class).serialize(object.birthday, "birthday", true, jsonGenerator);
        }
        // ViewInflater.writeArrayListField returns the iterator walked below, and the array is
        // closed here with writeEndArray. Null elements are skipped, so a list [g1, null, g2] is
        // written with two entries and parses back as a list of two.
        java.util.ArrayList<CustomerGroup> lcontact_groups = object.contact_groups;
        if (lcontact_groups != null) {
            Iterator iterator = ViewInflater.writeArrayListField(jsonGenerator, "contact_groups", lcontact_groups);
            while (iterator.hasNext()) {
                CustomerGroup _item = (CustomerGroup) iterator.next();
                if (_item != null) {
                    CUSTOMER_GROUP_MAPPER.serialize(_item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.country_code != null) {
            jsonGenerator.writeStringField("country_code", object.country_code);
        }
        if (object.cover_photo != null) {
            jsonGenerator.writeStringField("cover_photo", object.cover_photo);
        }
        if (object.cover_photo_versions != null) {
            jsonGenerator.writeFieldName("cover_photo_versions");
            COVER_PHOTO_VERSIONS_MAPPER.serialize(object.cover_photo_versions, jsonGenerator, true);
        }
        if (object.email != null) {
            jsonGenerator.writeStringField("email", object.email);
        }
        if (object.first_name != null) {
            jsonGenerator.writeStringField("first_name", object.first_name);
        }
        java.util.List<Photo> lgalleries = object.galleries;
        if (lgalleries != null) {
            Iterator iterator = ViewInflater.writeListField(jsonGenerator, "galleries", lgalleries);
            while (iterator.hasNext()) {
                Photo _item = (Photo) iterator.next();
                if (_item != null) {
                    PHOTO_MAPPER.serialize(_item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // Primitive fields have no null state, so they are written on every call, zero and false
        // included: id, owner_id, profile_id, lat, lon and the three primitive flags.
        jsonGenerator.writeBooleanField("has_vaccination_certificate", object.has_vaccination_certificate);
        jsonGenerator.writeNumberField("id", object.id);
        if (object.isFromContactList != null) {
            jsonGenerator.writeBooleanField("isFromContactList", object.isFromContactList);
        }
        if (object.is_added_by_phone_number != null) {
            jsonGenerator.writeBooleanField("is_added_by_phone_number", object.is_added_by_phone_number);
        }
        if (object.is_blocked != null) {
            jsonGenerator.writeBooleanField("is_blocked", object.is_blocked);
        }
        jsonGenerator.writeBooleanField("is_blocked_by_master", object.is_blocked_by_master);
        if (object.is_employer != null) {
            jsonGenerator.writeBooleanField("is_employer", object.is_employer);
        }
        jsonGenerator.writeBooleanField("is_excluded_from_loyalty_program", object.is_excluded_from_loyalty_program);
        if (object.is_favorite != null) {
            jsonGenerator.writeBooleanField("is_favorite", object.is_favorite);
        }
        if (object.is_from_marketplace != null) {
            jsonGenerator.writeBooleanField("is_from_marketplace", object.is_from_marketplace);
        }
        if (object.is_new != null) {
            jsonGenerator.writeBooleanField("is_new", object.is_new);
        }
        if (object.is_real != null) {
            jsonGenerator.writeBooleanField("is_real", object.is_real);
        }
        if (object.is_submissive != null) {
            jsonGenerator.writeBooleanField("is_submissive", object.is_submissive);
        }
        if (object.is_web_ordering != null) {
            jsonGenerator.writeBooleanField("is_web_ordering", object.is_web_ordering);
        }
        if (object.last_name != null) {
            jsonGenerator.writeStringField("last_name", object.last_name);
        }
        jsonGenerator.writeNumberField("lat", object.lat);
        if (object.legal_name != null) {
            jsonGenerator.writeStringField("legal_name", object.legal_name);
        }
        jsonGenerator.writeNumberField("lon", object.lon);
        if (object.loyalty_program != null) {
            jsonGenerator.writeFieldName("loyalty_program");
            LOYALTY_PROGRAM_MAPPER.serialize(object.loyalty_program, jsonGenerator, true);
        }
        java.util.List<MasterKind> lmaster_kinds = object.master_kinds;
        if (lmaster_kinds != null) {
            Iterator iterator = ViewInflater.writeListField(jsonGenerator, "master_kinds", lmaster_kinds);
            while (iterator.hasNext()) {
                MasterKind _item = (MasterKind) iterator.next();
                if (_item != null) {
                    MASTER_KIND_MAPPER.serialize(_item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.moiprofi_nickname != null) {
            jsonGenerator.writeStringField("moiprofi_nickname", object.moiprofi_nickname);
        }
        // getName() returns "" for a null name, so "name" is always present and a null name
        // round-trips as "".
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        if (object.note != null) {
            jsonGenerator.writeStringField("note", object.note);
        }
        jsonGenerator.writeNumberField("owner_id", object.owner_id);
        if (object.phone != null) {
            jsonGenerator.writeStringField("phone", object.phone);
        }
        if (object.place != null) {
            jsonGenerator.writeFieldName("place");
            PLACE_MAPPER.serialize(object.place, jsonGenerator, true);
        }
        jsonGenerator.writeNumberField("profile_id", object.profile_id);
        java.util.ArrayList<ContactService> lservices = object.services;
        if (lservices != null) {
            Iterator iterator = ViewInflater.writeArrayListField(jsonGenerator, "services", lservices);
            while (iterator.hasNext()) {
                ContactService _item = (ContactService) iterator.next();
                if (_item != null) {
                    CONTACT_SERVICE_MAPPER.serialize(_item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.website != null) {
            jsonGenerator.writeStringField("website", object.website);
        }
        // Closes the object only when this call opened it.
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    /**
     * Looks the Date converter up on the first call and returns the cached one after that.
     */
    private static final TypeConverter<Date> getDateTypeConverter() {
        if (dateTypeConverter == null) {
            dateTypeConverter = LoganSquare.typeConverterFor(Date.class);
        }
        return dateTypeConverter;
    }
}
