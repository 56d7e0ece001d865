/*
 * Holds one catalog service entry: its name, description, ids, duration and price. It is mapped to
 * JSON by LoganSquare through its non-private fields and passed between Android components as a
 * Parcelable. A Parcel is read back by position, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package ru.dalvetix.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CatalogService implements Parcelable {

    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<CatalogService> CREATOR = new Creator<CatalogService>() {
        @Override
        public CatalogService createFromParcel(Parcel in) {
            return new CatalogService(in);
        }

        @Override
        public CatalogService[] newArray(int size) {
            return new CatalogService[size];
        }
    };
    public String name;
    public String description;
    public int id;
    public int master_id;
    public float duration;
    /**
     * Starts at zero rather than null, so an object built by the no-argument constructor has a
     * price that writeToParcel can turn into text.
     */
    public BigDecimal price_kopeks = BigDecimal.ZERO;
    public int group_id;
    public int master_kind_id;

    public CatalogService() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The price arrives as decimal
     * text, for example "150000", and is parsed back into a BigDecimal.
     */
    public CatalogService(Parcel in) {
        id = in.readInt();
        master_id = in.readInt();
        name = in.readString();
        description = in.readString();
        duration = in.readFloat();
        price_kopeks = new BigDecimal(in.readString());
        master_kind_id = in.readInt();
        group_id = in.readInt();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(master_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeFloat(duration);
        // Written as text so that the Parcel constructor can rebuild the same BigDecimal value.
        dest.writeString(price_kopeks.toString());
        dest.writeInt(master_kind_id);
        dest.writeInt(group_id);
    }
}
