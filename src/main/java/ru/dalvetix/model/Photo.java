/*
 * A photo that is at once a row in the Photos table, a JSON object and an Android Parcelable. The
 * id starts at TEMPORARY_ID and the owner ids at -1. Both equality and the unique PhotoId column
 * depend on id alone. getSmall and getMedium prefer the sized URL from photo_versions and fall
 * back to photo. The Parcel constructor and writeToParcel must use the same field order, and so
 * must the two halves of PhotoVersions.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "Photos")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Photo extends Model implements Parcelable {
    public static int INVALID_ID = -1;
    public static int TEMPORARY_ID = 0;

    /**
     * Unique with REPLACE on conflict: inserting a photo whose id already has a row replaces that
     * row. The index supports lookups by id.
     */
    @Column(name = "PhotoId", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public int id;
    @Column(name = "Photo")
    public String photo;
    @Column(name = "PhotoVersions")
    public PhotoVersions photo_versions;
    @Column(name = "MasterId", index = true)
    public int master_id;
    @Column(name = "ContactId", index = true)
    public int contact_id;
    @Column(name = "EventId", index = true)
    public int event_id;

    /**
     * The owner ids start at -1 and the id at TEMPORARY_ID. The JSON mapper leaves these values in
     * place when the keys are absent.
     */
    public Photo () {
        this.id = TEMPORARY_ID;
        this.master_id = -1;
        this.contact_id = -1;
        this.event_id = -1;
    }

    public final String getSmall () {
        // For example, versions with s null fall back to photo. After setPhoto both values are the
        // same URL, and when versions are null the result is photo, which may itself be null.
        return (photo_versions != null && photo_versions.s != null) ? photo_versions.s : photo;
    }

    public final String getMedium () {
        return (photo_versions != null && photo_versions.m != null) ? photo_versions.m : photo;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class PhotoVersions implements Parcelable {
        public String original;
        public String m;
        public String s;

        /**
         * Reads m, s, original in the same order that writeToParcel writes them; changing the
         * order on only one side would put URLs into the wrong fields.
         */
        public PhotoVersions(Parcel in) {
            m = in.readString();
            s = in.readString();
            original = in.readString();
        }

        public PhotoVersions(String original, String m, String s) {
            this.original = original;
            this.m = m;
            this.s = s;
        }

        public PhotoVersions() {
        }

        public static final Creator<PhotoVersions> CREATOR = new Creator<PhotoVersions>() {
            @Override
            public PhotoVersions createFromParcel(Parcel in) {
                return new PhotoVersions(in);
            }

            @Override
            public PhotoVersions[] newArray(int size) {
                return new PhotoVersions[size];
            }
        };

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor above.
            dest.writeString(m);
            dest.writeString(s);
            dest.writeString(original);
        }
    }

    // Uses the same URL for every size.
    public final void setPhoto (String photo) {
        this.photo = photo;
        // Any earlier versions object is replaced rather than edited, so a null photo leaves all
        // three URLs null.
        photo_versions = new PhotoVersions();

        photo_versions.original = photo;
        photo_versions.m = photo;
        photo_versions.s = photo;
    }

    @Override
    public final String toString () {
        // Returns the raw URL, which is null when no photo was set.
        return photo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // isInstance also accepts subclasses, and only id is compared, so two new photos that both
        // still have TEMPORARY_ID 0 are equal.
        if (obj != null && Photo.class.isInstance(obj)) {
            Photo photo = (Photo)obj;
            return id == photo.id;
        }

        return false;
    }

    @Override
    public final int hashCode () {
        int hash = super.hashCode();
        // Mixes id into the parent's hash with the usual multiplier of 31.
        hash = 31 * hash + id;
        return hash;
    }

    public Photo(Parcel in) {
        // Fields are read in the order writeToParcel writes them: id, photo, versions, then the
        // three owner ids.
        id = in.readInt();
        photo = in.readString();
        // The class loader lets the parcel rebuild the nested PhotoVersions; if null versions were
        // written, this reads back null.
        photo_versions = in.readParcelable(Photo.PhotoVersions.class.getClassLoader());
        master_id = in.readInt();
        contact_id = in.readInt();
        event_id = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(photo);
        // writeParcelable accepts null versions and records the null, so the Parcel constructor
        // reads back null.
        dest.writeParcelable(photo_versions, flags);
        dest.writeInt(master_id);
        dest.writeInt(contact_id);
        dest.writeInt(event_id);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
