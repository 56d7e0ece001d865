package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import ru.dalvetix.model.spec.PlaceSpec;

/**
 * A city or other settlement a master or customer lives in, stored in the Places table (see
 * PlaceSpec) and mapped to JSON. Two places are equal when their server ids match.
 */
@Table(name = PlaceSpec.PLACES_TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Place extends Model implements Parcelable {
    /**
     * Saving a place whose PlaceId already exists replaces that row.
     */
    @Column(name = PlaceSpec.PLACE_ID, index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = PlaceSpec.PLACE_NAME)
    public String name;
    @Column(name = PlaceSpec.PLACE_KIND)
    public String kind;
    @Column(name = PlaceSpec.PLACE_REGION_NAME)
    public String region_name;
    @Column(name = PlaceSpec.PLACE_COUNTRY_CODE)
    public String country_code;
    @Column(name = PlaceSpec.PLACE_HAS_METRO)
    public boolean has_metro;
    @Column(name = PlaceSpec.PLACE_TIMEZONE)
    public String timezone;
    @Column(name = PlaceSpec.PLACE_LAT)
    public float lat;
    @Column(name = PlaceSpec.PLACE_LON)
    public float lon;

    public Place() {
    }

    public Place(Parcel in) {
        id = in.readInt();
        name = in.readString();
        kind = in.readString();
        region_name = in.readString();
        country_code = in.readString();
        has_metro = in.readByte() != 0;
        timezone = in.readString();
        lat = in.readFloat();
        lon = in.readFloat();
    }

    /**
     * Never null: a place without a name gives an empty string.
     */
    public final String getName() {
        return name == null ? "" : name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Place) o).id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final String toString() {
        return getName();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(kind);
        dest.writeString(region_name);
        dest.writeString(country_code);
        dest.writeByte((byte) (has_metro ? 1 : 0));
        dest.writeString(timezone);
        dest.writeFloat(lat);
        dest.writeFloat(lon);
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
