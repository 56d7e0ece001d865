package ru.dalvetix.model.bravaza;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import ru.dalvetix.model.Model;

/**
 * Stored in the BravaZa table and mapped to JSON through its non-private fields.
 */
@SuppressWarnings("unused")
@Table(name = "BravaZa")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BravaZa extends Model implements Parcelable {
    /**
     * Saving a row whose BravaZaId already exists replaces the old row instead of failing.
     */
    @Column(name = "BravaZaId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = "Name")
    public String name;
    @Column(name = "MasterId")
    public int masterId;
    @Column(name = "Body")

    public String body;

    public BravaZa() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes: id, then name, then masterId, then body. Changing only one
     * side shifts every later field.
     */
    public BravaZa(Parcel in) {
        super();
        id = in.readInt();
        name = in.readString();
        masterId = in.readInt();
        body = in.readString();
    }

    public static final Creator<BravaZa> CREATOR = new Creator<BravaZa>() {
        @Override
        public BravaZa createFromParcel(Parcel in) {
            return new BravaZa(in);
        }

        @Override
        public BravaZa[] newArray(int size) {
            return new BravaZa[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(masterId);
        dest.writeString(body);
    }
}
