/*
 * Holds one marketplace master, filled from JSON by LoganSquare through its non-private fields and
 * passed between Android components as a Parcelable. The Parcel constructor reads values in the
 * same order that writeToParcel writes them, so the two must always change together. Services and
 * free slots are nested Parcelables sent as typed lists through their own CREATORs. Nested avatar
 * and photo objects are flattened into plain strings, and the optional metro station is preceded
 * by a presence byte.
 */
package ru.dalvetix.model.marketplace;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import ru.dalvetix.model.Metro;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MarketMaster implements Parcelable {

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class AvatarVersions {
		public String medium;
		public String thumb;
	}

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class PhotoVersions {
		public String large;
	}

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class MarketService implements Parcelable {
		public int id;
		public String name;
		public float duration;
		public BigDecimal price_kopeks;

		public MarketService() {
		}

		public MarketService(Parcel in) {
			id = in.readInt();
			name = in.readString();
			duration = in.readFloat();
			// The price travels as its decimal string, so the BigDecimal comes back exact, for
			// example "1500.50" stays 1500.50. A null price is written as a null string and read
			// back as null.
			String price = in.readString();
			price_kopeks = price != null ? new BigDecimal(price) : null;
		}

		public static final Creator<MarketService> CREATOR = new Creator<MarketService>() {
			@Override
			public MarketService createFromParcel(Parcel in) {
				return new MarketService(in);
			}

			@Override
			public MarketService[] newArray(int size) {
				return new MarketService[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
			dest.writeFloat(duration);
			dest.writeString(price_kopeks != null ? price_kopeks.toString() : null);
		}
	}

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class MarketSlot implements Parcelable {
		public String time;
		/**
		 * Starts as the creation time, so a slot built without a date still has one to write as
		 * milliseconds.
		 */
		public Date date = new Date();

		public MarketSlot() {
		}

		public MarketSlot(Parcel in) {
			time = in.readString();
			// Rebuilds the date from the epoch milliseconds written by getTime, so it keeps
			// millisecond precision.
			date = new Date(in.readLong());
		}

		public static final Creator<MarketSlot> CREATOR = new Creator<MarketSlot>() {
			@Override
			public MarketSlot createFromParcel(Parcel in) {
				return new MarketSlot(in);
			}

			@Override
			public MarketSlot[] newArray(int size) {
				return new MarketSlot[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(time);
			dest.writeLong(date.getTime());
		}
	}

	public MarketMaster() {
	}

	public int id;
	public String moiprofi_nickname;
	public String address;
	public float distance_km;
	public String first_name;
	public String last_name;
	public AvatarVersions avatar_versions;
	public PhotoVersions photo_versions;
	public int reviews_count;
	public float reviews_average_rating;
	public String lat_lon;
	public boolean has_actual_schedule;
	public boolean has_vaccination_certificate;
	public String currency_name;
	public Metro metro_station;

	public ArrayList<MarketService> services = new ArrayList<>();
	public ArrayList<MarketSlot> free_slots = new ArrayList<>();

	public boolean is_lifted;

	public MarketMaster(Parcel in) {
		id = in.readInt();
		moiprofi_nickname = in.readString();
		address = in.readString();
		distance_km = in.readFloat();
		first_name = in.readString();
		last_name = in.readString();
		// Both version objects are always recreated here, even when their strings were written as
		// null. After a round trip they are never null, though their fields may be.
		avatar_versions = new AvatarVersions();
		avatar_versions.medium = in.readString();
		avatar_versions.thumb = in.readString();
		photo_versions = new PhotoVersions();
		photo_versions.large = in.readString();
		reviews_count = in.readInt();
		reviews_average_rating = in.readFloat();
		lat_lon = in.readString();
		// Booleans travel as a byte of 1 or 0; any positive byte reads as true.
		has_actual_schedule = in.readByte() > 0;
		has_vaccination_certificate = in.readByte() > 0;
		// Fresh lists are assigned and then filled. Services must be read before slots, matching
		// the order of the writes below.
		in.readTypedList(services = new ArrayList<MarketService>(), MarketService.CREATOR);
		in.readTypedList(free_slots = new ArrayList<MarketSlot>(), MarketSlot.CREATOR);
		currency_name = in.readString();
		//metro_station
		boolean hasMetro = in.readByte() > 0;
		if (hasMetro)
			metro_station = in.readParcelable(Metro.class.getClassLoader());
	}

	public static final Creator<MarketMaster> CREATOR = new Creator<MarketMaster>() {
		@Override
		public MarketMaster createFromParcel(Parcel in) {
			return new MarketMaster(in);
		}

		@Override
		public MarketMaster[] newArray(int size) {
			return new MarketMaster[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(moiprofi_nickname);
		dest.writeString(address);
		dest.writeFloat(distance_km);
		dest.writeString(first_name);
		dest.writeString(last_name);
		// Null avatar or photo objects become null strings, keeping the same number of fields that
		// the reader expects.
		dest.writeString(avatar_versions != null ? avatar_versions.medium : null);
		dest.writeString(avatar_versions != null ? avatar_versions.thumb : null);
		dest.writeString(photo_versions != null ? photo_versions.large : null);
		dest.writeInt(reviews_count);
		dest.writeFloat(reviews_average_rating);
		dest.writeString(lat_lon);
		dest.writeByte((byte) (has_actual_schedule ? 1 : 0));
		dest.writeByte((byte) (has_vaccination_certificate ? 1 : 0));
		dest.writeTypedList(services);
		dest.writeTypedList(free_slots);
		dest.writeString(currency_name);
		// Writes 1 followed by the Metro, or 0 alone. The reader checks this byte before it reads
		// anything more.
		dest.writeByte((byte) (metro_station != null ? 1 : 0));
		if (metro_station != null)
			dest.writeParcelable(metro_station, 0);
	}
}
