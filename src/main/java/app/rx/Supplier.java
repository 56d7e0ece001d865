/*
 * Result-producing callback that is also a Callable, but whose call() declares no checked
 * exceptions.
 */
package app.rx;

import java.util.concurrent.Callable;

public interface Supplier<R> extends Callable<R> {

    @Override
    public abstract R call();
}
