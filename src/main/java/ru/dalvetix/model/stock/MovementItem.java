package ru.dalvetix.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import java.math.BigDecimal;
import java.util.Date;

import ru.dalvetix.model.Model;

/**
 * One stock movement: an income, a write-off or a sale of a stock item, stored in the
 * MovementItem table and mapped to JSON. Equality and hashCode use the server id only.
 */
@Table(name = "MovementItem")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovementItem extends Model implements Parcelable {

    /**
     * Saving a movement whose MovementId already exists replaces the stored row.
     */
    @Column(name = "MovementId", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;
    @Column(name = "StockItemId", index = true)
    public int stock_item_id;
    @Column(name = "StockItemName")
    public String stock_item_name;
    @Column(name = "OperationType")
    @JsonField(typeConverter = OperationTypeConverter.class)
    public OperationType operation_type = OperationType.income;
    @Column(name = "Quantity")
    public int quantity;
    @Column(name = "TotalPrice")
    public BigDecimal total_price = BigDecimal.ZERO;
    @Column(name = "Description")
    public String description;
    /**
     * 0 when the movement belongs to no session. Negative ids point at sessions not yet synced.
     */
    @Column(name = "CalendarEventId", index = true)
    public int calendar_event_id;
    @Column(name = "CustomerId")
    public int customer_id;
    @Column(name = "Date")
    public Date date = new Date();
    /**
     * The moment of the movement, for session movements the end of the session.
     */
    @Column(name = "DateTime")
    public Date datetime;
    @Column(name = "CreatedAt")
    public Date created_at = new Date(0);
    @Column(name = "UpdatedAt")
    public Date updated_at = new Date(0);

    public MovementItem() {
    }

    /**
     * Reads in the order writeToParcel writes. A date written as -1 comes back null.
     */
    public MovementItem(Parcel in) {
        id = in.readInt();
        stock_item_id = in.readInt();
        stock_item_name = in.readString();
        operation_type = OperationType.values()[in.readInt()];
        quantity = in.readInt();
        total_price = (BigDecimal) in.readSerializable();
        description = in.readString();
        calendar_event_id = in.readInt();
        customer_id = in.readInt();
        date = readDate(in);
        datetime = readDate(in);
        created_at = readDate(in);
        updated_at = readDate(in);
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    private static void writeDate(Parcel dest, Date date) {
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(stock_item_id);
        dest.writeString(stock_item_name);
        dest.writeInt(operation_type.ordinal());
        dest.writeInt(quantity);
        dest.writeSerializable(total_price);
        dest.writeString(description);
        dest.writeInt(calendar_event_id);
        dest.writeInt(customer_id);
        writeDate(dest, date);
        writeDate(dest, datetime);
        writeDate(dest, created_at);
        writeDate(dest, updated_at);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MovementItem> CREATOR = new Parcelable.Creator<MovementItem>() {
        @Override
        public MovementItem createFromParcel(Parcel in) {
            return new MovementItem(in);
        }

        @Override
        public MovementItem[] newArray(int size) {
            return new MovementItem[size];
        }
    };

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((MovementItem) o).id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    /**
     * The ordinal travels in parcels and intent extras (0, income, is their default), so the order must stay.
     */
    public enum OperationType {
        income,
        outcome,
        outcome_sell
    }

    public static class OperationTypeConverter extends StringBasedTypeConverter<OperationType> {
        @Override
        public OperationType getFromString(String string) {
            return OperationType.valueOf(string);
        }

        @Override
        public String convertToString(OperationType object) {
            return object.name();
        }
    }
}
