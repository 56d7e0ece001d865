/*
 * Orders contacts by name, ignoring case; BaseListFragment uses it to sort its list.
 */
package app.master.portfolio;

import java.util.Comparator;

import ru.dalvetix.model.Contact;

public final class ContactNameComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		return ((Contact) lhs).getName().compareToIgnoreCase(((Contact) rhs).getName());
	}
}
