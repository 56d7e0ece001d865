/*
 * Model of a special offer: its period, slots, discounted free slots, price, service, master and
 * photo versions. The LoganSquare annotation with non-private field detection lets the JSON
 * mappers read and write the public fields directly. Parcelable support uses its own encoding for
 * each field, and the constructor must read in exactly the order writeToParcel writes. equals and
 * hashCode cover the same ten fields. DiscountSlot is the nested slot entry, ordered by the
 * date-time value built from its date and slot number.
 */
package ru.dalvetix.model.actions;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import app.util2.AppUtils;

import ru.dalvetix.model.DaySlotMap;
import ru.dalvetix.model.marketplace.MarketMaster;

/**
 * Модель Специального предложения
 * */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CatalogDiscount implements Parcelable {
    // Идентификатор Специального предложения
    public int id;

    /**
     * In a parcel this and ends_at travel as epoch milliseconds, with 0 standing for null.
     */
    public Date begins_at;

    public Date ends_at;
    // Слоты акции
    public DaySlotMap act_slots;
    // Список слотов со скидками
    public ArrayList<DiscountSlot> discounted_free_slots;
    // Описание Спец.предложения
    public String description;
    // Цена в копейках
    public BigDecimal price_kopeks;
    // Услуга Спец.предложения
    public CatalogService service;
    // Мастер Спец.предложения
    public MarketMaster master;
    // Версии фото
    public DiscountPhotoVersions photo_versions;

    @java.lang.Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the classes are compared with getClass, an instance of a subclass never equals a
        // plain CatalogDiscount.
        if (o == null || getClass() != o.getClass()) return false;
        CatalogDiscount that = (CatalogDiscount) o;
        if (id != that.id) return false;
        if (price_kopeks != null ? !price_kopeks.equals(that.price_kopeks) : that.price_kopeks != null)
            return false;
        if (begins_at != null ? !begins_at.equals(that.begins_at) : that.begins_at != null)
            return false;
        if (ends_at != null ? !ends_at.equals(that.ends_at) : that.ends_at != null) return false;
        if (act_slots != null ? !act_slots.equals(that.act_slots) : that.act_slots != null)
            return false;
        if (discounted_free_slots != null ? !discounted_free_slots.equals(that.discounted_free_slots) : that.discounted_free_slots != null)
            return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (service != null ? !service.equals(that.service) : that.service != null) return false;
        if (master != null ? !master.equals(that.master) : that.master != null) return false;
        return photo_versions != null ? photo_versions.equals(that.photo_versions) : that.photo_versions == null;
    }

    @java.lang.Override
    public int hashCode() {
        // This uses the same fields as equals, so equal objects give equal hashes. Each step
        // computes 31 * result + fieldHash, and a null field adds 0.
        int result = id;
        result = 31 * result + (begins_at != null ? begins_at.hashCode() : 0);
        result = 31 * result + (ends_at != null ? ends_at.hashCode() : 0);
        result = 31 * result + (act_slots != null ? act_slots.hashCode() : 0);
        result = 31 * result + (discounted_free_slots != null ? discounted_free_slots.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (price_kopeks != null ? price_kopeks.hashCode() : 0);
        result = 31 * result + (service != null ? service.hashCode() : 0);
        result = 31 * result + (master != null ? master.hashCode() : 0);
        result = 31 * result + (photo_versions != null ? photo_versions.hashCode() : 0);
        return result;
    }

    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class DiscountSlot implements Parcelable, Comparable {
        public int slot;
        /**
         * This defaults to the creation time, so parsed JSON with no "date" keeps that value.
         * writeToParcel calls date.getTime(), so date must not be null when it is parcelled.
         */
        public Date date = new Date();

        public DiscountSlot() { }

        /**
         * The order is slot and then the time in milliseconds, as writeToParcel writes them.
         */
        public DiscountSlot(Parcel in) {
            slot = in.readInt();
            date = new Date(in.readLong());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(slot);
            dest.writeLong(date.getTime());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DiscountSlot that = (DiscountSlot) o;
            if (slot != that.slot) return false;
            return date != null ? date.equals(that.date) : that.date == null;
        }

        @Override
        public int hashCode() {
            // With a null date and slot 3, the hash is 31 * 0 + 3 = 3.
            int result = date != null ? date.hashCode() : 0;
            result = 31 * result + slot;
            return result;
        }

        public static final Creator<DiscountSlot> CREATOR = new Creator<DiscountSlot>() {
            @Override
            public DiscountSlot createFromParcel(Parcel in) {
                return new DiscountSlot(in);
            }

            @Override
            public DiscountSlot[] newArray(int size) {
                return new DiscountSlot[size];
            }
        };

        @Override
        public int compareTo(Object o) {
            // Any argument that is not a DiscountSlot throws ClassCastException. The order comes
            // from comparing the values AppUtils.slotDateTime builds from each date and slot pair.
            final DiscountSlot slot = (DiscountSlot) o;
            return AppUtils.slotDateTime(this.date, this.slot).compareTo(AppUtils.slotDateTime(slot.date, slot.slot));
        }
    }

    public CatalogDiscount() { }

    /**
     * The reads follow writeToParcel field by field. Changing the order or the type on either side
     * breaks every field after it.
     */
    public CatalogDiscount(Parcel in) {
        id = in.readInt();
        // 0 в парселе означает отсутствие даты
        long beginsAtTime = in.readLong();
        // Only positive times give a date, so a time of 0 or less is read back as null.
        begins_at = beginsAtTime > 0L ? new Date(beginsAtTime) : null;
        long endsAtTime = in.readLong();
        ends_at = endsAtTime > 0L ? new Date(endsAtTime) : null;
        act_slots = (DaySlotMap) in.readSerializable();
        // writeTypedList on a null list and createTypedArrayList together give null back instead
        // of an empty list.
        discounted_free_slots = in.createTypedArrayList(DiscountSlot.CREATOR);
        description = in.readString();
        // The price travels as its decimal string, so new BigDecimal restores the same value and
        // scale. For example, "12345.50" comes back with two decimal places.
        String priceKopeks = in.readString();
        price_kopeks = priceKopeks != null ? new BigDecimal(priceKopeks) : null;
        service = in.readParcelable(CatalogService.class.getClassLoader());
        master = in.readParcelable(CatalogDiscount.class.getClassLoader());
        photo_versions = in.readParcelable(CatalogDiscount.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // 0 marks a null date, and the constructor turns it back into null.
        dest.writeLong((begins_at != null) ? begins_at.getTime() : 0L);
        dest.writeLong((ends_at != null) ? ends_at.getTime() : 0L);
        dest.writeSerializable(act_slots);
        // Each slot is written through its own writeToParcel, which needs a non-null date.
        dest.writeTypedList(discounted_free_slots);
        dest.writeString(description);
        dest.writeString(price_kopeks != null ? price_kopeks.toString() : null);
        dest.writeParcelable(service, flags);
        dest.writeParcelable(master, flags);
        dest.writeParcelable(photo_versions, flags);
    }

    public static final Creator<CatalogDiscount> CREATOR = new Creator<CatalogDiscount>() {
        @Override
        public CatalogDiscount createFromParcel(Parcel in) {
            return new CatalogDiscount(in);
        }

        @Override
        public CatalogDiscount[] newArray(int size) {
            return new CatalogDiscount[size];
        }
    };
}
