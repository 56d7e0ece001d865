/*
 * A stock category that is stored in the ActiveAndroid "StockCategory" table, read from JSON by
 * its generated mapper and passed between Android components as a Parcelable.
 */
package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "StockCategory")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockCategory extends Model implements Parcelable{

    /**
     * The unique constraint with REPLACE makes saving a category whose id already exists overwrite
     * that row, so a repeated import updates rows rather than duplicating them.
     */
    @Column(name = "StockId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    public int id;
    @Column(name = "Name")
    public String name;
    @Column(name = "Moiprofi")
    public boolean moiprofi;
    @Column(name = "Active")
    public boolean active;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an int, a string, then two
     * bytes. Changing either side alone corrupts the values.
     */
    public StockCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        moiprofi = in.readByte() != 0;
        active = in.readByte() != 0;
    }

    /**
     * The no-argument constructor is what the JSON mapper calls before it fills the fields.
     */
    public StockCategory() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // Booleans are stored as bytes, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        dest.writeByte((byte) (moiprofi ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
    }

    public static final Creator<StockCategory> CREATOR = new Creator<StockCategory>() {
        @Override
        public StockCategory createFromParcel(Parcel in) {
            return new StockCategory(in);
        }

        @Override
        public StockCategory[] newArray(int size) {
            return new StockCategory[size];
        }
    };
}
