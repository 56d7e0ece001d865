package app.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelableItem;

/**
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
    public ParcelableItem first;
    public ParcelableItem second;
    public ParcelableItem third;
    public ParcelableItem fourth;
    public ParcelableItem fifth;
    public ParcelableItem sixth;

    public ParcelableSet() {
    }

    /**
     * Field order here must match writeToParcel. A field written as null is read back as null.
     */
    public ParcelableSet(Parcel in) {
        this.first = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.second = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.third = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.fourth = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.fifth = in.readParcelable(ParcelableItem.class.getClassLoader());
        this.sixth = in.readParcelable(ParcelableItem.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel pc, int flags) {
        pc.writeParcelable(this.first, flags);
        pc.writeParcelable(this.second, flags);
        pc.writeParcelable(this.third, flags);
        pc.writeParcelable(this.fourth, flags);
        pc.writeParcelable(this.fifth, flags);
        pc.writeParcelable(this.sixth, flags);
    }
}
