/*
 * Carries search parameters for masters and moves them through an Android Parcel. The parameters
 * cover place, metro, location, price range, query text, paging, nav mode, providing params, slots
 * and dates. writeToParcel and the Parcel constructor read and write fields in one fixed order, so
 * any field added to one must be added to the other at the same position. Two static defaults feed
 * instances: sNavMode when an object is built, and sMetro when one with no metro is written.
 */
package ru.dalvetix.model.marketplace;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Metro;
import ru.dalvetix.model.Place;
import ru.dalvetix.model.Service;

public class MasterParamsBuilder  implements Parcelable {
    public Place                   place;
    public Metro                   metro;
    public Location                location;
    public long                    priceFrom;
    public long                    priceTo;
    public String                  query       = "";
    public String                  serviceName = "";
    public boolean                 paginate;
    public int                     perPage;
    public int                     pageNumber;
    /**
     * Copied from the static default when the object is built, so later changes to sNavMode do not
     * reach existing objects.
     */
    public NavMode                 navMode = sNavMode;
    /**
     * Shared by all instances and used only as the fallback when writing an object whose metro is
     * null.
     */
    public static Metro            sMetro;
    public static NavMode          sNavMode = NavMode.undefined;
    public Service.ProvidingParams providingParams = new Service.ProvidingParams(true);
    public int                     nearSlotCount = 3;
    public int                     serviceCount = 3;
    public ArrayList<Integer>      slots = new ArrayList<>();
    public ArrayList<Date>         dates = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeString(serviceName);
        dest.writeParcelable(place, flags);
        // A null metro is written as sMetro, so the rebuilt object carries the shared metro as it
        // stood at write time.
        dest.writeParcelable(metro == null?sMetro:metro, flags);
        dest.writeParcelable(location, flags);
        dest.writeLong(priceFrom);
        dest.writeLong(priceTo);
        dest.writeByte((byte) (paginate ? 1 : 0));
        dest.writeInt(perPage);
        dest.writeInt(pageNumber);
        // The mode is written by ordinal, so reordering NavMode constants changes what stored
        // parcels decode to.
        dest.writeInt(navMode.ordinal());
        dest.writeParcelable(providingParams, 0);
        dest.writeList(slots);
        dest.writeList(dates);
    }

    /**
     * Pagination is turned on and starts at page 1; every other field keeps its initial value.
     */
    public MasterParamsBuilder(int perPage) {
        this.perPage  = perPage;
        this.paginate = true;
        this.pageNumber = 1;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    public MasterParamsBuilder(Parcel in) {
        query = in.readString();
        serviceName = in.readString();
        place = in.readParcelable(Place.class.getClassLoader());
        metro = in.readParcelable(Metro.class.getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
        priceFrom = in.readLong();
        priceTo = in.readLong();
        paginate = in.readByte() != 0;
        perPage = in.readInt();
        pageNumber = in.readInt();
        // The stored int indexes NavMode.values(), and an index out of range throws
        // ArrayIndexOutOfBoundsException.
        navMode = NavMode.values()[in.readInt()];
        providingParams = in.readParcelable(Service.ProvidingParams.class.getClassLoader());
        slots = new ArrayList<>();
        dates = new ArrayList<>();
        // A failure while reading the lists is reported to Crashlytics and not rethrown, so the
        // object is still built. In that case slots and dates hold only what readList added before
        // the error.
        try {
            in.readList(slots, getClass().getClassLoader());
            in.readList(dates, getClass().getClassLoader());
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Android uses this to rebuild single objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<MasterParamsBuilder> CREATOR = new Parcelable.Creator<MasterParamsBuilder>() {
        @Override
        public MasterParamsBuilder createFromParcel(Parcel in) {
            return new MasterParamsBuilder(in);
        }

        @Override
        public MasterParamsBuilder[] newArray(int size) {
            return new MasterParamsBuilder[size];
        }
    };
}
