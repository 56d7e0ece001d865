/*
 * Subclass of t_2 holding an AtomicReferenceArray whose size is j_2.f, the same value i() reports.
 * The constructor passes its three arguments unchanged to the t_2 constructor.
 */
package semaphore;

import java.util.concurrent.atomic.AtomicReferenceArray;

import r5.t_2;

public final class SemaphoreSegment extends t_2<SemaphoreSegment> {
    public final AtomicReferenceArray e = new AtomicReferenceArray<Object>(j_2.f);

    public SemaphoreSegment(long l, SemaphoreSegment semaphoreSegment, int n) {
        super(l, semaphoreSegment, n);
    }

    @Override
    public final void j(int n, t4.f_2 context) {
        // Writes j_2.e into slot n before calling the inherited k(); the context argument is not
        // used.
        this.e.set(n, j_2.e);
        k();
    }

    @Override
    public final int i() {
        return j_2.f;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SemaphoreSegment[id=");
        // Prints the inherited field c under the label id.
        stringBuilder.append(c);
        stringBuilder.append(", hashCode=");
        stringBuilder.append(this.hashCode());
        stringBuilder.append(']');
        return stringBuilder.toString();
    }
}
