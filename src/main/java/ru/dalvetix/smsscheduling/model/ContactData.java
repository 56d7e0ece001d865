/*
 * Holds one contact as public, mutable fields with no validation. toString prints every field,
 * quoting the string values, so a null string prints as 'null'.
 */
package ru.dalvetix.smsscheduling.model;

public class ContactData {
	public int uid;

	public String phone;
	public String name;

	public String ownerId;

	public String sourceId;

	public String avatarLarge;
	public String avatarSmall;

	public boolean active;

	public String firstName;

	public String lastName;

	@Override
	public final String toString() {
		return "ContactData{" +
				"uid=" + uid +
				", phone='" + phone + '\'' +
				", name='" + name + '\'' +
				", firstName='" + firstName + '\'' +
				", lastName='" + lastName + '\'' +
				", ownerId='" + ownerId + '\'' +
				", sourceId='" + sourceId + '\'' +
				", avatarLarge='" + avatarLarge + '\'' +
				", avatarSmall='" + avatarSmall + '\'' +
				", active=" + active +
				'}';
	}
}
