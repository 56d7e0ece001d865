package app.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelableItem;

/**
 * The times of a notice: from/to bound the allowed interval, third/fourth the allowed times of
 * day, time is the notice time of day and interval its signed day offset.
 * Holds six optional items that travel together through a Parcel. The constructor must read fields
 * in the same order that writeToParcel writes them, or the values land in the wrong fields.
 */
public final class ParcelableSet implements Parcelable {
    public static final Creator<ParcelableSet> CREATOR = new Creator<ParcelableSet>() {
        public ParcelableSet createFromParcel(Parcel source) {
            return new ParcelableSet(source);
        }

        public ParcelableSet[] newArray(int size) {
            return new ParcelableSet[size];
        }
    };
    public ParcelableItem from;
    public ParcelableItem to;
    public ParcelableItem third;
    public ParcelableItem fourth;
    public ParcelableItem time;
    public ParcelableItem interval;

    public ParcelableSet() {
    }

    /**
     * Field order here must match writeToParcel. A field written as null is read back as null.
     */
    public ParcelableSet(Parcel in) {
        this.from = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.to = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.third = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.fourth = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.time = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.interval = in.readParcelable(ParcelableItem.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel pc, int flags) {
        pc.writeParcelable(this.from, flags);
        pc.writeParcelable(this.to, flags);
        pc.writeParcelable(this.third, flags);
        pc.writeParcelable(this.fourth, flags);
        pc.writeParcelable(this.time, flags);
        pc.writeParcelable(this.interval, flags);
    }
}
