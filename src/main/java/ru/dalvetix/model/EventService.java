/*
 * Holds one service with its price, discounted price, duration and ids, and supports three kinds
 * of serialization: LoganSquare JSON through its mapper, Java serialization and Android Parcel.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the
 * two must change together. equals and hashCode use the same subset of fields and leave out
 * group_id, price_with_discount and loyalty_program_discount, so services that differ only in
 * those compare equal. clone and the copy constructor build new instances field by field.
 */
package ru.dalvetix.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * NONPRIVATE_FIELDS makes LoganSquare map each non-private field, so every public field below
 * becomes a JSON key under its own name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class EventService implements IService, Serializable, Cloneable, Parcelable {
	public String name;
	public BigDecimal price;
	/**
	 * The chained assignment sets both price and price_with_discount to BigDecimal.ZERO, so
	 * neither starts null.
	 */
	public BigDecimal price_with_discount = price = BigDecimal.ZERO;
	public float duration;
	public int service_id;
	public int discount_id;
	public String currency_name;
	public int master_kind_id;
	public int group_id;
	public String description;
	public int loyalty_program_discount;

	/**
	 * Copies through the IService getters. group_id is not copied.
	 */
	public EventService(IService service) {
		name = service.getName();
		price = service.getPrice();
		currency_name = service.getCurrencyName();
		duration = service.getDuration();
		service_id = service.getServiceId();
		master_kind_id = service.getMasterKindId();
		description = service.getDescription();
		// The discount fields exist only on EventService, so they are copied only from one. For
		// any other IService, discount_id and loyalty_program_discount stay 0 and
		// price_with_discount stays ZERO. Note that price takes whatever getPrice returns, null
		// included.
		if (service instanceof EventService) {
			price_with_discount = ((EventService) service).price_with_discount;
			discount_id = ((EventService) service).discount_id;
			loyalty_program_discount = ((EventService) service).loyalty_program_discount;
		}
	}

	public EventService() {
	}

	@Override
	public final String getDescription() {
		// Maps both null and "" to "", so callers of this getter never get null.
		return !TextUtils.isEmpty(description) ? description : "";
	}

	@Override
	public final Object clone() {
		// Built with the no-arg constructor instead of super.clone. The BigDecimal and String
		// references are shared with the source, and since both types are immutable the copy can't
		// be changed through them.
		EventService cloned = new EventService();
		cloned.name = this.name;
		cloned.price = this.price;
		cloned.price_with_discount = this.price_with_discount;
		cloned.loyalty_program_discount = this.loyalty_program_discount;
		cloned.group_id = this.group_id;
		cloned.service_id = this.service_id;
		cloned.discount_id = this.discount_id;
		cloned.duration = this.duration;
		cloned.currency_name = this.currency_name;
		cloned.description = this.description;
		cloned.master_kind_id = this.master_kind_id;
		return cloned;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final BigDecimal getPrice() {
		return price;
	}

	@Override
	public final int getServiceId() {
		return service_id;
	}

	@Override
	public final int getMasterKindId() {
		return master_kind_id;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final float getDuration() {
		return duration;
	}

	@Override
	public final void setGroupId(int groupId) {
		group_id = groupId;
	}

	@Override
	public final String getCurrencyName() {
		return currency_name;
	}

	@Override
	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public final int getGroupId() {
		return group_id;
	}

	@Override
	public final void setId(int id) {
		this.service_id = id;
	}

	@Override
	public final void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Override
	public final int describeContents() {
		return 0;
	}


	/**
	 * Mirrors writeToParcel field for field. Each price travels as its toString text, and the
	 * BigDecimal(String) constructor turns it back into the same value and scale, so "12.50"
	 * returns as 12.50.
	 */
	public EventService(Parcel in) {
		this.name = in.readString();
		this.price = new BigDecimal(in.readString());
		this.price_with_discount = new BigDecimal(in.readString());
		this.duration = in.readFloat();
		this.service_id = in.readInt();
		this.discount_id = in.readInt();
		this.currency_name = in.readString();
		this.master_kind_id = in.readInt();
		this.group_id = in.readInt();
		this.description = in.readString();
		this.loyalty_program_discount = in.readInt();
	}

	@Override
	public final void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(name);
		// price and price_with_discount must be non-null here, because toString is called on both.
		parcel.writeString(price.toString());
		parcel.writeString(price_with_discount.toString());
		parcel.writeFloat(duration);
		parcel.writeInt(service_id);
		parcel.writeInt(discount_id);
		parcel.writeString(currency_name);
		parcel.writeInt(master_kind_id);
		parcel.writeInt(group_id);
		parcel.writeString(description);
		parcel.writeInt(loyalty_program_discount);
	}

	/**
	 * Lets Android rebuild single instances through the Parcel constructor and allocate typed
	 * arrays of them.
	 */
	public static final Parcelable.Creator<EventService> CREATOR = new Parcelable.Creator() {

		@Override
		public final EventService createFromParcel(Parcel in) {
			return new EventService(in);
		}

		@Override
		public final Object[] newArray(int size) {
			return new EventService[size];
		}
	};

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 0;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		// price is used without a null check, so it must be non-null when hashing.
		result = prime * result + price.hashCode();
		// -0.0f == +0.0f is true, so both zeros hash as 0, while NaN and every other value use
		// their bit pattern.
		result = prime * result + ((duration != +0.0f) ? Float.floatToIntBits(duration) : 0);
		result = prime * result + service_id;
		result = prime * result + discount_id;
		result = prime * result + ((currency_name == null) ? 0 : currency_name.hashCode());
		result = prime * result + master_kind_id;
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EventService other = (EventService) obj;
		// BigDecimal.equals also compares scale, so prices of 1.0 and 1.00 make two services
		// unequal.
		if (price == null ? other.price != null : !price.equals(other.price))
			return false;
		// Float.compare, unlike ==, treats NaN as equal to itself and -0.0f as different from
		// +0.0f.
		if (Float.compare(other.duration, duration) != 0)
			return false;
		if (service_id != other.service_id)
			return false;
		if (discount_id != other.discount_id)
			return false;
		if (master_kind_id != other.master_kind_id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (currency_name == null) {
			if (other.currency_name != null)
				return false;
		} else if (!currency_name.equals(other.currency_name))
			return false;
		return true;
	}

}
