/*
 * Encodes stream events as plain objects so they can be stored and dispatched later. A value
 * stands for itself, the b sentinel stands for completion, the c sentinel stands for a null value,
 * and an instance of the nested class c carries an error. Method a decodes one such object into
 * the matching observer call and reports whether the sequence has ended.
 */
package gf;

import java.io.Serializable;

import helpers.QueryBuilder;

public final class b_2<T> {

      /**
       * Wraps an error so that it can travel as an ordinary object among the values.
       */
      public static final class c implements Serializable {
            private static final long serialVersionUID = 3L;
            public final Throwable a;

            public c(final Throwable throwable) {
                  this.a = throwable;
            }

            @Override
            public final String toString() {
                  return QueryBuilder.newBuilder("Notification=>Error:").append(a).toString();
            }
      }

      /**
       * One shared instance is enough because the class keeps no per-instance state.
       */
      public static final b_2 a = new b_2<>();
      /**
       * Signals the completion of the sequence.
       */
      public static final Serializable b = new Serializable() {
            private static final long serialVersionUID = 1L;

            @Override
            public final String toString() {
                  return "Notification=>Completed";
            }
      };

      /**
       * Stands in for a null value.
       */
      public static final Serializable c = new Serializable() {
            private static final long serialVersionUID = 2L;

            @Override
            public final String toString() {
                  return "Notification=>NULL";
            }
      };

      /**
       * @return true when the sequence has been terminated
       */
      @SuppressWarnings("unchecked")
      public final boolean a(final bf.b_2<? super T> observer, final Object v) {
            // The sentinels are compared by identity, so only these exact objects count. v must
            // not be null, since null values are carried as the c sentinel.
            if (v == b) {
                  observer.onCompleted();
                  return true;
            }
            if (v == c) {
                  observer.d(null);
                  return false;
            }
            // Here c.class is the nested error class, not the field. The exact-class test means a
            // subclass of c would be delivered as an ordinary value.
            if (v.getClass() == c.class) {
                  observer.c(((c) v).a);
                  return true;
            }
            // Anything else is a plain value and does not end the sequence.
            observer.d((T) v);
            return false;
      }
}
