/*
 * Holds one contact in three forms: a row of the "Contacts" table, a JSON object read and written
 * by Contact$$JsonObjectMapper, and a Parcelable. saveWithReferences stores the row, reusing an
 * existing one with the same ContactId, then rewrites the master-kind links and gallery photos
 * from the in-memory lists and clears those lists. Several getters map null fields to false or an
 * empty string. copy returns a new Contact whose lists are fresh ArrayLists holding the same
 * elements. The parcel form is written by writeToParcel and read by the Parcel constructor in one
 * fixed order, so the two must change together.
 */
package ru.dalvetix.model;

import helpers.ViewInflater;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util2.AppUtils;
import app.data.SalonQueries;

import ru.dalvetix.model.customergroups.CustomerGroup;

/**
 * Table and column names are what ActiveAndroid stores, while JSON keys are the Java field names,
 * because LoganSquare picks up every non-private field; the private phones field is left out of
 * JSON.
 */
@Table(name = "Contacts")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Contact extends Model implements Parcelable {

    @Column(index = true, name = "OwnerId")
    public int owner_id;

    /**
     * -1 means no linked profile. getContactPhone looks a profile up only when this is above 0,
     * and getProfileKey then gives "c_-1".
     */
    @Column(index = true, name = "ProfileId")
    public int profile_id = -1;

    @Column(name = "FirstName")
    public String first_name;

    @Column(name = "LastName")
    public String last_name;

    @Column(name = "LegalName")
    public String legal_name;

    @Column(name = "MoiprofiNickname")
    public String moiprofi_nickname;

    @Column(name = "Name")
    public String name;

    @Column(name = "Phone", index = true)
    public String phone;

    @Column(name = "CountryCode")
    public String country_code;

    @Column(name = "IsAddedByPhoneNumber")
    public Boolean is_added_by_phone_number;

    @Column(name = "Note")
    public String note;

    @Column(name = "Avatar")
    public String avatar;

    @Column(name = "AvatarVersions")
    public AvatarVersions avatar_versions;

    @Column(name = "Address")
    public String address;

    @Column(name = "IsFavorite")
    public Boolean is_favorite;

    @Column(name = "Website")
    public String website;

    @Column(name = "CoverPhoto")
    public String cover_photo;

    @Column(name = "CoverPhotoVersions")
    public CoverPhotoVersions cover_photo_versions;

    @Column(name = "Email")
    public String email;

    @Column(name = "Lat")
    public float lat;

    @Column(name = "Lon")
    public float lon;

    @Column(name = "Active")
    public Boolean active;

    @Column(name = "Real")
    public Boolean is_real;

    @Column(name = "IsWebOrdering")
    public Boolean is_web_ordering;

    @Column(name = "IsNew")
    public Boolean is_new;

    @Column(name = "IsBlocked")
    public Boolean is_blocked;

    @Column(name = "IsFromMarketplace")
    public Boolean is_from_marketplace;

    @Column(name = "IsFromContactList")
    public Boolean isFromContactList;

    @Column(name = "IsEmployer")
    public Boolean is_employer;

    @Column(name = "IsBlockedByMaster")
    public boolean is_blocked_by_master;

    @Column(name = "IsExcludedFromLoyaltyProgram")
    public boolean is_excluded_from_loyalty_program;

    @Column(name = "HasVaccinationCertificate")
    public boolean has_vaccination_certificate;

    @Column(name = "IsSubmissive")
    public Boolean is_submissive;

    @Column(name = "About")
    public String about;

    /**
     * Gives the discount from loyalty_program, or 0 when there is none. A contact rebuilt from a
     * parcel has no loyalty_program, so it gives 0.
     */
    public int getLoyaltyDiscount() {
        return loyalty_program != null ? loyalty_program.discount : 0;
    }

    @Column(name = "LoyaltyProgram")
    public LoyaltyProgram loyalty_program;

    @Column(name = "ContactGroups")
    public ArrayList<CustomerGroup> contact_groups;

    /**
     * A null Uri is stored as "", so avatar is then empty rather than null.
     */
    public void setAvatar(Uri avatar) {
        this.avatar = avatar != null ? avatar.toString() : "";
    }

    /**
     * A null avatar is parsed as an empty string instead.
     */
    public Uri getAvatarUri() {
        return Uri.parse(avatar != null ? avatar : "");
    }

    /**
     * Prefers the medium size from avatar_versions and otherwise falls back to avatar, which may
     * itself be null or "".
     */
    public String getAvatarUrl() {
        String url = avatar;
        if (avatar_versions != null && avatar_versions.medium != null) url = avatar_versions.medium;
        return url;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class AvatarVersions {
        public String original;
        public String medium;
        public String thumb;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class CoverPhotoVersions {
        public String original;
        public String large;
    }

    public List<MasterKind> master_kinds = null;

    @Column(name = "Services")
    public ArrayList<ContactService> services;

    @Column(name = "Birthday")
    public Date birthday;

    public List<Photo> galleries = null;

    public Place place;

    /**
     * Private, so the generated JSON mapper never sees it; it travels only through the parcel and
     * copy.
     */
    private ArrayList<String> phones;

    public void setPhones(ArrayList<String> phones) {
        this.phones = phones;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    /**
     * ContactId is a unique column with REPLACE on conflict, so inserting a row whose ContactId
     * already exists replaces that row. The default is 0, and the name-only constructor sets -1.
     */
    @Column(index = true, name = "ContactId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id = 0;

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !Contact.class.isInstance(obj))
            return false;
        Contact c = Contact.class.cast(obj);
        // Only id, owner_id, eight string fields and services are compared, so two contacts that
        // differ only in flags, first_name, groups or location count as equal.
        if (id != c.id) return false;
        if (owner_id != c.owner_id) return false;

        if (!AppUtils.stringsEqual(name, c.name)) return false;
        if (!AppUtils.stringsEqual(phone, c.phone)) return false;
        if (!AppUtils.stringsEqual(note, c.note)) return false;
        if (!AppUtils.stringsEqual(avatar, c.avatar)) return false;
        if (!AppUtils.stringsEqual(address, c.address)) return false;
        if (!AppUtils.stringsEqual(website, c.website)) return false;
        if (!AppUtils.stringsEqual(cover_photo, c.cover_photo)) return false;
        if (!AppUtils.stringsEqual(email, c.email)) return false;

        if (!AppUtils.listsEqual(services, c.services)) return false;

        return true;
    }

    public Contact() {
        super();
    }

    /**
     * Builds a name-only contact with id -1. owner_id comes from the current user, which must be
     * present because getCurrentUser() is dereferenced.
     */
    public Contact(String contact_name) {
        this();
        id = -1;
        name = contact_name;
        owner_id = GlobalData.getInstance().getCurrentUser().getUserId();
    }

    /**
     * A null avatar becomes "", note starts as "", and id is 0. owner_id again needs a current
     * user.
     */
    public Contact(String contact_name, String contact_phone, Uri contact_avatar) {
        this();
        name = contact_name;
        phone = contact_phone;
        avatar = contact_avatar != null ? contact_avatar.toString() : "";
        note = "";
        owner_id = GlobalData.getInstance().getCurrentUser().getUserId();
        id = 0;
    }

    /**
     * Never null; getLegalName and the JSON "name" key both rely on this.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * isActive and isReal give FALSE for null, and isBlocked and isSubmissive likewise treat null
     * as false.
     */
    public Boolean isActive() {
        return active == null ? Boolean.FALSE : active;
    }

    public Boolean isReal() {
        return is_real == null ? Boolean.FALSE : is_real;
    }

    public Boolean isBlocked() {
        return is_blocked != null && is_blocked;
    }

    public boolean isSubmissive() {
        return is_submissive == null ? false : is_submissive;
    }

    /**
     * A non-empty legal_name wins; null or "" falls back to getName(), so the result is never
     * null.
     */
    public String getLegalName() {
        return TextUtils.isEmpty(legal_name) ? getName() : legal_name;
    }

    // Keeps only digits and a leading plus sign
    public String getDigitsPhone() {
        // The regex drops every character that is not a digit or plus, and every plus not at index
        // 0 of the original string. So "+1 (555) 010-99" gives "+155501099", while " +7" gives
        // "7", because that plus sits at index 1.
        return TextUtils.isEmpty(phone) ? "" : phone.replaceAll("[^\\d+]|(?!^)\\+", "");
    }

    /**
     * Falls back to the phone of the profile contact found by
     * SalonQueries.findOwnedProfileContact, and only when profile_id is above 0. Returns null when
     * neither source gives a non-empty phone.
     */
    public String getContactPhone() {
        if (!TextUtils.isEmpty(phone))
            return phone;
        String contactPhone = null;
        if (profile_id > 0) {
            Contact c = SalonQueries.findOwnedProfileContact(profile_id);
            if (c != null && !TextUtils.isEmpty(c.phone))
                contactPhone = c.phone;
        }
        return contactPhone;
    }

    /**
     * Always returns a new list: the extra phones first, then phone if it is non-empty and not
     * already among them. With phones ["1", "2"] and phone "2" the result is ["1", "2"]; with
     * phone "3" it is ["1", "2", "3"].
     */
    public ArrayList<String> getAllPhones() {
        ArrayList<String> result = new ArrayList<>();
        if (phones != null && !phones.isEmpty()) {
            result.addAll(phones);
        }
        if (!TextUtils.isEmpty(phone) && !result.contains(phone)) {
            result.add(phone);
        }
        return result;
    }

    /**
     * Scans contact_groups in order by group id; a null list means no groups.
     */
    public boolean hasContactGroup(int groupId) {
        if (contact_groups == null)
            return false;
        for (CustomerGroup g : contact_groups) {
            if (g.id == groupId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built from profile_id alone, so profile_id 42 gives "c_42".
     */
    public String getProfileKey() {
        return "c_" + profile_id;
    }

    /**
     * Lists are copied into new ArrayLists, so adding or removing items on the copy leaves this
     * contact's lists alone. The elements themselves are shared with the original, as are the
     * version objects, loyalty_program, place and the birthday Date.
     */
    public Contact copy() {
        Contact c = new Contact();
        // The Model id is copied only when getId() is non-null; otherwise the copy keeps what new
        // Contact() gives it.
        if (getId() != null) {
            c.setId(getId());
        }
        c.id = id;
        c.owner_id = owner_id;
        c.profile_id = profile_id;
        c.first_name = first_name;
        c.last_name = last_name;
        c.name = name;
        c.moiprofi_nickname = moiprofi_nickname;
        c.lat = lat;
        c.lon = lon;
        c.phone = phone;
        c.country_code = country_code;
        c.note = note;
        c.avatar = avatar;
        c.avatar_versions = avatar_versions;
        c.address = address;
        c.is_favorite = is_favorite;
        c.website = website;
        c.cover_photo = cover_photo;
        c.cover_photo_versions = cover_photo_versions;
        c.email = email;
        c.birthday = birthday;
        c.active = active;
        c.is_real = is_real;
        c.is_web_ordering = is_web_ordering;
        c.is_new = is_new;
        c.is_blocked = is_blocked;
        c.is_from_marketplace = is_from_marketplace;
        c.isFromContactList = isFromContactList;
        c.about = about;
        c.legal_name = legal_name;
        c.has_vaccination_certificate = has_vaccination_certificate;
        if (services != null) {
            c.services = new ArrayList<>(services);
        }
        if (contact_groups != null) {
            c.contact_groups = new ArrayList<>(contact_groups);
        }
        c.is_added_by_phone_number = is_added_by_phone_number;
        c.is_employer = is_employer;
        c.is_submissive = is_submissive;
        c.is_excluded_from_loyalty_program = is_excluded_from_loyalty_program;
        c.loyalty_program = loyalty_program;
        c.is_blocked_by_master = is_blocked_by_master;
        if (master_kinds != null) {
            c.master_kinds = new ArrayList<>(master_kinds);
        }
        if (galleries != null) {
            c.galleries = new ArrayList<>(galleries);
        }
        if (phones != null) {
            c.phones = new ArrayList<>(phones);
        }
        c.place = place;
        return c;
    }

    @Override
    public Long saveWithReferences() {
        // Without a current user, nothing is stored and -1 is returned.
        if (GlobalData.getInstance().getCurrentUser() == null) return Long.valueOf(-1);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // Looks for a stored row with the same ContactId. If one is found, its local id is
        // adopted, so the super.saveWithReferences call below works on that row's id. A null
        // isFromContactList is also filled from the stored value, with nonzero meaning true.
        Cursor c = db.rawQuery("SELECT id, IsFromContactList FROM Contacts WHERE ContactId =? ", new String[]{Integer.toString(this.id)});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            this.setId(c.getInt(0));
            if (isFromContactList == null) {
                isFromContactList = c.getInt(1) != 0;
            }
        }
        // The cursor is closed before saving, whether or not a row was found.
        if (c != null)
            c.close();
        Long res = super.saveWithReferences();

        // A non-null master_kinds list, even an empty one, runs the deleteFrom query on
        // MasterToMasterKind rows with this MasterId and then relinks each kind; a null list
        // leaves the stored links as they are. The Select before each insert stops a second link
        // when the same kind appears twice in the list.
        if (master_kinds != null) {
            ViewInflater.deleteFrom(MasterToMasterKind.class).where("MasterId = ?", Integer.valueOf(this.id)).execute();
            for (MasterKind mk : master_kinds) {
                mk.saveWithReferences();

                MasterToMasterKind mtmk = new Select().from(MasterToMasterKind.class).
                        where("MasterId = ?", this.id).
                        and("MasterKindId = ?", mk.id).executeSingle();
                if (mtmk == null) {
                    mtmk = new MasterToMasterKind();
                    mtmk.setMasterIdFromContact(this);
                    mtmk.setMasterKindIdFromKind(mk);
                    mtmk.save();
                }
            }
            // Cleared after saving, so a second saveWithReferences call does not redo the links
            // unless the list is set again.
            master_kinds = null;
        }
        // The same rule applies to galleries: a non-null list runs deleteFrom on Photo rows with
        // this ContactId. Each photo is then tagged with this id and saved, and galleries is null
        // afterwards.
        if (this.galleries != null) {
            ViewInflater.deleteFrom(Photo.class).where("ContactId = ?", Integer.valueOf(this.id)).execute();
            for (Photo photo : galleries) {
                photo.contact_id = this.id;
                photo.saveWithReferences();
            }
            galleries = null;
        }
        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel writeTo, int arg1) {
        {
            // Values are read back by position, so this order must match the Parcel constructor
            // exactly; adding a field on one side only shifts every later value.
            writeTo.writeInt(id);
            writeTo.writeInt(owner_id);
            writeTo.writeInt(profile_id);

            writeTo.writeString(first_name);
            writeTo.writeString(last_name);
            writeTo.writeString(name);
            writeTo.writeString(legal_name);
            writeTo.writeString(moiprofi_nickname);

            writeTo.writeFloat(lat);
            writeTo.writeFloat(lon);
            writeTo.writeString(phone);
            writeTo.writeString(country_code);
            writeTo.writeString(note);
            writeTo.writeString(avatar);
            writeTo.writeString(address);
            // Each nullable Boolean takes one byte: 0 for null, 1 for true and 2 for false, so
            // null survives the trip.
            writeTo.writeByte((byte) (is_favorite == null ? 0 : is_favorite ? 1 : 2));
            writeTo.writeString(website);
            writeTo.writeString(cover_photo);
            writeTo.writeString(email);
            writeTo.writeByte((byte) (active == null ? 0 : active ? 1 : 2));
            writeTo.writeByte((byte) (is_real == null ? 0 : is_real ? 1 : 2));
            writeTo.writeByte((byte) (is_web_ordering == null ? 0 : is_web_ordering ? 1 : 2));
            writeTo.writeByte((byte) (is_new == null ? 0 : is_new ? 1 : 2));
            writeTo.writeByte((byte) (is_blocked == null ? 0 : is_blocked ? 1 : 2));
            writeTo.writeByte((byte) (is_from_marketplace == null ? 0 : is_from_marketplace ? 1 : 2));
            writeTo.writeByte((byte) (isFromContactList == null ? 0 : isFromContactList ? 1 : 2));
            writeTo.writeString(about);
            // contact_groups and galleries are written as typed lists and rebuilt with the
            // CREATORs of CustomerGroup and Photo.
            writeTo.writeTypedList(contact_groups);
            writeTo.writeByte((byte) (is_added_by_phone_number == null ? 0 : is_added_by_phone_number ? 1 : 2));
            writeTo.writeByte((byte) (is_employer == null ? 0 : is_employer ? 1 : 2));
            writeTo.writeByte((byte) (is_submissive == null ? 0 : is_submissive ? 1 : 2));
            // Primitive flags use 1 for true and 0 for false, and the reader treats any nonzero
            // byte as true.
            writeTo.writeByte((byte) (is_excluded_from_loyalty_program ? 1 : 0));
            writeTo.writeByte((byte) (is_blocked_by_master ? 1 : 0));
            writeTo.writeByte((byte) (has_vaccination_certificate ? 1 : 0));
            writeTo.writeTypedList(galleries);
            // avatar_versions, cover_photo_versions, loyalty_program, master_kinds, services,
            // birthday and the Model id are not written, so a contact read back has those fields
            // null.
            writeTo.writeParcelable(place, arg1);
            writeTo.writeStringList(phones);
        }
    }

    /**
     * Rebuilds contacts through the Parcel constructor below.
     */
    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public Contact(Parcel readFrom) {
        this();
        // Reads values in exactly the order writeToParcel wrote them, overwriting the field
        // defaults such as profile_id's -1.
        id = readFrom.readInt();
        owner_id = readFrom.readInt();
        profile_id = readFrom.readInt();
        first_name = readFrom.readString();
        last_name = readFrom.readString();
        name = readFrom.readString();
        legal_name = readFrom.readString();
        moiprofi_nickname = readFrom.readString();
        lat = readFrom.readFloat();
        lon = readFrom.readFloat();
        phone = readFrom.readString();
        country_code = readFrom.readString();
        note = readFrom.readString();
        avatar = readFrom.readString();
        address = readFrom.readString();
        byte b = readFrom.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives TRUE and any other value gives FALSE.
        is_favorite = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        website = readFrom.readString();
        cover_photo = readFrom.readString();
        email = readFrom.readString();
        b = readFrom.readByte();
        active = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        is_real = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        is_web_ordering = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        is_new = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        is_blocked = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        is_from_marketplace = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        isFromContactList = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        about = readFrom.readString();
        // A list written as null comes back null, and an empty one comes back empty.
        contact_groups = readFrom.createTypedArrayList(CustomerGroup.CREATOR);
        b = readFrom.readByte();
        is_added_by_phone_number = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        is_employer = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        is_submissive = b == 0 ? null : b == 1 ? Boolean.TRUE : Boolean.FALSE;
        b = readFrom.readByte();
        // Any nonzero byte reads as true, matching the 1/0 encoding of the primitive flags.
        is_excluded_from_loyalty_program = b != 0;
        b = readFrom.readByte();
        is_blocked_by_master = b != 0;
        b = readFrom.readByte();
        has_vaccination_certificate = b != 0;
        galleries = readFrom.createTypedArrayList(Photo.CREATOR);
        // Place's class loader is used to load the class named in the parcel, and a place written
        // as null comes back null.
        place = readFrom.readParcelable(Place.class.getClassLoader());
        phones = readFrom.createStringArrayList();
    }
}
