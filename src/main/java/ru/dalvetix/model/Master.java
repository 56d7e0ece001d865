/*
 * Models a master profile that is stored in the Masters table through ActiveAndroid, mapped to
 * JSON by LoganSquare and passed between Android components as a Parcelable. The public fields
 * hold the data. The helper methods turn null fields into defaults or empty lists, and some of
 * them store the default they create. saveWithReferences merges new data with the row already
 * stored under the same id, saves it, then rewrites the rows that link the master to its kinds.
 * writeToParcel and the Parcel constructor must keep the same field order. The nested converter
 * classes turn server strings into Tariff, MarketplaceStatus and BreakInitiator values, with
 * fallbacks for unknown text.
 */
package ru.dalvetix.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import app.api.callbacks.SalonRepository;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;
import com.google.gson.reflect.TypeToken;

import app.data.SalonQueries;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import marketplace.RecommendManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.master_notifications.NotificationSetting;

import helpers.QueryBuilder;
import helpers.ViewInflater;

@Table(name = "Masters")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Master extends User implements Parcelable {
    @Column(name = "AccountBalance")
    public BigDecimal account_balance;

    @Column(name = "HasVaccinationCertificate")
    public boolean has_vaccination_certificate;

    @Column(name = "IsAgreeToIntegrateWithAvito")
    public boolean is_agree_to_integrate_with_avito;

    @Column(name = "IsCanTrialEnable")
    public boolean is_can_trial_enable;

    /**
     * getEffectiveMarketplaceStatus builds the restricted variants on top of this stored value;
     * the field itself keeps what was parsed or assigned.
     */
    @JsonField(typeConverter = MarketplaceStatusConverter.class)
    @Column(name = "MarketplaceStatus")
    public Master.MarketplaceStatus marketplace_status;

    @Column(name = "MasterSettings")
    public MasterSettings masterSettings;

    @Column(name = "Prepayment")
    public PrepaymentSettings prepayment;

    @Column(name = "PromocodeTrialEndsAt")
    public Date promocode_trial_ends_at;

    @Column(name = "PublicWorkSlots")
    public FixedSlots public_work_slots;

    @Column(name = "TimebreakDuration")
    public float timebreak_duration;

    @Column(name = "TimebreakEnabled")
    public boolean timebreak_enabled;

    @Column(name = "WorkSlot")
    public WorkSlots workSlots;

    @Column(name = "IsPro")
    public boolean is_pro = false;

    /**
     * Starts as Tariff.none, the same value TariffConverter returns for empty or unknown input.
     * getTariff calls toString on it, so it needs a value.
     */
    @Column(name = "CurrentTariff")
    @JsonField(typeConverter = TariffConverter.class)
    public Tariff current_tariff = Tariff.none;

    /**
     * Starts as any, while BreakInitiatorConverter turns unknown input into none.
     */
    @Column(name = "TimebreakInitiator")
    @JsonField(typeConverter = BreakInitiatorConverter.class)
    public BreakInitiator timebreak_initiator = BreakInitiator.any;

    /**
     * MasterId is unique with REPLACE on conflict, so saving another row with an existing id
     * replaces that row. saveWithReferences looks up the stored row by this id, and equals and
     * hashCode use only this value.
     */
    @Column(index = true, name = "MasterId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public int id;

    @Column(name = "FirstName")
    public String first_name;

    @Column(name = "LastName")
    public String last_name;

    @Column(name = "Avatar")
    public String avatar;

    @Column(name = "CoverPhoto")
    public String cover_photo;

    @Column(name = "Phone")
    public String phone;

    @Column(name = "CountryCode")
    public String country_code;

    @Column(name = "Address")
    public String address;

    @Column(name = "Website")
    public String website;

    @Column(name = "Email")
    public String email;

    @Column(index = true, name = "NickName")
    public String moiprofi_nickname;

    @Column(name = "RegistrationStatus")
    public String registration_status;

    @Column(name = "UnreadNotificationsCount")
    public int unread_notifications_count;

    @Column(name = "IsReceiveSms")
    public boolean is_receive_sms;

    @Column(name = "IsPhoneVerified")
    public boolean is_phone_verified;

    @Column(name = "Place")
    public Place place;

    @Column(name = "MoiprofiLink")
    public String moiprofi_link;

    @Column(name = "Currency")
    public Currency currency;

    /**
     * Null means no value was received. isWebOrdering reads null as false, and the parcel encoding
     * keeps null apart from false.
     */
    @Column(name = "IsWebOrdering")
    public Boolean is_web_ordering;

    @Column(name = "AllowCustomersToBookFor")
    public int allow_customers_to_book_for;

    @Column(name = "AllowCustomersToBookAfter")
    public int allow_customers_to_book_after;

    @Column(name = "SmsSettings")
    public SmsSettings smsSettings;

    @Column(name = "About")
    public String about;

    @Column(name = "HostMasterId")
    public int hostMasterId;

    @Column(name = "IsEmployer")
    public Boolean is_employer;

    @Column(name = "IsServiceOutsideAllowed")
    public Boolean is_service_outside_allowed;

    @Column(name = "LoyaltyProgramEnabled")
    public boolean loyalty_program_enabled;

    @Column(name = "GenaratedPromocode")
    public String generated_promocode;

    @Column(name = "PaidFunctionsPremiumEndsAt")
    public Date paid_functions_premium_ends_at;

    @Column(name = "PaidFunctionsTrialEndsAt")
    public Date paid_functions_trial_ends_at;
    
    public String comment_to_marketplace_status;

    /**
     * Null means no kinds were supplied, and saveWithReferences() keeps the existing links. An empty list means
     * the master has no kinds.
     */
    public List<MasterKind> master_kinds = null;

    public List<Service> services_from_employer;

    /**
     * getServicesOrEmpty casts this field to ArrayList, and getServicesFromEmployerOrEmpty does
     * the same with services_from_employer. Any list assigned to either must be an ArrayList;
     * parsing and unparceling both produce one.
     */
    public List<Service> services;

    public List<Photo> galleries;

    public int reviews_count;

    public float reviews_average_rating;

    /**
     * Coordinates are floats, so the doubles read from JSON are narrowed when parsed.
     */
    public float lat;

    public float lon;

    public Metro metro_station;

    public int reviews_satisfaction_percent;

    public Boolean has_actual_schedule;

    public boolean is_phone_seen;

    public Master() {
    }

    /**
     * Scans the list in order and returns the first master with the given id, or null when none
     * matches. The list itself must not be null.
     */
    public static Master findById(List<Master> masters, int id) {
        for (Master master : masters) {
            if (master.id == id) {
                return master;
            }
        }

        return null;
    }

    // Approved or in-review masters with open marketplace recommendations are shown as restricted
    public final MarketplaceStatus getEffectiveMarketplaceStatus() {
        // A master with no status counts as out.
        if (this.marketplace_status == null) {
            return MarketplaceStatus.out;
        } else if (this.marketplace_status == MarketplaceStatus.approved && !RecommendManager.getRecommendations().marketplace_recommendations.isEmpty()) {
            return MarketplaceStatus.approved_restricted;
        } else if (this.marketplace_status == MarketplaceStatus.in_review && !RecommendManager.getRecommendations().marketplace_recommendations.isEmpty()) {
            return MarketplaceStatus.in_review_restricted;
        } else {
            return this.marketplace_status;
        }
    }

    /**
     * Never returns null; a missing value reads as false.
     */
    public final Boolean isEmployer() {
        return this.is_employer == null ? Boolean.FALSE : this.is_employer;
    }

    /**
     * Returns false when GlobalData holds no current master, so then no master counts as another
     * one.
     */
    public final boolean isAnotherMaster() {
        Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        if (currentMaster == null) {
            return false;
        }

        return this.id != GlobalData.getInstance().getCurrentMaster().id;
    }

    public final boolean isPrepaymentSettingsEnabled() {
        if (masterSettings != null) {
            return masterSettings.is_prepayment_settings_enabled;
        }

        return false;
    }

    // True when at least one stored master is hosted by this one
    public final boolean hasEmployees() {
        // limit(1) fetches at most one row, which is enough to tell whether any exist.
        List<Master> employees = QueryBuilder.selectFrom(Master.class)
            .where("HostMasterId=?", this.id)
            .limit(1)
            .execute();
        return !(employees == null || employees.isEmpty());
    }

    /**
     * Requires GlobalData to hold a current master. The settings objects are shared by reference,
     * not copied, so a change made through either master shows in both. Notification settings come
     * through the getter, so an empty or unusable list there yields a new empty list and starts a
     * load request.
     */
    public final void copySettingsFromCurrentMaster() {
        smsSettings = GlobalData.getInstance().getCurrentMaster().smsSettings;
        workSlots = GlobalData.getInstance().getCurrentMaster().workSlots;
        public_work_slots = GlobalData.getInstance().getCurrentMaster().public_work_slots;
        masterSettings = GlobalData.getInstance().getCurrentMaster().masterSettings;
        masterNotificationsSettings = GlobalData.getInstance().getCurrentMaster().getMasterNotificationsSettings();
    }

    /**
     * When last_name is empty, trim() removes the space left after the first name. first_name "A"
     * with last_name "B" gives "A B", "A" alone gives "A", and two empty names give "".
     */
    public final String getName() {
        return new StringBuilder()
            .append(TextUtils.isEmpty(first_name) ? "" : ViewInflater.concat(new StringBuilder(), first_name, " "))
            .append(!TextUtils.isEmpty(last_name) ? last_name : "")
            .toString()
            .trim();
    }

    // Keeps already stored slots and SMS settings when missing, then rewrites the master kind links
    @Override
    public final Long saveWithReferences() {
        // The stored row is read before super.saveWithReferences() overwrites it, so fields this
        // instance lacks can still be taken from it.
        Master storedMaster = SalonQueries.getMasterById(this.id);
        if (workSlots == null && storedMaster != null) {
            workSlots = storedMaster.workSlots;
        }
        if (public_work_slots == null && storedMaster != null) {
            public_work_slots = storedMaster.public_work_slots;
        }
        if (smsSettings == null && storedMaster != null) {
            // Through getOrCreateSmsSettings, a stored master with null smsSettings yields a new
            // empty SmsSettings. After this step smsSettings is non-null whenever a stored row
            // exists.
            smsSettings = storedMaster.getOrCreateSmsSettings();
        }

        Long result = super.saveWithReferences();
        if (master_kinds != null) {
            // Deleting every link first and then adding one per kind makes the link table match
            // the list exactly, so an empty list removes all links. The per-kind lookup stops a
            // kind listed twice from getting two links. All of this runs in one transaction, which
            // commits at endTransaction because setTransactionSuccessful was called first.
            ActiveAndroid.beginTransaction();
            new Delete().from(MasterToMasterKind.class).where("MasterId = ?", this.id).execute();
            for (MasterKind kind : master_kinds) {
                // Each kind is saved before its link is created, so the link points at a kind row
                // that exists.
                kind.saveWithReferences();
                if (new Select()
                    .from(MasterToMasterKind.class)
                    .where("MasterId = ?", this.id)
                    .and("MasterKindId = ?", kind.id)
                    .executeSingle() == null) {
                    MasterToMasterKind link = new MasterToMasterKind();
                    link.setMasterIdFromMaster(this);
                    link.setMasterKindIdFromKind(kind);
                    link.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();
        }

        // Returns the row id from the superclass save; the link work does not change it.
        return result;
    }

    /**
     * Reads the link table, so the result reflects the last saveWithReferences() rather than the master_kinds
     * field.
     */
    public final List<MasterKind> getMasterKinds() {
        return new Select()
            .from(MasterKind.class)
            .join(MasterToMasterKind.class)
            .on("MasterKinds.MasterKindId = MasterToMasterKinds.MasterKindId")
            .and("MasterToMasterKinds.MasterId = ?", this.id)
            .execute();
    }

    /**
     * Returns the services linked to this master through ServiceToEmployee rows. They are read
     * from the database, not from the services or services_from_employer fields.
     */
    public final List<Service> getEmployeeServices() {
        return new Select()
            .from(Service.class)
            .join(ServiceToEmployee.class)
            .on("Services.ServiceId = ServiceToEmployee.ServiceId")
            .and("ServiceToEmployee.MasterId = ?", this.id)
            .execute();
    }

    /**
     * When the field is set, the live list is returned, so changes to the result change the
     * master. When it is null, a new list is returned that is not stored, so adding to it changes
     * nothing.
     */
    public final ArrayList<Service> getServicesOrEmpty() {
        if (services == null) {
            return new ArrayList<>();
        }

        return (ArrayList<Service>) services;
    }

    /**
     * True when the master's own service list is all it offers: no employer services are linked
     * and the own list holds at least one service.
     */
    public final boolean hasOnlyOwnServices() {
        return getServicesFromEmployerOrEmpty().isEmpty() && !getServicesOrEmpty().isEmpty();
    }

    /**
     * Works the same way as getServicesOrEmpty, including the cast that requires an ArrayList.
     */
    public final ArrayList<Service> getServicesFromEmployerOrEmpty() {
        if (services_from_employer == null) {
            return new ArrayList<>();
        }

        return (ArrayList<Service>) services_from_employer;
    }

    /**
     * Creates and stores an empty SmsSettings on first use, so the field is never null after a
     * call. serialize and saveWithReferences both rely on this.
     */
    public final SmsSettings getOrCreateSmsSettings() {
        if (smsSettings == null) {
            smsSettings = new SmsSettings();
        }

        return smsSettings;
    }

    /**
     * Works like getServicesOrEmpty but without a cast, so any List works. The empty list returned
     * for null is not stored.
     */
    public final List<Photo> getGalleriesOrEmpty() {
        if (galleries == null) {
            return new ArrayList<>();
        }

        return galleries;
    }

    public final Boolean isServiceOutsideAllowed() {
        if (is_service_outside_allowed != null) {
            return is_service_outside_allowed;
        }

        return Boolean.FALSE;
    }

    /**
     * Reads the fields directly, so unlike getMasterNotificationsSettings it starts no load
     * request. It returns false only when both smsSettings and the notification list are present
     * and non-empty. Non-empty SMS settings with a null notification list give true.
     */
    public final boolean hasNoSettingsData() {
        if (smsSettings != null && !smsSettings.isEmpty()
            && masterNotificationsSettings != null && !masterNotificationsSettings.isEmpty()) {
           return false;
        }

        return true;
    }

    // Without usable local settings a reload is requested and an empty list returned meanwhile
    public final ArrayList<NotificationSetting> getMasterNotificationsSettings() {
        // The instanceof check on the first element rejects a list whose elements have another
        // runtime type, which generic erasure lets a deserializer put there.
        if (masterNotificationsSettings == null || masterNotificationsSettings.isEmpty()
            || !(masterNotificationsSettings.get(0) instanceof NotificationSetting)) {

            // The callbacks are empty, so this call never fills masterNotificationsSettings
            // itself. Every call made while the list is unusable sends another request.
            SalonRepository.getInstance().loadNotificationSettings(new Callback<List<NotificationSetting>>() {
                @Override
                public void success(List<NotificationSetting> notificationSettings, Response response) {

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

            // The new empty list is not stored on the master.
            return new ArrayList<>();
        } else {
            return masterNotificationsSettings;
        }
    }

    public final String getMoiprofiLinkOrEmpty() {
        // A null or empty link becomes "", so callers never get null.
        if (!TextUtils.isEmpty(moiprofi_link)) {
            return moiprofi_link;
        }

        return "";
    }

    public final boolean isWebOrdering() {
        return this.is_web_ordering != null ? this.is_web_ordering : false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Master(Parcel) exactly; a new field has to
     * go in at the same position in both. Fields left out, such as workSlots, public_work_slots,
     * masterSettings, marketplace_status, current_tariff and master_kinds, come back with their
     * declaration defaults.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.avatar);
        dest.writeString(this.cover_photo);
        dest.writeString(this.phone);
        dest.writeString(this.country_code);
        dest.writeString(this.address);
        dest.writeString(this.website);
        dest.writeString(this.email);
        dest.writeString(this.moiprofi_nickname);
        dest.writeString(this.registration_status);
        dest.writeInt(this.unread_notifications_count);
        dest.writeByte((byte)(this.is_receive_sms ? 1 : 0));
        dest.writeByte((byte)(this.is_phone_verified ? 1 : 0));
        dest.writeParcelable(this.place, flags);
        dest.writeByte((byte)(this.is_pro ? 1 : 0));
        dest.writeString(this.moiprofi_link);
        dest.writeParcelable(this.currency, flags);
        // Each nullable Boolean is written as one byte: 0 for null, 1 for true and 2 for false.
        // This lets null survive the round trip.
        dest.writeByte((byte)(this.is_web_ordering == null ? 0 : (this.is_web_ordering ? 1 : 2)));
        dest.writeInt(this.allow_customers_to_book_for);
        dest.writeInt(this.allow_customers_to_book_after);
        dest.writeParcelable(this.smsSettings, flags);
        dest.writeString(this.about);
        dest.writeInt(this.hostMasterId);
        dest.writeByte((byte)(this.is_employer == null ? 0 : (this.is_employer ? 1 : 2)));
        dest.writeByte((byte)(this.is_service_outside_allowed == null ? 0 : (this.is_service_outside_allowed ? 1 : 2)));
        dest.writeByte((byte)(this.loyalty_program_enabled ? 1 : 0));
        dest.writeString(this.generated_promocode);
        dest.writeString(this.comment_to_marketplace_status);
        dest.writeTypedList(this.services_from_employer);
        dest.writeTypedList(this.services);
        dest.writeTypedList(this.galleries);
        dest.writeInt(this.reviews_count);
        dest.writeFloat(this.reviews_average_rating);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lon);
        dest.writeParcelable(this.metro_station, flags);
        dest.writeByte((byte)(this.has_actual_schedule == null ? 0 : (this.has_actual_schedule ? 1 : 2)));
        // A null date is written as 0, and the constructor turns every value back into a Date. So
        // a null date comes back as new Date(0), not as null.
        dest.writeLong(this.paid_functions_premium_ends_at != null ? this.paid_functions_premium_ends_at.getTime() : 0L);
        dest.writeLong(this.paid_functions_trial_ends_at != null ? this.paid_functions_trial_ends_at.getTime() : 0L);
        // Notification settings are written as a Gson JSON string. A null list becomes the JSON
        // null and is read back as null.
        dest.writeString(GsonCustomFactory.getGson().toJson(masterNotificationsSettings));
        dest.writeString(this.name);
    }

    /**
     * Reads the values in the order writeToParcel wrote them. Any mismatch shifts every later
     * value onto the wrong field.
     */
    public Master(Parcel in) {
        this.id = in.readInt();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.avatar = in.readString();
        this.cover_photo = in.readString();
        this.phone = in.readString();
        this.country_code = in.readString();
        this.address = in.readString();
        this.website = in.readString();
        this.email = in.readString();
        this.moiprofi_nickname = in.readString();
        this.registration_status = in.readString();
        this.unread_notifications_count = in.readInt();
        this.is_receive_sms = in.readByte() != 0;
        this.is_phone_verified = in.readByte() != 0;
        this.place = (Place)in.readParcelable(Place.class.getClassLoader());
        this.is_pro = in.readByte() != 0;
        this.moiprofi_link = in.readString();
        this.currency = (Currency)in.readParcelable(Currency.class.getClassLoader());
        byte tmpIs_web_ordering = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and 2 gives false.
        this.is_web_ordering = tmpIs_web_ordering == 0 ? null : tmpIs_web_ordering == 1;
        this.allow_customers_to_book_for = in.readInt();
        this.allow_customers_to_book_after = in.readInt();
        this.smsSettings = (SmsSettings)in.readParcelable(SmsSettings.class.getClassLoader());
        this.about = in.readString();
        this.hostMasterId = in.readInt();
        byte tmpIs_employer = in.readByte();
        this.is_employer = tmpIs_employer == 0 ? null : tmpIs_employer == 1;
        byte tmpIs_service_outside_allowed = in.readByte();
        this.is_service_outside_allowed = tmpIs_service_outside_allowed == 0 ? null : tmpIs_service_outside_allowed == 1;
        this.loyalty_program_enabled = in.readByte() != 0;
        this.generated_promocode = in.readString();
        this.comment_to_marketplace_status = in.readString();
        this.services_from_employer = in.createTypedArrayList(Service.CREATOR);
        this.services = in.createTypedArrayList(Service.CREATOR);
        this.galleries = in.createTypedArrayList(Photo.CREATOR);
        this.reviews_count = in.readInt();
        this.reviews_average_rating = in.readFloat();
        this.lat = in.readFloat();
        this.lon = in.readFloat();
        this.metro_station = (Metro)in.readParcelable(Metro.class.getClassLoader());
        byte tmpHas_actual_schedule = in.readByte();
        this.has_actual_schedule = tmpHas_actual_schedule == 0 ? null : tmpHas_actual_schedule == 1;
        this.paid_functions_premium_ends_at = new Date(in.readLong());
        this.paid_functions_trial_ends_at = new Date(in.readLong());
        // The TypeToken keeps NotificationSetting as the element type, which erasure would
        // otherwise hide from Gson.
        this.masterNotificationsSettings = GsonCustomFactory.getGson().fromJson(in.readString(), new TypeToken<ArrayList<NotificationSetting>>(){}.getType());
        this.name = in.readString();
    }
    /**
     * The Parcelable contract requires a creator under this name. It rebuilds masters through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Master> CREATOR = new Parcelable.Creator<Master>() {
        @Override
        public Master createFromParcel(Parcel source) {
            return new Master(source);
        }
        @Override
        public Master[] newArray(int size) {
            return new Master[size];
        }
    };

    /**
     * Stored in the NotificationSettings column. Read it through getMasterNotificationsSettings to
     * get a list that is never null, or through hasNoSettingsData to check it without side
     * effects.
     */
    @Column(name = "NotificationSettings")
    public ArrayList<NotificationSetting> masterNotificationsSettings;

    /**
     * Stored in the SalonName column and filled from the JSON name key. getName() derives a
     * different value from the first and last names.
     */
    @Column(name = "SalonName")
    public String name;

    /**
     * Equality uses only id, which matches hashCode. Comparing with getClass instead of instanceof
     * means a subclass instance is never equal to a plain Master.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Master master = (Master) obj;
        return id == master.id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final int getUserId() {
        return this.id;
    }

    /**
     * Makes a shallow copy: lists, settings and other objects are shared, not duplicated. Copying
     * the ActiveAndroid row id when there is one makes saving the copy update the same row.
     * is_phone_seen and is_can_trial_enable are not copied and keep their defaults.
     */
    public final Master copy() {
        Master master = new Master();
        if (getId() != null) master.setId(getId());
        master.id = this.id;
        master.first_name = this.first_name;
        master.last_name = this.last_name;
        master.avatar = this.avatar;
        master.cover_photo = this.cover_photo;
        master.workSlots = this.workSlots;
        master.phone = this.phone;
        master.country_code = this.country_code;
        master.address = this.address;
        master.website = this.website;
        master.email = this.email;
        master.moiprofi_nickname = this.moiprofi_nickname;
        master.registration_status = this.registration_status;
        master.unread_notifications_count = this.unread_notifications_count;
        master.is_receive_sms = this.is_receive_sms;
        master.is_phone_verified = this.is_phone_verified;
        master.place = this.place;
        master.public_work_slots = this.public_work_slots;
        master.is_pro = this.is_pro;
        master.moiprofi_link = this.moiprofi_link;
        master.currency = this.currency;
        master.is_web_ordering = this.is_web_ordering;
        master.allow_customers_to_book_for = this.allow_customers_to_book_for;
        master.allow_customers_to_book_after = this.allow_customers_to_book_after;
        master.smsSettings = this.smsSettings;
        master.masterSettings = this.masterSettings;
        master.about = this.about;
        master.hostMasterId = this.hostMasterId;
        master.is_employer = this.is_employer;
        master.marketplace_status = this.marketplace_status;
        master.is_service_outside_allowed = this.is_service_outside_allowed;
        master.loyalty_program_enabled = this.loyalty_program_enabled;
        master.generated_promocode = this.generated_promocode;
        master.promocode_trial_ends_at = this.promocode_trial_ends_at;
        master.comment_to_marketplace_status = this.comment_to_marketplace_status;
        master.master_kinds = this.master_kinds;
        master.services_from_employer = this.services_from_employer;
        master.services = this.services;
        master.galleries = this.galleries;
        master.reviews_count = this.reviews_count;
        master.reviews_average_rating = this.reviews_average_rating;
        master.lat = this.lat;
        master.lon = this.lon;
        master.metro_station = this.metro_station;
        master.has_actual_schedule = this.has_actual_schedule;
        master.paid_functions_premium_ends_at = this.paid_functions_premium_ends_at;
        master.paid_functions_trial_ends_at = this.paid_functions_trial_ends_at;
        master.current_tariff = this.current_tariff;
        master.account_balance = this.account_balance;
        master.masterNotificationsSettings = this.masterNotificationsSettings;
        master.timebreak_duration = this.timebreak_duration;
        master.timebreak_enabled = this.timebreak_enabled;
        master.timebreak_initiator = this.timebreak_initiator;
        master.has_vaccination_certificate = this.has_vaccination_certificate;
        master.name = this.name;
        return master;
    }

    /**
     * Never returns null. With no currency set it builds a new default Currency on each call and
     * does not store it.
     */
    public final Currency getCurrencyOrDefault() {
        return this.currency == null ? new Currency(1, "руб.") : this.currency;
    }

    /**
     * Logs the tariff name at verbose level on every call, then returns the field.
     */
    public final Tariff getTariff() {
        Log.v("tariff", this.current_tariff.toString());
        return this.current_tariff;
    }

    /**
     * Empty or unknown strings become Tariff.none. valueOf is case-sensitive, so "PRO" and "gold"
     * both give none.
     */
    public static class TariffConverter extends StringBasedTypeConverter<Tariff> {
        public TariffConverter() {
        }

        @Override
        public String convertToString(Tariff val) {
            // Writes the constant's name, the same text getFromString accepts.
            return val.name();
        }

        @Override
        public Tariff getFromString(String string) {
            if (!TextUtils.isEmpty(string)) {
                try {
                    return Tariff.valueOf(string);
                } catch (IllegalArgumentException var3) {
                    ;
                }
            }

            return Tariff.none;
        }
    }

    public static enum Tariff {
        pro,
        premium,
        trial,
        custom,
        basic,
        none;

        private Tariff() {
        }
    }

    public static class MarketplaceStatusConverter extends StringBasedTypeConverter<Master.MarketplaceStatus> {
        public MarketplaceStatusConverter() {
        }

        @Override
        public String convertToString(Master.MarketplaceStatus val) {
            return val.name();
        }

        /**
         * "unpayed" is accepted as an alias for not_payed, but convertToString writes the
         * constant's name. A status read as "unpayed" is therefore written back as "not_payed".
         * Any other unknown text becomes out.
         */
        @Override
        public Master.MarketplaceStatus getFromString(String string) {
            if (!TextUtils.isEmpty(string)) {
                if (string.equals("unpayed")) {
                    return Master.MarketplaceStatus.not_payed;
                }

                try {
                    return Master.MarketplaceStatus.valueOf(string);
                } catch (IllegalArgumentException var3) {
                    ;
                }
            }

            return Master.MarketplaceStatus.out;
        }
    }

    /**
     * approved_restricted and in_review_restricted are the values getEffectiveMarketplaceStatus
     * derives when open recommendations exist.
     */
    public static enum MarketplaceStatus {
        out,
        in_review,
        approved,
        hidden,
        blocked,
        rejected,
        suspended,
        not_payed,
        approved_restricted,
        in_review_restricted;

        private MarketplaceStatus() {
        }
    }

    public static enum BreakInitiator {
        customer,
        master,
        any,
        none;

        private BreakInitiator() {
        }

        /**
         * customer, master and any each have their own string resource. none, and any constant
         * added later, fall through to the none label.
         */
        public final String getLabel(Context context) {
            switch(this) {
                case customer:
                    return context.getResources().getString(R.string.after_break_kind_customer);
                case master:
                    return context.getResources().getString(R.string.after_break_kind_master);
                default:
                    switch(this) {
                        case any:
                            return context.getResources().getString(R.string.after_break_kind_any);
                        default:
                            return context.getResources().getString(R.string.after_break_kind_none);
                    }
            }
        }
    }

    public static class BreakInitiatorConverter extends StringBasedTypeConverter<Master.BreakInitiator> {
        public BreakInitiatorConverter() {
        }

        @Override
        public String convertToString(Master.BreakInitiator val) {
            return val.name();
        }

        /**
         * Catching Exception covers both unknown names and a null string, since valueOf also
         * throws for null. Both cases give none.
         */
        @Override
        public Master.BreakInitiator getFromString(String string) {
            try {
                return Master.BreakInitiator.valueOf(string);
            } catch (Exception var3) {
                return Master.BreakInitiator.none;
            }
        }
    }
}
