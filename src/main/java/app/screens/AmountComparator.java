/*
 * Orders string keys by the Float each one maps to in the shared map, largest first; every
 * compared key must map to a Float.
 */
package app.screens;

import java.util.Comparator;
import java.util.HashMap;

public final class AmountComparator implements Comparator<String> {
  public final HashMap amounts;

  public AmountComparator(HashMap amounts) {
    this.amounts = amounts;
  }

  @Override public int compare(String o1, String o2) {
    // Sorts by descending share.
    return Float.compare((Float) amounts.get(o2), (Float) amounts.get(o1));
  }
}
