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
	public final int compare(Object obj, Object obj2) {
		String str = (String) obj;
		String str2 = (String) obj2;
		// Compares second to first, so keys sort by descending BigDecimal value.
		return ((BigDecimal) this.values.get(str2)).compareTo((BigDecimal) this.values.get(str));
	}
}
