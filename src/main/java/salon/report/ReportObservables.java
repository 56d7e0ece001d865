package salon.report;

public final class ReportObservables {
    /**
     * Wraps a report so that each subscription runs compute once, emits its single value and then
     * completes.
     */
    public static final <T> bf.a_2<T> toObservable(final ReportPeriod<T> period) {
        bf.a_2 observable;
        bf.a_2 observable1;
        bf.a_2 observable2;
        bf.a_2.a_3 onsubscribe;
        onsubscribe = new bf.a_2.a_3() {
            @Override
            public final void call(Object o) {
                bf.b_2 subscriber = (bf.e_2) o;
                subscriber.d(period.compute());
                subscriber.onCompleted();
            }
        };
        observable2 = bf.a_2.a(onsubscribe);
        observable1 = observable2.f(df.a_2.a());
        observable = observable1.i(of.a_2.c());
        return observable;
    }
}
