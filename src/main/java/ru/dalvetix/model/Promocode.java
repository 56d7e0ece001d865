/*
 * Holds a promo code's id, name, discount and description and carries it between Android
 * components as a Parcelable; the JSON annotation puts every non-private field into the generated
 * mapping.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Promocode implements Parcelable {

    public static final Creator<Promocode> CREATOR = new Creator<Promocode>() {
        public Promocode createFromParcel(Parcel parcel) {
            return new Promocode(parcel);
        }

        public Promocode[] newArray(int size) {
            return new Promocode[size];
        }
    };

    public int id;
    public String name;
    public int discount;
    public String description;

    public Promocode(Parcel in) {
        //id, name, discount, description
        this.id = in.readInt();
        this.name = in.readString();
        this.discount = in.readInt();
        this.description = in.readString();
    }

    public Promocode() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, since a Parcel stores no
        // field names; a new field has to go at the same position in both.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.discount);
        dest.writeString(this.description);
    }

}
