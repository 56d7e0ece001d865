/*
 * Singleton source that, when called, completes the bf.e_2 subscriber it receives without emitting
 * anything.
 */
package gf;

public enum a_2 implements bf.a_2.a_3 {
      INSTANCE;

      public static final bf.a_2<Object> a = bf.a_2.a(INSTANCE);

      @Override
      public final void call(Object t1) {
            ((bf.e_2) t1).onCompleted();
      }
}
