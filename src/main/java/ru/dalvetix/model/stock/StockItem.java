/*
 * Models one stock item that exists in three forms: a database row through the ActiveAndroid
 * column annotations, a JSON object through the LoganSquare annotations on its non-private fields,
 * and an Android Parcel. For the Parcel, writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order. The Unit enum links these forms: JSON stores a unit by
 * constant name, the Parcel stores it by ordinal, and the two label helpers turn it into localized
 * text. equals and hashCode cover every field plus Model's own state.
 */
package ru.dalvetix.model.stock;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.math.BigDecimal;
import java.util.Date;

import ru.dalvetix.R;
import ru.dalvetix.model.Model;

@Table(name = "StockItem")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StockItem extends Model implements Parcelable {

    /**
     * StockItemId is the unique key, so saving an item whose id already has a row replaces that
     * row instead of failing.
     */
    @Column(name = "StockItemId", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = "Name")
    public String name;
    @Column(name = "StockId")
    public int stock_id;
    @Column(name = "StockName")
    public String stock_name;
    @Column(name = "CategoryId")
    public int stock_item_category_id;
    @Column(name = "CategoryName")
    public String stock_item_category_name;
    @Column(name = "BrandId")
    public int stock_item_brand_id;
    @Column(name = "BrandName")
    public String stock_item_brand_name;
    @Column(name = "VendorCode")
    public String vendor_code;
    @Column(name = "Description")
    public String description;
    @Column(name = "Quantity")
    public int quantity;
    @Column(name = "Active")
    public boolean active;
    /**
     * Defaults to pc, the enum's first constant, which is also what a null unit becomes after a
     * Parcel round trip.
     */
    @Column(name = "Unit")
    @JsonField(typeConverter = UnitConverter.class)
    public Unit unit = Unit.pc;
    /**
     * Price and total price start at zero, not null; total_price is stored as given and nothing in
     * this class computes it from price and quantity.
     */
    @Column(name = "Price")
    public BigDecimal price = BigDecimal.ZERO;
    @Column(name = "TotalPrice")
    public BigDecimal total_price = BigDecimal.ZERO;
    /**
     * Epoch default; writeToParcel also writes a null date as epoch.
     */
    @Column(name = "CreatedAt")
    public Date created_at = new Date(0);
    /**
     * Uses the same epoch default as created_at.
     */
    @Column(name = "UpdatedAt")
    public Date updated_at = new Date(0);

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the Parcel format: the Parcel constructor reads the same
        // sequence, so adding, removing or reordering a write needs the same change there.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.stock_id);
        dest.writeString(this.stock_name);
        dest.writeInt(this.stock_item_category_id);
        dest.writeString(this.stock_item_category_name);
        dest.writeInt(this.stock_item_brand_id);
        dest.writeString(this.stock_item_brand_name);
        dest.writeString(this.vendor_code);
        dest.writeString(this.description);
        dest.writeInt(this.quantity);
        // The boolean goes out as one byte, 1 or 0, because it is read back with readByte.
        dest.writeByte((byte) (this.active ? 1 : 0));
        // A null unit is written as ordinal 0, which reads back as pc.
        dest.writeInt(this.unit != null ? this.unit.ordinal() : 0);
        // Prices travel as strings so that scale survives, for example 12.50 comes back as 12.50
        // and equals still holds; a null price is written as "0" and returns as zero, not null.
        dest.writeString(this.price != null ? this.price.toString() : "0");
        dest.writeString(this.total_price != null ? this.total_price.toString() : "0");
        // updated_at comes before created_at both here and in the reader, and the two must stay in
        // step.
        dest.writeLong(this.updated_at != null ? this.updated_at.getTime() : 0);
        dest.writeLong(this.created_at != null ? this.created_at.getTime() : 0);

    }

    /**
     * The JSON mapper creates items through this constructor and then sets fields, so the field
     * initializers supply the defaults.
     */
    public StockItem() {
    }

    public StockItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.stock_id = in.readInt();
        this.stock_name = in.readString();
        this.stock_item_category_id = in.readInt();
        this.stock_item_category_name = in.readString();
        this.stock_item_brand_id = in.readInt();
        this.stock_item_brand_name = in.readString();
        this.vendor_code = in.readString();
        this.description = in.readString();
        this.quantity = in.readInt();
        this.active = in.readByte() != 0;
        // The ordinal is looked up in the current enum order, so inserting or reordering Unit
        // constants changes which unit an int maps to; an int outside the range throws
        // ArrayIndexOutOfBoundsException.
        this.unit = Unit.values()[in.readInt()];
        this.price = new BigDecimal(in.readString());
        this.total_price = new BigDecimal(in.readString());
        this.updated_at = new Date(in.readLong());
        this.created_at = new Date(in.readLong());
    }

    /**
     * Android recreates items from a Parcel through this field, which Parcelable requires to be
     * named CREATOR.
     */
    public static final Creator<StockItem> CREATOR = new Creator<StockItem>() {
        @Override
        public StockItem createFromParcel(Parcel source) {
            return new StockItem(source);
        }

        @Override
        public StockItem[] newArray(int size) {
            return new StockItem[size];
        }
    };

    /**
     * Unit names are the JSON values, so renaming a constant changes what is read and written.
     * getFromString throws IllegalArgumentException for a name with no matching constant, and
     * convertToString needs a non-null unit.
     */
    public static class UnitConverter extends StringBasedTypeConverter<Unit> {
        @Override
        public Unit getFromString(String string) {
            return Unit.valueOf(string);
        }

        @Override
        public String convertToString(Unit object) {
            return object.name();
        }
    }

    /**
     * Returns the localized name of any given unit, not only this item's; pc has no case of its
     * own and falls to the default. The unit must be non-null, since switching on a null enum
     * throws NullPointerException.
     */
    public static String unitName(Context context, Unit unit) {
        int id;
        switch (unit) {
            case unit:
                id = R.string.unit_name_unit;
                break;
            case kg:
                id = R.string.unit_name_kg;
                break;
            case g:
                id = R.string.unit_name_g;
                break;
            case l:
                id = R.string.unit_name_l;
                break;
            case ml:
                id = R.string.unit_name_ml;
                break;
            case mcl:
                id = R.string.unit_name_mcl;
                break;
            case mg:
                id = R.string.unit_name_mg;
                break;
            case m:
                id = R.string.unit_name_m;
                break;
            case cm:
                id = R.string.unit_name_cm;
                break;
            case pkg:
                id = R.string.unit_name_pkg;
                break;
            case vial:
                id = R.string.unit_name_vial;
                break;
            case pair:
                id = R.string.unit_name_pair;
                break;
            case tube:
                id = R.string.unit_name_tube;
                break;
            case roll:
                id = R.string.unit_name_roll;
                break;
            case cert:
                id = R.string.unit_name_cert;
                break;
            default:
                id = R.string.unit_name_pc;
        }
        return context.getString(id);
    }

    /**
     * Uses the same mapping as unitName but for this item's own unit and a second set of strings;
     * pc again takes the default, here unit_one_item, and a null unit throws NullPointerException.
     */
    public final String unitLabel(Context context) {
        int id;
        switch (unit) {
            case unit:
                id = R.string.unit_one_unit;
                break;
            case kg:
                id = R.string.unit_kg;
                break;
            case g:
                id = R.string.unit_g;
                break;
            case l:
                id = R.string.unit_l;
                break;
            case ml:
                id = R.string.unit_ml;
                break;
            case mcl:
                id = R.string.unit_mсl;
                break;
            case mg:
                id = R.string.unit_mg;
                break;
            case m:
                id = R.string.unit_m;
                break;
            case cm:
                id = R.string.unit_cm;
                break;
            case pkg:
                id = R.string.unit_pkg;
                break;
            case vial:
                id = R.string.unit_vial;
                break;
            case pair:
                id = R.string.unit_pair;
                break;
            case tube:
                id = R.string.unit_tube;
                break;
            case roll:
                id = R.string.unit_roll;
                break;
            case cert:
                id = R.string.unit_cert;
                break;
            default:
                id = R.string.unit_one_item;
        }
        return context.getString(id);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a StockItem, and
        // Model's equals must also agree before any field is compared.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StockItem stockItem = (StockItem) o;

        if (id != stockItem.id) return false;
        if (stock_id != stockItem.stock_id) return false;
        if (stock_item_category_id != stockItem.stock_item_category_id) return false;
        if (stock_item_brand_id != stockItem.stock_item_brand_id) return false;
        if (quantity != stockItem.quantity) return false;
        if (active != stockItem.active) return false;
        if (name != null ? !name.equals(stockItem.name) : stockItem.name != null) return false;
        if (stock_name != null ? !stock_name.equals(stockItem.stock_name) : stockItem.stock_name != null)
            return false;
        if (stock_item_category_name != null ? !stock_item_category_name.equals(stockItem.stock_item_category_name) : stockItem.stock_item_category_name != null)
            return false;
        if (stock_item_brand_name != null ? !stock_item_brand_name.equals(stockItem.stock_item_brand_name) : stockItem.stock_item_brand_name != null)
            return false;
        if (vendor_code != null ? !vendor_code.equals(stockItem.vendor_code) : stockItem.vendor_code != null)
            return false;
        if (description != null ? !description.equals(stockItem.description) : stockItem.description != null)
            return false;
        if (unit != stockItem.unit) return false;
        // BigDecimal equality counts scale, so prices of 1.0 and 1.00 make two items unequal even
        // though the amounts match.
        if (price != null ? !price.equals(stockItem.price) : stockItem.price != null) return false;
        if (total_price != null ? !total_price.equals(stockItem.total_price) : stockItem.total_price != null)
            return false;
        // Dates compare by their millisecond value.
        if (created_at != null ? !created_at.equals(stockItem.created_at) : stockItem.created_at != null)
            return false;
        return updated_at != null ? updated_at.equals(stockItem.updated_at) : stockItem.updated_at == null;

    }

    @Override
    public final int hashCode() {
        // Mixes Model's hash with each field in turn, multiplying by 31 at every step. It uses the
        // same fields as equals, and BigDecimal's hash also depends on scale, so equal items hash
        // alike.
        int result = super.hashCode();
        result = 31 * result + id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + stock_id;
        result = 31 * result + (stock_name != null ? stock_name.hashCode() : 0);
        result = 31 * result + stock_item_category_id;
        result = 31 * result + (stock_item_category_name != null ? stock_item_category_name.hashCode() : 0);
        result = 31 * result + stock_item_brand_id;
        result = 31 * result + (stock_item_brand_name != null ? stock_item_brand_name.hashCode() : 0);
        result = 31 * result + (vendor_code != null ? vendor_code.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + quantity;
        result = 31 * result + (unit != null ? unit.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (total_price != null ? total_price.hashCode() : 0);
        result = 31 * result + (active ? 1 : 0);
        result = 31 * result + (created_at != null ? created_at.hashCode() : 0);
        result = 31 * result + (updated_at != null ? updated_at.hashCode() : 0);
        return result;
    }

    /**
     * Constant order sets the Parcel ordinals, and pc must stay first because null units map to
     * ordinal 0; constant names are the JSON values.
     */
    public enum Unit {
        pc, unit, kg, g, l, ml, mcl, mg, m, cm, pkg, vial, pair, tube, roll, cert
    }
}
