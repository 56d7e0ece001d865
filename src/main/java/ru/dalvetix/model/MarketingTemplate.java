/*
 * Holds one marketing template as a record that ActiveAndroid stores in the MarketingTemplate
 * table. LoganSquare maps each non-private field to JSON through the generated mappers, and
 * Android passes the object between components as a Parcelable. The nested types describe when the
 * template recurs, the notices it sends, each notice's durations and its channel switches; each
 * has its own JSON mapper and parcel code. Parcel constructors read fields in the order the
 * matching writeToParcel writes them, and tri-state Boolean flags use a byte code of 0 for null, 1
 * for true and 2 for false.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

@Table(name = "MarketingTemplate")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MarketingTemplate extends Model implements Parcelable {

    /**
     * Known values of type; isPredefinedType accepts five of them, so birthday and calendar_event
     * templates count as not predefined.
     */
    public static final String TEMPLATE_WOMEN_DAY = "womens_day";
    public static final String TEMPLATE_NEW_YEAR = "new_year";
    public static final String TEMPLATE_DEFENDER_DAY = "defender_day";
    public static final String TEMPLATE_BIRTHDAY = "birthday";
    public static final String TEMPLATE_VALENTINES_DAY = "valentines_day";
    public static final String TEMPLATE_CALENDAR_EVENT = "calendar_event";
    public static final String TEMPLATE_CUSTOM = "custom";

    public static final String GROUP_NEW_MARKETPLACE = "is_from_marketplace";
    public static final String GROUP_PASSIVE = "passive";
    public static final String GROUP_ALL = "all";
    public static final String GROUP_BLOCKED = "is_blocked";

    /**
     * Channel names act as keys in a Notice's Channels map; isSmsEnabled reads the sms_android
     * key.
     */
    public static final String CHANNEL_NOTIFICATION = "notification";
    public static final String CHANNEL_EMAIL = "email";
    public static final String CHANNEL_SMS_PHONE = "sms_android";
    public static final String CHANNEL_SMS_SERVER = "sms_server";
    public static final String CHANNEL_REMINDER = "reminder";

    /**
     * Rebuilds a template through the Parcel constructor, so both sides follow one field order.
     */
    public static final Creator<MarketingTemplate> CREATOR = new Creator<MarketingTemplate>() {
        @Override
        public MarketingTemplate createFromParcel(Parcel in) {
            return new MarketingTemplate(in);
        }

        @Override
        public MarketingTemplate[] newArray(int size) {
            return new MarketingTemplate[size];
        }
    };

    /**
     * The server id is a unique indexed column, and with REPLACE on conflict, saving a template
     * whose id is already stored replaces that row instead of failing.
     */
    @Column(index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, name = "TemplateId")
    public String                 id;
    @Column(name = "Name")
    public String                 name;
    @Column(name = "Type")
    public String                 type;
    @Column(name = "Active")
    public Boolean                active;
    @Column(name = "Recurrence")
    public Recurrence             recurrence;
    @Column(name = "Notices")
    public ArrayList<Notice>      notices;
    public ArrayList<String>      datetimes;

    /**
     * The JSON mapper creates instances through this constructor and then sets fields one by one.
     */
    public MarketingTemplate() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, type, active flag, recurrence,
     * notices, id, datetimes. Any change must be made on both sides.
     */
    public MarketingTemplate(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        byte tmpActive = in.readByte();
        // Decodes the byte from writeToParcel: 0 gives null, 1 gives true and any other value
        // gives false.
        this.active = tmpActive == 0 ? null : tmpActive == 1;
        // Recurrence's class loader lets the parcel find that class; a recurrence written as null
        // comes back null.
        this.recurrence = in.readParcelable(Recurrence.class.getClassLoader());
        this.notices = in.createTypedArrayList(Notice.CREATOR);
        this.id = in.readString();
        this.datetimes = in.createStringArrayList();
    }

    /**
     * Copies the same-named DateEvent fields by reference, so the recurrence, notices and
     * datetimes objects end up shared by both instances.
     */
    public MarketingTemplate(DateEvent dateEvent) {
        id = dateEvent.id;
        name = dateEvent.name;
        type = dateEvent.type;
        active = dateEvent.active;
        recurrence = dateEvent.recurrence;
        notices = dateEvent.notices;
        datetimes = dateEvent.datetimes;
    }

//region Utilities
    public Date getStartDate() {
        // With no recurrence or no starts text, the current moment is returned, just as when
        // parsing fails below.
        if (recurrence == null || recurrence.starts == null) {
            return new Date();
        }

        // The pattern reads a date-only string in the default time zone, giving local midnight of
        // that day; DateFormat.parse may stop after the pattern, so trailing text such as a time
        // is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(recurrence.starts);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Scans notices in order and returns the first whose app_id equals the argument, or null when
     * none does. notices and app_id must be non-null, and a notice with a null app_id never
     * matches.
     */
    public Notice findNoticeByAppId(String app_id) {
        for (Notice notice : notices) {
            if (app_id.equals(notice.app_id)) {
                return notice;
            }
        }
        return null;
    }

    /**
     * type must be non-null; for example "new_year" gives true while "birthday" gives false.
     */
    public boolean isPredefinedType() {
        return type.equals(TEMPLATE_WOMEN_DAY) || type.equals(TEMPLATE_NEW_YEAR) || type.equals(TEMPLATE_DEFENDER_DAY) || type.equals(TEMPLATE_VALENTINES_DAY) || type.equals(TEMPLATE_CUSTOM);
    }
//endregion

//region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        // Encodes the tri-state flag as null→0, true→1, false→2, matching the constructor's
        // decoding.
        dest.writeByte((byte) (active == null ? 0 : active ? 1 : 2));
        dest.writeParcelable(recurrence, flags);
        dest.writeTypedList(notices);
        dest.writeString(id);
        dest.writeStringList(datetimes);
    }
//endregion

    public static class RecurrenceTypeConverter extends StringBasedTypeConverter<Recurrence.RecurrenceType> {
        /**
         * Used by the Recurrence mapper for every: a constant is written as its exact name, so
         * week becomes "week", and null stays null.
         */
        @Override
        public String convertToString(Recurrence.RecurrenceType object) {
            return object == null ? null : object.name();
        }

        /**
         * A null or unknown value leaves every null, as Gson reads it, instead of failing the
         * whole template.
         */
        @Override
        public Recurrence.RecurrenceType getFromString(String string) {
            if (string == null) {
                return null;
            }
            try {
                return Recurrence.RecurrenceType.valueOf(string);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Recurrence implements Parcelable {
        /**
         * The annotation routes every through RecurrenceTypeConverter, so the JSON holds the
         * constant's name.
         */
        @JsonField(typeConverter = RecurrenceTypeConverter.class)
        public RecurrenceType             every;
        public String                     starts;
        public Integer                    total;

        public Recurrence() {
        }

        public Recurrence(Parcel in) {
            // Reads the ordinal from writeToParcel and indexes values() with it, so reordering
            // RecurrenceType changes what a parcelled value means.
            every = RecurrenceType.values()[in.readInt()];
            starts = in.readString();
            // readValue pairs with writeValue, which records the value's type, so a null total
            // survives the round trip.
            total = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<Recurrence> CREATOR = new Creator<Recurrence>() {
            @Override
            public Recurrence createFromParcel(Parcel in) {
                return new Recurrence(in);
            }

            @Override
            public Recurrence[] newArray(int size) {
                return new Recurrence[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(every.ordinal());
            dest.writeString(starts);
            dest.writeValue(total);
        }

        /**
         * Constant names are the JSON strings, because the converter uses name() and valueOf;
         * parcels carry ordinals instead.
         */
        public enum RecurrenceType {
            year, month, week, day
        }
    }

    /**
     * One notice of a template, with its channels, durations, target contacts and scheduled
     * date-times; its own generated mapper handles the JSON.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Notice implements Parcelable {
        public String                            name;
        public String                            template;
        public Boolean                           active;
        public Channels                          channels;
        public String                            app_id;
        public List<Duration>                     durations   = null;
        public ArrayList<String>                 datetimes;
        /**
         * A TreeMap keeps keys sorted, so the mapper writes them in key order; each value is a
         * string array or null.
         */
        public TreeMap<String, String[]>         datetimes_mapping;
        public List<String>                      contact_ids;

        public Notice() {
        }

        /**
         * Builds a new notice from another: active is forced to true, channels, durations and
         * contact_ids are shared by reference, and datetimes and datetimes_mapping stay unset.
         */
        public Notice(Notice notice) {
            app_id = notice.app_id;
            active = true;
            template = notice.template;
            channels = notice.channels;
            durations = notice.durations;
            name = notice.name;
            contact_ids = notice.contact_ids;
        }

        /**
         * Reads in the order writeToParcel writes, using the same 0/1/2 byte code for active as
         * the template.
         */
        public Notice(Parcel in) {
            this.name = in.readString();
            this.template = in.readString();
            byte tmpActive = in.readByte();
            this.active = tmpActive == 0 ? null : tmpActive == 1;
            this.channels = in.readParcelable(Channels.class.getClassLoader());
            this.durations = in.createTypedArrayList(Duration.CREATOR);
            this.app_id = in.readString();
            this.contact_ids = in.createStringArrayList();
            this.datetimes = in.createStringArrayList();
        }

        public static final Creator<Notice> CREATOR = new Creator<Notice>() {
            @Override
            public Notice createFromParcel(Parcel in) {
                return new Notice(in);
            }

            @Override
            public Notice[] newArray(int size) {
                return new Notice[size];
            }
        };

        public boolean isSmsEnabled() {
            // channels must be non-null; the result is true only when the sms_android key is
            // present and mapped to true.
            if (channels.keySet().contains(CHANNEL_SMS_PHONE)) {
                return channels.get(CHANNEL_SMS_PHONE);
            }
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(template);
            dest.writeByte((byte) (active == null ? 0 : active ? 1 : 2));
            dest.writeParcelable(channels, flags);
            dest.writeTypedList(durations);
            dest.writeString(app_id);
            dest.writeStringList(contact_ids);
            dest.writeStringList(datetimes);
        }
    }

    /**
     * A notice duration made of two strings, interval and at, parcelled in that order.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Duration implements Parcelable {
        public String        interval;
        public String        at;

        public Duration() {
        }

        public Duration(Parcel in) {
            interval = in.readString();
            at = in.readString();
        }

        public static final Creator<Duration> CREATOR = new Creator<Duration>() {
            @Override
            public Duration createFromParcel(Parcel in) {
                return new Duration(in);
            }

            @Override
            public Duration[] newArray(int size) {
                return new Duration[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(interval);
            dest.writeString(at);
        }
    }

    /**
     * Maps a channel name to an on/off flag, for example sms_android to true. Extending
     * LinkedHashMap keeps entries in insertion order, and parcels carry the map through writeMap
     * and readMap.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class Channels extends LinkedHashMap<String, Boolean> implements Parcelable {

        public Channels() {
        }

        public Channels(Parcel in) {
            // Fills this map with the entries writeMap stored, using this class's loader to read
            // the values.
            in.readMap(this, Channels.class.getClassLoader());
        }

        public static final Creator<Channels> CREATOR = new Creator<Channels>() {
            @Override
            public Channels createFromParcel(Parcel in) {
                return new Channels(in);
            }

            @Override
            public Channels[] newArray(int size) {
                return new Channels[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeMap(this);
        }
    }
}
