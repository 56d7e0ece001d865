/*
 * No-op listener base for subclasses that override only the callbacks they need. The isReverse
 * overloads are final and forward to the one-argument forms, so overriding
 * onTransitionStart(Transition) or onTransitionEnd(Transition) covers both signatures.
 */
package app.transition;

public class TransitionListenerAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionResume(Transition transition) { }

    @Override
    public void onTransitionPause(Transition transition) { }

    @Override
    public void onTransitionStart(Transition transition) { }

    @Override
    public final void onTransitionStart(Transition transition, boolean isReverse) {
        onTransitionStart(transition);
    }

    @Override
    public void onTransitionCancel(Transition transition) { }

    @Override
    public void onTransitionEnd(Transition transition) { }

    @Override
    public final void onTransitionEnd(Transition transition, boolean isReverse) {
        onTransitionEnd(transition);
    }

}
