/*
 * Holds one bookable service: its price, duration, owning master, visibility, place flags and
 * optional break. It is stored as an ActiveAndroid row in the Services table, mapped to JSON by
 * LoganSquare, and is both Parcelable and Serializable. Active discounts have no column:
 * saveWithReferences saves them separately, and getActiveDiscounts reloads them by query when the
 * list is null. The normalize methods rebuild discount and gallery-id lists whose elements arrived
 * as maps or floating-point numbers. ProvidingParams bundles the three place flags for parceling,
 * display text and editing, and Visibility with its converter maps the visibility state to and
 * from JSON strings.
 */
package ru.dalvetix.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util2.AppUtils;
import app.data.SalonQueries;
import helpers.QueryBuilder;
import app.result.FindResult;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
@Table(name = "Services")
@JsonObject(serializeNullObjects = true, fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Service extends Model implements IService, Serializable, Parcelable {

    // Unique with REPLACE on conflict, so saving a service whose ServiceId already exists
    // overwrites that row instead of adding a second one.
    @Column(name = "ServiceId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true)
    public int id;
    @Column(name = "Name")
    public String name;
    @Column(name = "Description")
    public String description;
    // Starts at zero so that equals, hashCode and writeToParcel, which call methods on price, have
    // a value on a new Service.
    @Column(name = "Price")
    public BigDecimal price = BigDecimal.ZERO;
    @Column(name = "Duration")
    public float duration;
    @Column(name = "MasterId", index = true)
    public int master_id;
    @Column(name = "CurrencyName")
    public String currency_name;
    @Column(name = "MasterKindId")
    public int master_kind_id;
    @Column(name = "GroupId")
    public int group_id;
    @Column(name = "GalleryIds")
    public ArrayList<Integer> gallery_ids;
    // Has no column, so it is not stored in the Services row; null means not loaded yet, and
    // getActiveDiscounts then queries for it.
    public ArrayList<Discount> active_discounts;
    // Defaults to true, so a new service is offered at the salon unless this is changed.
    @Column(name = "ProvidedAtSalon")
    public boolean is_providing_at_salon = true;
    @Column(name = "ProvidedAtMasterHome")
    public boolean is_providing_at_master_home;
    @Column(name = "ProvidedAtCustomerHome")
    public boolean is_providing_at_customer_home;
    @Column(name = "isIncludedToLoyaltyProgram")
    public boolean is_included_to_loyalty_program;
    // Defaults to visible. JSON reads and writes it by constant name through VisibilityConverter,
    // while the parcel stores its ordinal.
    @Column(name = "VisibilityState")
    @JsonField(typeConverter = Service.VisibilityConverter.class)
    public Service.Visibility visibility_state = Service.Visibility.visible;
    // Boxed so that "no break duration" can be told apart from a duration of zero.
    @Column(name = "TimebreakDuration")
    public Float timebreak_duration;
    @Column(name = "TimebreakRequired")
    public boolean timebreak_required;
    // Defaults to none. This field, the other timebreak fields and the loyalty flag are not
    // written to the parcel, so a parceled copy comes back with their defaults.
    @Column(name = "TimebreakInitiator")
    @JsonField(typeConverter = Master.BreakInitiatorConverter.class)
    public Master.BreakInitiator timebreak_initiator = Master.BreakInitiator.none;

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getMasterKindId() {
        return master_kind_id;
    }

    @Override
    public int getServiceId() {
        return id;
    }

    @Override
    public void setGroupId(int groupId) {
        this.group_id = groupId;
    }

    @Override
    public String getCurrencyName() {
        return currency_name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        // Both null and an empty string come back as an empty string, so callers never get null
        // here.
        if (!TextUtils.isEmpty(description)) {
            return description;
        } else {
            return "";
        }
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public BigDecimal getPrice() {
        return price;
    }

    @Override
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    @Override
    public float getDuration() {
        return this.duration;
    }

    @Override
    public void setDuration(float duration) {
        this.duration = duration;
    }

    @Override
    public int getGroupId() {
        return group_id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    // Copies every field declared in this class. gallery_ids gets its own list, but
    // active_discounts is the same list object, so adding to the copy's discounts changes the
    // original's as well. BigDecimal is immutable, so sharing price needs no copy.
    public Service copy() {
        Service s = new Service();
        s.id = this.id;
        s.name = this.name;
        s.price = this.price;
        s.duration = this.duration;
        s.master_id = this.master_id;
        s.currency_name = this.currency_name;
        s.master_kind_id = this.master_kind_id;
        s.group_id = this.group_id;
        s.description = this.description;
        s.is_included_to_loyalty_program = this.is_included_to_loyalty_program;
        s.visibility_state = this.visibility_state;
        s.is_providing_at_salon = this.is_providing_at_salon;
        s.is_providing_at_master_home = this.is_providing_at_master_home;
        s.is_providing_at_customer_home = this.is_providing_at_customer_home;
        s.gallery_ids = (this.gallery_ids != null) ? new ArrayList<>(this.gallery_ids) : null;
        s.active_discounts = this.active_discounts;
        s.timebreak_duration = this.timebreak_duration;
        s.timebreak_initiator = this.timebreak_initiator;
        s.timebreak_required = this.timebreak_required;

        return s;
    }

    public String toString() {
        return this.name;
    }

    // Loads lazily: when the list is null, it queries Discount rows with this master_id, IsActive
    // true and this service's id, then caches the result. An empty result is cached as well, so
    // the query runs again only after the field goes back to null, for example through a JSON
    // null.
    public List<Discount> getActiveDiscounts() {
        if (active_discounts == null) {
            active_discounts = new ArrayList<>();
            active_discounts.addAll(QueryBuilder.from(Discount.class).where("MasterId = ? AND IsActive=? AND ServiceId=?", master_id, true, id).execute());
        }
        return active_discounts;
    }

    @Override
    public Long saveWithReferences() {
        // Each discount is saved before the service row itself; a null or empty list saves only
        // the service.
        if (active_discounts != null && !active_discounts.isEmpty()) {
            for (Discount active_discount : active_discounts) {
                SalonQueries.saveModelSafely(active_discount);
            }
        }
        return super.saveWithReferences();
    }

    // Entries may arrive as generic maps; convert them back into Discount objects.
    public void normalizeActiveDiscounts() {
        ArrayList<Discount> discounts = new ArrayList<>();
        if (active_discounts != null && !active_discounts.isEmpty()) {
            // Only the first element is checked. When it is a Map, every element is turned into
            // JSON by Gson and parsed back as a Discount.
            if (active_discounts.get(0) instanceof Map) {
                for (int i = 0; i < active_discounts.size(); i++) {
                    String serialized_data = GsonCustomFactory.getGson().toJson(active_discounts.get(i));
                    discounts.add(GsonCustomFactory.getGson().fromJson(serialized_data, Discount.class));
                }
            }
        }
        // If nothing was converted, for example because the list was empty or already held
        // Discount objects, the field is left unchanged.
        if (!discounts.isEmpty()) {
            active_discounts = discounts;
        }
    }

    // Ids may arrive as floating-point numbers; convert them back to integers.
    public void normalizeGalleryIds() {
        // Null or empty lists are left as they are.
        if (gallery_ids != null && !gallery_ids.isEmpty()) {
            ArrayList<Integer> ids = new ArrayList<>();

            for (Object gallery_id : gallery_ids) {
                // Each Float or Double is truncated with intValue, so 12.0 becomes 12 and 3.7
                // becomes 3. Integers are kept, and any other element, including null, is dropped.
                if (gallery_id instanceof Float || gallery_id instanceof Double) {
                    ids.add(((Number) gallery_id).intValue());
                } else if (gallery_id instanceof Integer) {
                    ids.add((Integer) gallery_id);
                }
            }

            gallery_ids = ids;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the read order in Service(Parcel); adding or moving a
        // field means changing both.
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        // The price travels as its decimal string, which new BigDecimal reads back exactly, scale
        // included.
        parcel.writeString(this.price.toString());
        parcel.writeFloat(this.duration);
        parcel.writeInt(this.master_id);
        parcel.writeString(this.currency_name);
        parcel.writeInt(this.master_kind_id);
        parcel.writeInt(this.group_id);
        // Stored by ordinal, so reordering the Visibility constants would change what parcels
        // already written decode to.
        parcel.writeInt(this.visibility_state.ordinal());
        // Goes through getActiveDiscounts, so parceling a service whose list is null runs the
        // database query first.
        parcel.writeList(getActiveDiscounts());
        // getProvidingParams turns an all-false set of flags into salon only, so such a service
        // comes back from the parcel with is_providing_at_salon set to true.
        parcel.writeParcelable(getProvidingParams(), 0);
        parcel.writeSerializable(this.gallery_ids);
    }

    public Service(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.description = parcel.readString();
        this.price = new BigDecimal(parcel.readString());
        this.duration = parcel.readFloat();
        this.master_id = parcel.readInt();
        this.currency_name = parcel.readString();
        this.master_kind_id = parcel.readInt();
        this.group_id = parcel.readInt();
        this.visibility_state = Service.Visibility.values()[parcel.readInt()];
        // The parceled discounts are read into a new list, so no database query runs here.
        this.active_discounts = new ArrayList<>();
        // Passes this class's loader so that readList can instantiate the classes of the parceled
        // elements.
        parcel.readList(this.active_discounts, getClass().getClassLoader());
        // Restores the three place flags from the ProvidingParams that writeToParcel wrote.
        this.applyProvidingParams((Service.ProvidingParams)parcel.readParcelable(Service.ProvidingParams.class.getClassLoader()));
        this.gallery_ids = (ArrayList<Integer>)parcel.readSerializable();
    }

    public Service() {
    }

    public static final Creator<Service> CREATOR = new Creator<Service>() {
        public Service createFromParcel(Parcel parcel) {
            return new Service(parcel);
        }

        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    // Compares only id, price, duration, master_id, name, description, visibility and currency
    // name; group, kind, place flags, lists and break fields are ignored. Duration uses
    // Float.compare, so 0.0 and -0.0 are unequal while two NaN values are equal.
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Service service = (Service)o;
            if (this.id != service.id) {
                return false;
            } else if (!this.price.equals(service.price)) {
                return false;
            } else if (Float.compare(service.duration, this.duration) != 0) {
                return false;
            } else if (this.master_id != service.master_id) {
                return false;
            } else {
                if (this.name != null) {
                    if (!this.name.equals(service.name)) {
                        return false;
                    }
                } else if (service.name != null) {
                    return false;
                }

                // A null description and an empty one count as equal, matching getDescription and
                // hashCode.
                if (!TextUtils.isEmpty(this.description)) {
                    if (!this.description.equals(service.description)) {
                        return false;
                    }
                } else if (!TextUtils.isEmpty(service.description)) {
                    return false;
                }

                if (this.visibility_state != null) {
                    if (!this.visibility_state.equals(service.visibility_state)) {
                        return false;
                    }
                } else if (service.visibility_state != null) {
                    return false;
                }

                return this.currency_name != null ? this.currency_name.equals(service.currency_name) : service.currency_name == null;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Folds the same fields that equals compares, using factor 31 and starting from 961 plus
        // the id; for example, id 5 starts at 966.
        int result = 961 + this.id;
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        // An empty description and a null one both add 0, which keeps equal objects' hashes equal.
        result = 31 * result + (!TextUtils.isEmpty(this.description) ? this.description.hashCode() : 0);
        result = 31 * result + this.price.hashCode();
        result = 31 * result + (this.duration != 0.0F ? Float.floatToIntBits(this.duration) : 0);
        result = 31 * result + this.master_id;
        result = 31 * result + (this.currency_name != null ? this.currency_name.hashCode() : 0);
        result = 31 * result + (this.visibility_state != null ? this.visibility_state.hashCode() : 0);
        return result;
    }

    // Returns a new snapshot on each call; changes to it reach this service only through
    // applyProvidingParams.
    public Service.ProvidingParams getProvidingParams() {
        return new Service.ProvidingParams(this);
    }

    // Copies the three flags as given, without the salon fallback that ProvidingParams(Service)
    // applies.
    public void applyProvidingParams(Service.ProvidingParams value) {
        this.is_providing_at_salon = Service.ProvidingParams.salonOf(value);
        this.is_providing_at_master_home = Service.ProvidingParams.masterHomeOf(value);
        this.is_providing_at_customer_home = Service.ProvidingParams.customerHomeOf(value);
    }

    // Constant names are the JSON strings that VisibilityConverter writes, and ordinals are what
    // the parcel stores, so renaming or reordering constants changes the meaning of stored data.
    public static enum Visibility {
        visible,
        only_for_contacts,
        only_for_guests,
        hidden;

        Visibility() {
        }
    }

    public static class VisibilityConverter extends StringBasedTypeConverter<Service.Visibility> {
        public VisibilityConverter() {
        }

        /**
         * A null or empty string, or one that no constant matches, gives visible. Matching is done
         * by AppUtils.findFirst with a StringMatcher over all the constants.
         */
        public Service.Visibility getFromString(String string) {
            Service.Visibility visibility;
            if (TextUtils.isEmpty(string)) {
                visibility = Service.Visibility.visible;
            } else {
                FindResult result = new FindResult<>(AppUtils.findFirst(Arrays.asList(Service.Visibility.values()), new StringMatcher(string, 2)));
                Object found = result.value;
                visibility = (Service.Visibility) (found != null ? found : Service.Visibility.visible);
            }
            return visibility;
        }

        public String convertToString(Service.Visibility object) {
            return object.name();
        }
    }

    public static class ProvidingParams implements Parcelable {
        /**
         * Defaults to salon only, like the Service fields it mirrors.
         */
        private boolean salon = true;
        private boolean masterHome;
        private boolean customerHome;

        /**
         * Collects the localized labels of the enabled places in the order salon, master home,
         * customer home, then joins them. It adds a space after every comma, including any inside
         * a label, and lowercases the result.
         */
        public String describe(Context ctx) {
            ArrayList<String> parts = new ArrayList<>();
            if(this.salon) parts.add(ctx.getString(R.string.create_service_provided_at_salon));
            if(this.masterHome) parts.add(ctx.getString(R.string.create_service_provided_at_master));
            if(this.customerHome) parts.add(ctx.getString(R.string.create_service_provided_at_customer));
            return AppUtils.joinStrings(parts).replaceAll(",", ", ").toLowerCase();
        }

        public static boolean salonOf(ProvidingParams value) {
            return value.salon;
        }

        public static boolean masterHomeOf(ProvidingParams value) {
            return value.masterHome;
        }

        public static boolean customerHomeOf(ProvidingParams value) {
            return value.customerHome;
        }

        public ProvidingParams() {
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Positions 0, 1 and 2 read salon, master home and customer home; any other position reads
         * salon.
         */
        public boolean isProvidingAt(int position) {
            switch(position) {
                case 0:
                    return this.salon;
                case 1:
                    return this.masterHome;
                case 2:
                    return this.customerHome;
                default:
                    return this.salon;
            }
        }

        /**
         * False only when all three flags are off. ProvidingParams(Service) never produces that
         * state, but the setters can.
         */
        public boolean isProvidingAnywhere() {
            return this.salon || this.masterHome || this.customerHome;
        }

        public boolean getCustomerHome() {
            return this.customerHome;
        }

        public boolean getMasterHome() {
            return this.masterHome;
        }

        public boolean getSalon() {
            return this.salon;
        }

        public void setCustomerHome(boolean value) {
            this.customerHome = value;
        }

        public void setMasterHome(boolean value) {
            this.masterHome = value;
        }

        public void setSalon(boolean value) {
            this.salon = value;
        }

        /**
         * Uses the same position numbers as isProvidingAt, but an unknown position changes
         * nothing.
         */
        public void setProvidingAt(int position, boolean value) {
            switch(position) {
                case 0:
                    this.salon = value;
                    break;
                case 1:
                    this.masterHome = value;
                    break;
                case 2:
                    this.customerHome = value;
            }

        }

        /**
         * Writes one byte per flag in the order salon, master home, customer home, which the
         * Parcel constructor reads back in the same order.
         */
        public void writeToParcel(Parcel out, int flags) {
            out.writeByte((byte)(this.salon?1:0));
            out.writeByte((byte)(this.masterHome?1:0));
            out.writeByte((byte)(this.customerHome?1:0));
        }

        public ProvidingParams(Parcel in) {
            this.salon = in.readByte() != 0;
            this.masterHome = in.readByte() != 0;
            this.customerHome = in.readByte() != 0;
        }

        public ProvidingParams(Service value) {
            this.salon = value.is_providing_at_salon;
            this.masterHome = value.is_providing_at_master_home;
            this.customerHome = value.is_providing_at_customer_home;
            // Fall back to the salon when no place is selected.
            if(!this.salon && !this.masterHome && !this.customerHome) {
                this.salon = true;
            }

        }

        /**
         * The argument is ignored; the result has all three places enabled.
         */
        public ProvidingParams(@SuppressWarnings("UnusedParameters") boolean monkeyPatch) {
            this.salon = true;
            this.masterHome = true;
            this.customerHome = true;
        }

        public static final Creator<ProvidingParams> CREATOR = new Creator<ProvidingParams>() {
            public Service.ProvidingParams createFromParcel(Parcel in) {
                return new Service.ProvidingParams(in);
            }

            public Service.ProvidingParams[] newArray(int size) {
                return new Service.ProvidingParams[size];
            }
        };
    }
}
