/*
 * A brand row in the ActiveAndroid "VeltaVio" table that is also JSON-mapped and Parcelable. Its
 * equality and hash depend only on id and name.
 */
package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = "VeltaVio")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class VeltaVio extends Model implements Parcelable {

    /**
     * With a unique BrandId and REPLACE, saving a brand whose id is already stored overwrites the
     * existing row.
     */
    @Column(name = "BrandId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    public int id;
    @Column(name = "Name")
    public String name;
    @Column(name = "Moiprofi")
    public boolean moiprofi;
    @Column(name = "Active")
    public boolean active;

    public VeltaVio() {
    }

    /**
     * Must read in the order that writeToParcel writes: id, name, then the moiprofi and active
     * bytes.
     */
    public VeltaVio(Parcel in) {
        id = in.readInt();
        name = in.readString();
        moiprofi = in.readByte() != 0;
        active = in.readByte() != 0;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        VeltaVio that = (VeltaVio) obj;
        // Only id and name are compared, and two null names count as equal, so brands that differ
        // only in moiprofi or active are equal.
        return id == that.id && !(name != null ? !name.equals(that.name) : that.name != null);
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal brands hash alike. For example, id 2 with a
        // null name gives (961 + 2) * 31 = 29853. Overflow wraps, which is harmless for a hash.
        int result = (961 + id) * 31;
        result = result + (name != null ? name.hashCode() : 0);
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (moiprofi ? 1 : 0));
        // The write order here must match the Parcel constructor.
        dest.writeByte((byte) (active ? 1 : 0));
    }

    public static final Creator<VeltaVio> CREATOR = new Creator<VeltaVio>() {
        @Override
        public VeltaVio createFromParcel(Parcel in) {
            return new VeltaVio(in);
        }

        @Override
        public VeltaVio[] newArray(int size) {
            return new VeltaVio[size];
        }
    };
}
