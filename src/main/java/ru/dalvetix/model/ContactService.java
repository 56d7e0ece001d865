/*
 * Service entry whose public fields are filled directly by the LoganSquare mapper (non-private
 * field detection), exposed through the IService accessors and Serializable for passing as a
 * whole. Equality is decided by id, duration, price value and name; the hash uses only id and
 * name, a subset, so equal objects still hash alike.
 */
package ru.dalvetix.model;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ContactService implements IService, Serializable {
	public ArrayList<Discount> active_discounts;
	public String currency_name;
	public String description;
	public float duration;
	public int group_id;
	public int id;
	public int master_kind_id;
	public String name;
	public BigDecimal price;

	@Override
	public final String getDescription() {
		// An empty string is reported as null, so callers need only a null check.
		return (!TextUtils.isEmpty(description) ? description : null);
	}

	@Override
	public final void setGroupId(int groupId) {
		group_id = groupId;
	}

	@Override
	public final int getServiceId() {
		return id;
	}

	@Override
	public final boolean equals(Object obj) {
		// isInstance also accepts instances of subclasses.
		if ((obj != null) && (ContactService.class.isInstance(obj))) {
			ContactService service1 = (ContactService) obj;
			if (service1.id != id) {
				return false;
			}
			if (service1.duration != duration) {
				return false;
			}
			// compareTo ignores scale, so prices 10.0 and 10.00 count as equal, while
			// BigDecimal.equals would reject them; two null prices also match.
			if ((price == null) ? (service1.price != null)
					: (service1.price == null || price.compareTo(service1.price) != 0)) {
				return false;
			}
			return TextUtils.equals(service1.name, name);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Example: id 3 with a null name gives 31 * 3 + 0 = 93.
		return 31 * id + (name != null ? name.hashCode() : 0);
	}

	@Override
	public final void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Override
	public final BigDecimal getPrice() {
		return price;
	}

	@Override
	public final int getGroupId() {
		return group_id;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setId(int id) {
		this.id = id;
	}

	@Override
	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final int getMasterKindId() {
		return master_kind_id;
	}

	@Override
	public final void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public final float getDuration() {
		return duration;
	}

	@Override
	public final String getCurrencyName() {
		return currency_name;
	}
}
