/*
 * _state is read and written only through the static updater a. a(owner) sets _state to s.l0_3 and
 * returns true when it is null, and otherwise returns false. b(owner) resets _state to null, and
 * neither method uses owner.
 */
package p5;

import j6.s;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class m_2 extends q5.c {
    // the field name is looked up by the updater
    public static final AtomicReferenceFieldUpdater a = AtomicReferenceFieldUpdater.newUpdater(m_2.class, Object.class,
            "_state");
    private volatile Object _state;

    @Override
    public final boolean a(Object owner) {
        AtomicReferenceFieldUpdater updater = m_2.a;
        boolean allocated;
        if (updater.get(this) != null) {
            allocated = false;
        } else {
            updater.set(this, s.l0_3);
            allocated = true;
        }
        return allocated;
    }

    public final void b(Object owner) {
        a.set(this, null);
    }
}
