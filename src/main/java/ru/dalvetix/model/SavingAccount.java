/*
 * Holds a client's saving account balance with its currency, service and timestamps, and copies it
 * through an Android Parcel. The Parcel constructor and writeToParcel must list the fields in the
 * same order with the same encodings, because a Parcel is read strictly in sequence.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.Date;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SavingAccount implements Parcelable {
	public int id;
	public String client_type;
	public int client_id;
	public String service;
	public String currency;
	public BigDecimal amount;
	public Date created_at;
	public Date updated_at;

	public SavingAccount(Parcel in) {
		id = in.readInt();
		client_type = in.readString();
		client_id = in.readInt();
		service = in.readString();
		currency = in.readString();
		String amountValue = in.readString();
		// amount travels as its toString text, which the BigDecimal constructor reads back with
		// the same value and scale: 12.50 stays 12.50 and 1E+3 stays 1E+3. A null amount is sent
		// as a null string.
		amount = amountValue == null ? null : new BigDecimal(amountValue);
		// Each date is written as a presence flag followed by its time, so a null date reads back as null.
		created_at = readDate(in);
		updated_at = readDate(in);
	}

	private static Date readDate(Parcel in) {
		boolean present = in.readByte() != 0;
		// The long is read even when the flag is 0, because writeToParcel always writes it;
		// skipping it would shift every later read.
		long time = in.readLong();
		return present ? new Date(time) : null;
	}

	public SavingAccount() {
	}

	public static final Parcelable.Creator<SavingAccount> CREATOR = new Parcelable.Creator<SavingAccount>() {
			public SavingAccount createFromParcel(Parcel parcel) {
				return new SavingAccount(parcel);
			}

			public SavingAccount[] newArray(int size) {
				return new SavingAccount[size];
			}
		};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(client_type);
		dest.writeInt(client_id);
		dest.writeString(service);
		dest.writeString(currency);
		dest.writeString(amount == null ? null : amount.toString());
		dest.writeByte((byte) (created_at == null ? 0 : 1));
		// For a null date the 0 only fills the slot; the flag byte alone marks it as absent.
		dest.writeLong(created_at == null ? 0 : created_at.getTime());
		dest.writeByte((byte) (updated_at == null ? 0 : 1));
		dest.writeLong(updated_at == null ? 0 : updated_at.getTime());
	}
}
