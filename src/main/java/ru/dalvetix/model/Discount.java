/*
 * Holds a discount that is saved as an ActiveAndroid row, mapped to JSON through its non-private
 * fields, and passed between Android components as a Parcelable. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, with dates sent as epoch millis and 0
 * meaning no date. hasSlot decides whether the discount applies to a given day, using either a
 * fixed date period or a per-day slot map.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.Date;

import ru.dalvetix.model.actions.DiscountPhotoVersions;

@Table(name = "Discount")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Discount extends Model implements Parcelable {

  /**
   * Unique with REPLACE on conflict, so saving a discount whose DiscountId already exists
   * overwrites the stored row instead of adding a second one.
   */
  @Column(index = true, unique = true, name = "DiscountId", onUniqueConflict = Column.ConflictAction.REPLACE)
  public int id;

  @Column(name = "Price")
  public BigDecimal price = BigDecimal.ZERO;

  @Column(name = "Description")
  public String description;

  @Column(index = true, name = "ServiceId")
  public int service_id;

  @Column(index = true, name = "MasterId")
  public int master_id;

  @Column(name = "IsActive")
  public boolean is_active;

  @Column(name = "InMarketplace")
  public boolean is_agree_to_marketplace;

  @Column(name = "Photos")
  public DiscountPhotoVersions photo_versions;

  @Column(index = true, name = "BeginsAt")
  public Date begins_at;

  @Column(index = true, name = "EndsAt")
  public Date ends_at;

  @Column(name = "ActSlots")
  public DaySlotMap act_slots;

  public Discount() {
  }

  public Discount(Parcel in) {
    id = in.readInt();
    // Price travels as its toString form, so the BigDecimal keeps its scale, and 1.50 comes back
    // as 1.50 rather than 1.5.
    price = new BigDecimal(in.readString());
    description = in.readString();
    service_id = in.readInt();
    master_id = in.readInt();

    is_active = in.readByte() != 0;

    is_agree_to_marketplace = in.readByte() != 0;

    photo_versions = in.readParcelable(Discount.class.getClassLoader());

    // Zero stands for a missing date; any value not above 0 leaves the field null.
    long begins = in.readLong();
    if (begins > 0) {
      begins_at = new Date(begins);
    }

    long ends = in.readLong();
    if (ends > 0) {
      ends_at = new Date(ends);
    }

    // Read last, matching the final writeSerializable call in writeToParcel.
    act_slots = (DaySlotMap) in.readSerializable();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Model's own equality must hold as well before the field comparison runs.
    if (!super.equals(o)) return false;

    Discount discount = (Discount) o;

    if (id != discount.id) return false;
    // BigDecimal.equals also compares scale, so prices of 1.0 and 1.00 make two discounts unequal.
    if (price != null ? !price.equals(discount.price) : discount.price != null) return false;
    if (service_id != discount.service_id) return false;
    if (master_id != discount.master_id) return false;
    if (is_active != discount.is_active) return false;
    if (begins_at != null ? !begins_at.equals(discount.begins_at) : discount.begins_at != null)
      return false;
    if (ends_at != null ? !ends_at.equals(discount.ends_at) : discount.ends_at != null)
      return false;
    if (act_slots != null ? !act_slots.equals(discount.act_slots) : discount.act_slots != null)
      return false;
    // is_agree_to_marketplace and photo_versions are not compared here, and hashCode skips the
    // same two fields, so the two methods stay consistent.
    return description != null ? description.equals(discount.description) : discount.description == null;
  }

  @Override
  public final int hashCode() {
    int result = super.hashCode();
    result = 31 * result + id;
    result = 31 * result + (begins_at != null ? begins_at.hashCode() : 0);
    result = 31 * result + (ends_at != null ? ends_at.hashCode() : 0);
    result = 31 * result + (act_slots != null ? act_slots.hashCode() : 0);
    result = 31 * result + (price.hashCode());
    result = 31 * result + (description != null ? description.hashCode() : 0);
    result = 31 * result + service_id;
    result = 31 * result + master_id;
    result = 31 * result + (is_active ? 1 : 0);
    return result;
  }

  public final boolean hasPhoto() {
    return photo_versions != null && !TextUtils.isEmpty(photo_versions.original);
  }

  /** Активна ли скидка в указанный день и слот: по периоду дат, иначе по слотам дня */
  public final boolean hasSlot(Date day, int slotIndex) {
    if (begins_at != null && ends_at != null) {
      // Both bounds are inclusive, and slotIndex is ignored on this path: with begins_at at 1000
      // ms and ends_at at 5000 ms, a day of 5000 ms returns true for any slot.
      return day.getTime() >= begins_at.getTime() && day.getTime() <= ends_at.getTime();
    } else if (act_slots != null && !act_slots.isEmpty() && act_slots.containsKey(day)) {
      return act_slots.get(day).contains(slotIndex);
    }
    return false;
  }

  @Override
  public final int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(price.toString());
    dest.writeString(description);

    dest.writeInt(service_id);
    dest.writeInt(master_id);

    dest.writeByte((byte) (is_active ? 1 : 0));

    dest.writeByte((byte) (is_agree_to_marketplace ? 1 : 0));

    // writeParcelable records the concrete class, and the constructor reads it back with this
    // class's loader.
    dest.writeParcelable(photo_versions, flags);

    dest.writeLong(begins_at != null ? begins_at.getTime() : 0);
    dest.writeLong(ends_at != null ? ends_at.getTime() : 0);

    dest.writeSerializable(act_slots);
  }

  public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
    @Override
    public Discount createFromParcel(Parcel source) {
      return new Discount(source);
    }

    @Override
    public Discount[] newArray(int size) {
      return new Discount[size];
    }
  };
}
