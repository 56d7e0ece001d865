/*
 * Holds the request parameters for the service discount listing and carries them across Android
 * Parcel boundaries. writeToParcel and the Parcel constructor write and read the same fields in
 * the same order, and any change to one must be made to the other. CREATOR rebuilds instances
 * through that constructor. The enum fields travel as ordinals, so reordering the constants of
 * SortingType or NavMode changes what already written values mean.
 */
package ru.dalvetix.model.actions;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;
import ru.dalvetix.model.marketplace.MasterParamsBuilder;
import ru.dalvetix.model.marketplace.NavMode;

/**
 * Билдер для параметров запроса акций услуг
 * */
public class ActionsParamsBuilder extends MasterParamsBuilder {
    /**
     * Listings sort by price unless the caller changes it, and discountId stays 0 until it is set.
     */
    private SortingType sortingType = SortingType.price;
    private int discountId = 0;

    public ActionsParamsBuilder() {
        super(90);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeString(serviceName);
        dest.writeParcelable(place, flags);
        // When metro is null, sMetro is written in its place, so the reading side gets that value
        // in metro.
        dest.writeParcelable((metro != null) ? metro : sMetro, flags);
        dest.writeParcelable(location, flags);
        dest.writeLong(priceFrom);
        dest.writeLong(priceTo);
        dest.writeByte((byte) (paginate ? 1 : 0));
        dest.writeInt(perPage);
        dest.writeInt(pageNumber);
        // Only the ordinal is stored, and the constructor below reads it back with a cap.
        dest.writeInt(navMode.ordinal());
        // The ordinal is read back with no bounds check, so it must index a SortingType constant
        // that still exists.
        dest.writeInt(sortingType.ordinal());
        dest.writeInt(discountId);
        dest.writeParcelable(providingParams, 0);
        dest.writeSerializable(slots);
        dest.writeSerializable(dates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActionsParamsBuilder> CREATOR = new Parcelable.Creator<ActionsParamsBuilder>() {
        @Override
        public ActionsParamsBuilder createFromParcel(Parcel source) {
            return new ActionsParamsBuilder(source);
        }

        @Override
        public ActionsParamsBuilder[] newArray(int size) {
            return new ActionsParamsBuilder[size];
        }
    };

    /**
     * Each read must match the type and position of the write in writeToParcel. A mismatch shifts
     * every later field.
     */
    public ActionsParamsBuilder(Parcel parcel) {
        super(20);
        query = parcel.readString();
        serviceName = parcel.readString();
        place = parcel.readParcelable(Place.class.getClassLoader());
        metro = parcel.readParcelable(Metro.class.getClassLoader());
        location = parcel.readParcelable(Location.class.getClassLoader());
        priceFrom = parcel.readLong();
        priceTo = parcel.readLong();
        paginate = parcel.readByte() != 0x00;
        perPage = parcel.readInt();
        pageNumber = parcel.readInt();
        // The stored ordinal is capped at 3, so a written value of 5 is read back as
        // NavMode.values()[3].
        navMode = NavMode.values()[Math.min(parcel.readInt(), 3)];
        sortingType = SortingType.values()[parcel.readInt()];
        discountId = parcel.readInt();
        providingParams = parcel.readParcelable(Service.ProvidingParams.class.getClassLoader());
        slots = (ArrayList) parcel.readSerializable();
        dates = (ArrayList) parcel.readSerializable();
    }

    /**
     * Типы сортировки
     */
    public enum SortingType {
        /**
         * Declaration order fixes the ordinals that go into parcels: date is 0 and price is 1.
         */
        date, price
    }
}
