/*
 * Tariff record of months, weekly price, total price and savings, passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order, int, float,
 * float, int, because a Parcel is read back strictly in write order. getHasTrial is true only for
 * 1 and 12 months.
 */
package paywall.confirm;

import android.os.Parcel;
import android.os.Parcelable;

public final class TariffData implements Parcelable {
    public int months;
    public float weekPrice;
    public float price;
    public int savings;

    public TariffData(int m, float wp, float p, int s) {
        months = m;
        weekPrice = wp;
        price = p;
        savings = s;
    }

    /**
     * Month and year tariffs come with the free trial: they are the two trial plans TrialFragment
     * offers.
     */
    public final boolean getHasTrial() {
        return months == 1 || months == 12;
    }

    /**
     * Must read the fields in the order writeToParcel writes them; swapping weekPrice and price
     * would silently exchange their values.
     */
    public TariffData(Parcel parcel) {
        months = parcel.readInt();
        weekPrice = parcel.readFloat();
        price = parcel.readFloat();
        savings = parcel.readInt();
    }

    @Override
    public final int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(months);
        dest.writeFloat(weekPrice);
        dest.writeFloat(price);
        dest.writeInt(savings);
    }

    /**
     * Android reads Parcelables through this static CREATOR field, so its name and type must stay
     * as they are.
     */
    public static final Creator<TariffData> CREATOR = new Creator<TariffData>() {
        @Override
        public final TariffData createFromParcel(Parcel source) {
            return new TariffData(source);
        }

        @Override
        public final TariffData[] newArray(int size) {
            return new TariffData[size];
        }
    };
}
