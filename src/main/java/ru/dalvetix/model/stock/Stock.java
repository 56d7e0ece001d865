/*
 * Holds one stock record that ActiveAndroid stores in the Stock table, that LoganSquare maps to
 * JSON through all its non-private fields, and that can travel in a Parcel.
 */
package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@Table(name = "Stock")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Stock extends Model implements Parcelable {

    /**
     * Unique and indexed. Saving a row whose id already exists replaces that row.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true, name = "StockId")
    public int id;
    @Column(name = "Name")
    public String name;
    @Column(name = "Moiprofi")
    public boolean moiprofi;
    @Column(name = "Active")
    public boolean active;
    @Column(name = "MasterId")
    public int masterId;

    public ArrayList<StockCategory> stock_item_categories;
    public ArrayList<StockItem> stock_items;

    public Stock() {
    }

    public Stock(Parcel in) {
        // Reads in the same order writeToParcel writes. Changing one order without the other mixes
        // up the fields.
        id = in.readInt();
        name = in.readString();
        moiprofi = in.readByte() != 0;
        active = in.readByte() != 0;
        masterId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (moiprofi ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeInt(masterId);
    }

    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel in) {
            return new Stock(in);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };
}
