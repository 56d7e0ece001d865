package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;

/**
 * The master's prepayment terms: whether prepayment is asked at all, and for which customers, all
 * of them, new ones or the master's own, with the percent asked. At most one group is accepted.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class PrepaymentSettings {
    public boolean accept;
    public PaymentSetting all = new PaymentSetting();
    @JsonField(name = "new")
    public PaymentSetting toNew = new PaymentSetting();
    public PaymentSetting own = new PaymentSetting();

    public PrepaymentSettings() {
    }

    /**
     * The accepted group, looked for in the order all, new, own; null when none is accepted.
     */
    public final PaymentSetting getSelectedSetting() {
        if (all != null && all.accept) {
            return all;
        }
        if (toNew != null && toNew.accept) {
            return toNew;
        }
        if (own != null && own.accept) {
            return own;
        }
        return null;
    }

    public final PaymentSetting findAcceptedOption() {
        return getSelectedSetting();
    }

    /**
     * The prepayment of one group, or of one session: asked or not, its percent of the services'
     * price, and for a session the amount in kopecks.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class PaymentSetting implements Parcelable {
        public boolean accept;
        public int percents;
        public BigDecimal amount;

        public PaymentSetting() {
        }

        public PaymentSetting(Parcel in) {
            accept = in.readByte() != 0;
            percents = in.readInt();
            amount = (BigDecimal) in.readSerializable();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (accept ? 1 : 0));
            dest.writeInt(percents);
            dest.writeSerializable(amount);
        }

        public static final Parcelable.Creator<PaymentSetting> CREATOR = new Parcelable.Creator<PaymentSetting>() {
            @Override
            public PaymentSetting createFromParcel(Parcel in) {
                return new PaymentSetting(in);
            }

            @Override
            public PaymentSetting[] newArray(int size) {
                return new PaymentSetting[size];
            }
        };
    }
}
