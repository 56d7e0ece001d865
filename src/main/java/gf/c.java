/*
 * Connects a source to a downstream subscriber through an operator. On each call the operator
 * builds a subscriber for the source out of the downstream one, and the source is then subscribed
 * with that subscriber. Non-fatal failures become error signals instead of exceptions thrown to
 * the caller.
 */
package gf;

import app.view.CommonUtilsKt;

public final class c<T, R> implements bf.a_2.a_3 {

      public final bf.a_2.a_3<T> a;
      public final bf.a_2.b_2<? extends R, ? super T> b;
      public static final nf.b_2 c = nf.d_2.d.b();

      public c(bf.a_2.a_3<T> source, bf.a_2.b_2<? extends R, ? super T> operator) {
            this.a = source;
            this.b = operator;
      }

      @Override
      public final void call(Object t) {
            bf.b_2 o = (bf.e_2) t;

            try {
                  // subscriber for the source, built by the operator from the downstream one
                  ff.e_2 operator = b;
                  bf.e_2 st = (bf.e_2) operator.call_2(o);

                  try {
                        st.f();

                        a.call(st);
                  } catch (Throwable e3) {
                        // Fatal errors are rethrown. Any other failure in st.f() or in subscribing
                        // the source goes to st, the operator's subscriber, so it passes through
                        // the operator's own error handling.
                        CommonUtilsKt.rethrowFatal(e3);
                        st.c(e3);
                  }
            } catch (Throwable e) {
                  // This is reached when the operator itself throws. No intermediate subscriber
                  // exists then, so the error goes straight to the downstream o.
                  CommonUtilsKt.rethrowFatal(e);
                  o.c(e);
            }
      }
}
