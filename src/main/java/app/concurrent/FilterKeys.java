/*
 * Holds a set of blocked keys. isAllowed returns true for any key not in the set, and equality
 * compares only those sets.
 */
package app.concurrent;

import java.util.HashSet;

public final class FilterKeys {
  public static String[] reservedKeys = {"city", "country", "dma", "ip_address", "lat_lng",
      "region"};

  public HashSet<String> keys = new HashSet<>();

  public final boolean isAllowed(String key) {
    return !this.keys.contains(key);
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    // Exact class comparison, so only another FilterKeys can be equal.
    if (FilterKeys.class != o.getClass()) {
      return false;
    }
    FilterKeys other = (FilterKeys)o;
    return this.keys.equals(other.keys);
  }
}
