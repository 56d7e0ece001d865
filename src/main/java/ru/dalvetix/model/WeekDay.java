/*
 * Holds a pair of integers, start and end, that can travel in JSON, in an Android Parcel or
 * through Java serialization. Equality and hashing compare both values, so two WeekDay objects
 * with the same bounds are interchangeable as map keys or set entries.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class WeekDay implements Parcelable, Serializable {
    public int start;
    public int end;

    public WeekDay() {
        this.start = 0;
        this.end = 0;
    }

    public WeekDay(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Android uses this creator to rebuild objects from a Parcel, and it hands the work to the
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<WeekDay> CREATOR = new Parcelable.Creator<WeekDay>() {
        public WeekDay createFromParcel(Parcel p) {
            return new WeekDay(p);
        }

        public WeekDay[] newArray(int size) {
            return new WeekDay[size];
        }
    };

    /**
     * Must read the fields in the order writeToParcel writes them, start then end. Swapping either
     * side would exchange the two values.
     */
    public WeekDay(Parcel p) {
        start = p.readInt();
        end = p.readInt();
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof WeekDay) {
            WeekDay obj = (WeekDay) o;
            return this.start == obj.start && this.end == obj.end;
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        // Combines both fields, so WeekDay(9, 18) hashes to 31 × 9 + 18 = 297. The fields are
        // public and mutable, so changing one after the object is used as a key moves its hash.
        return 31 * start + end;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
    }
}
