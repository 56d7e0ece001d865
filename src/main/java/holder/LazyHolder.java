package holder;

import java.util.concurrent.atomic.AtomicReference;

public final class LazyHolder {
    public static final LazyHolder INSTANCE = new LazyHolder();
    public final AtomicReference<HeldValue> value = new AtomicReference<>();

    // Falls back to the default value the first time it is read
    public final HeldValue getValue() {
        if (value.get() == null) {
            AtomicReference<HeldValue> atomicReference = value;
            HeldValue defaultValue = HeldValue.DEFAULT;
            // compareAndSet only installs the default while the value is still null, so a
            // concurrently stored value is never overwritten.
            atomicReference.compareAndSet(null, defaultValue);
        }
        return value.get();
    }
}
