package app.rx;

import rx.functions.Action1;

/**
 * Callback that takes one value and returns nothing. It is an RxJava Action1 too, so a consumer
 * can be handed where an Action1 is taken.
 */
public interface Consumer<T> extends Action1<T> {

    @Override
    void call(T value);
}
