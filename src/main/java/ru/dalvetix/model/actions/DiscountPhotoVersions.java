/*
 * Groups three string versions of a discount photo, original, rct and sqr. They are mapped from
 * JSON by LoganSquare and passed between Android components as a Parcelable.
 */
package ru.dalvetix.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DiscountPhotoVersions implements Parcelable {
    /**
     * Android uses this to rebuild single objects and arrays of them from a Parcel.
     */
    public static final Creator<DiscountPhotoVersions> CREATOR = new Creator<DiscountPhotoVersions>() {
        @Override
        public DiscountPhotoVersions createFromParcel(Parcel in) {
            return new DiscountPhotoVersions(in);
        }

        @Override
        public DiscountPhotoVersions[] newArray(int size) {
            return new DiscountPhotoVersions[size];
        }
    };
    public String sqr;
    public String original;
    public String rct;

    public DiscountPhotoVersions() {

    }

    /**
     * Reads in the order rct, original, sqr, which must match writeToParcel. Changing the order on
     * only one side would put values into the wrong fields.
     */
    public DiscountPhotoVersions(Parcel in) {
        rct = in.readString();
        original = in.readString();
        sqr = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rct);
        dest.writeString(original);
        dest.writeString(sqr);
    }
}
