/*
 * Defines preferences read through typed keys, with a() exposing the entries as a map from key to
 * value. Each key holds only a name.
 */
package z0;

import j6.s;

import java.util.Map;

/** Preferences. */
public abstract class d_2 {

  /** Gets the value for a key. */
  public abstract <T> T b(final a_2<T> key);
  public abstract Map<a_2<?>, Object> a();

  /** Key. */
  public static final class a_2<T> {
    /** Name. */
    public final String a;
    /** Constructs a key.*/
    public a_2(final String key) {
      super();
      this.a = key;
    }
    /** {@inheritDoc} */
    @Override
    public final boolean equals(final Object o) {
      // A key never equals a non-key. Otherwise only s.d on the two names decides, whatever each
      // key's T.
      if (!(o instanceof a_2<?>)) {
        return false;
      }
      final String _name = ((a_2<?>) o).a;
      return s.d(this.a, _name);
    }
    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
      // Hashes only the name, the field equals uses; a null name throws a NullPointerException
      // here.
      return this.a.hashCode();
    }
    /** {@inheritDoc} */
    @Override
    public final String toString() {
      return this.a;
    }
  }

  public static final class b_2<T> {
  }
}
