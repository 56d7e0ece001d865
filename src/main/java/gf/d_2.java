/*
 * Map operator: call_2 wraps the downstream subscriber in an a_2 that applies the function to each
 * value. It then registers the wrapper with the child through t1.a and returns it to be subscribed
 * upstream. The wrapper passes results, upstream objects and completion to the child. A mapper
 * failure becomes an error signal, and after one error has gone out, later errors and completion
 * are held back.
 */
package gf;

import app.view.CommonUtilsKt;
import fonts.AppTypefaces;

public final class d_2<T, R> implements bf.a_2.b_2 {
      public final ff.e_2<? super T, ? extends R> a;

      public d_2(ff.e_2<? super T, ? extends R> function) {
            this.a = function;
      }

      @Override
      public final Object call_2(Object o) {
            bf.e_2 t1 = (bf.e_2) o;
            final a_2 ps = new a_2<>(t1, a);
            t1.a.c(ps);
            return ps;
      }

      public static final class a_2<T, R> extends bf.e_2<T> {
            public final bf.e_2<? super R> e;
            public final ff.e_2<? super T, ? extends R> f;
            /**
             * Set once an error has been forwarded. It stops a second error, which goes to
             * onErrorAfterDone instead, and it stops a later completion from reaching the child.
             */
            public boolean g;

            public a_2(bf.e_2<? super R> child, ff.e_2<? super T, ? extends R> mapper) {
                  this.e = child;
                  this.f = mapper;
            }

            @Override
            public final void c(Throwable error) {
                  if (g) {
                        AppTypefaces.onErrorAfterDone();
                  } else {
                        g = true;
                        e.c(error);
                  }
            }

            @Override
            public final void h(bf.c upstream) {
                  // The upstream object goes to the child unchanged, without wrapping.
                  e.h(upstream);
            }

            @Override
            public final void d(T t) {
                  R result;
                  try {
                        result = f.call_2(t);
                  } catch (Throwable ex) {
                        CommonUtilsKt.rethrowFatal(ex);
                        // On mapper failure, b() is called and ef.f_2.a receives the exception
                        // together with the value that failed. c(ex) then forwards the error and
                        // sets g. The return keeps e.d from being called with no result.
                        b();
                        ef.f_2.a(ex, t);
                        c(ex);
                        return;
                  }
                  e.d(result);
            }

            @Override
            public final void onCompleted() {
                  if (g) {
                        return;
                  }
                  e.onCompleted();
            }
      }
}
