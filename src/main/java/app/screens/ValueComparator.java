/*
 * Orders String keys by their BigDecimal values in the given TreeMap, in descending order because
 * the second key's value is compared with the first's. For example, a=1 and b=3 sorts b before a.
 */
package app.screens;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.TreeMap;

public final class ValueComparator implements Comparator {

	public final TreeMap values;

	public ValueComparator(TreeMap treeMap) {
		this.values = treeMap;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		String firstKey = (String) o1;
		String secondKey = (String) o2;
		return ((BigDecimal) this.values.get(secondKey)).compareTo((BigDecimal) this.values.get(firstKey));
	}
}
