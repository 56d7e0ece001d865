/*
 * Holds a metro station's id and name, and passes it between components as a Parcelable. Equality
 * and hashing use only the id, so two stations with the same id but different names count as one
 * in sets and maps. toString returns the raw name, which may be null.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A metro station of a city, as the places request lists them and as a master's profile names it.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Metro implements Parcelable {
    public int id;
    public String name;

    public Metro() {
    }

    public Metro(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((Metro) o).id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final String toString() {
        return name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<Metro> CREATOR = new Parcelable.Creator<Metro>() {
        @Override
        public Metro createFromParcel(Parcel in) {
            return new Metro(in);
        }

        @Override
        public Metro[] newArray(int size) {
            return new Metro[size];
        }
    };
}
