/*
 * Master category stored in the MasterKinds table and mapped to JSON through its non-private
 * fields; getAll loads every row. Equality and hashing use id, name and template_services, but not
 * services_group_id.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "MasterKinds")
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MasterKind extends Model implements Serializable {
	/**
	 * Unique id; saving a kind with an id that is already stored replaces the existing row.
	 */
	@Column(name = "MasterKindId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	public int id;
	@Column(name = "Name")
	public String name;
	@Column(name = "ServicesGroupId")
	public int    services_group_id;
	@Column(name = "TemplateServices")
	public ArrayList<TemplateService> template_services;

	public MasterKind() {

	}

	public static List<MasterKind> getAll() {
		return new Select().from(MasterKind.class).execute();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MasterKind that = (MasterKind) o;

		if (id != that.id) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		// List equality compares elements in order through TemplateService.equals.
		return template_services != null ? template_services.equals(that.template_services) : that.template_services == null;

	}

	@Override
	public int hashCode() {
		// 961 is 31*31, so this equals hashing that starts from 1 and folds in id, name and the
		// list in the same order that equals compares them.
		int result = 961 + id;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (template_services != null ? template_services.hashCode() : 0);
		return result;
	}

	@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
	public static class TemplateService implements Serializable {
		public String name;

		@Override
		public boolean equals(Object o) {
			// Also accepts subclasses. Two null names compare equal.
			if (o == null || !TemplateService.class.isInstance(o)) {
				return false;
			}
			TemplateService rhs = (TemplateService) o;
			return name != null ? name.equals(rhs.name) : rhs.name == null;
		}

		@Override
		public int hashCode() {
			if (name == null)
				return 0;
			else
			{
				return name.hashCode();
			}
		}
	}

	/**
	 * Returns the name, possibly null, so a kind displays as its name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
