/*
 * Currency record of id and name that is sent through JSON via LoganSquare and between Android
 * components via Parcelable. A fixed list holds the six known currencies, getFlagResId maps their
 * ids to flag drawables, and equality and hash depend on id alone.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Arrays;
import java.util.List;

import ru.dalvetix.R;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Currency implements Parcelable {
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw.
     */
    public static final List<Currency> Currencies = Arrays.asList(
            new Currency(1, "руб."),
            new Currency(2, "бел. руб."),
            new Currency(3, "евро"),
            new Currency(4, "шек."),
            new Currency(5, "тенге"),
            new Currency(6, "грн."));

    public int id;
    public String name;

    /**
     * Needed by the JSON mapper, which creates an empty instance before filling its fields.
     */
    public Currency() {
    }

    public Currency(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads in the same order writeToParcel writes, int then string, so changing one order
     * requires changing the other.
     */
    public Currency(Parcel p) {
        id = p.readInt();
        name = p.readString();
    }

    /**
     * Ids outside 1 to 6 fall through the switch and return 0, which Android treats as no
     * resource.
     */
    public static int getFlagResId(int currencyId) {
        int resId = 0;

        switch (currencyId) {
            case 1:
                resId = R.drawable.flag_russia;
                break;
            case 2:
                resId = R.drawable.flag_belarus;
                break;
            case 6:
                resId = R.drawable.flag_ukraine;
                break;
            case 5:
                resId = R.drawable.flag_kazakhstan;
                break;
            case 3:
                resId = R.drawable.flag_germany;
                break;
            case 4:
                resId = R.drawable.flag_israel;
                break;
        }

        return resId;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        // getClass rather than instanceof, so a subclass instance never equals a Currency.
        if ((null == obj) || (getClass() != obj.getClass()))
            return false;

        final Currency currency = (Currency) obj;
        // The name is not compared, so new Currency(1, "x") equals the list's entry with id 1.
        return id == currency.id;
    }

    @Override
    public final int hashCode() {
        return id;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>() {
        @Override
        public final Currency createFromParcel(Parcel source) {
            return new Currency(source);
        }
        @Override
        public final Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

}
