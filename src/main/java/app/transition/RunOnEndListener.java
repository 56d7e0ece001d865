/*
 * Transition listener that runs its Runnable whenever a transition ends, whether or not it ran in
 * reverse; every other callback does nothing.
 */
package app.transition;

public final class RunOnEndListener implements Transition.TransitionListener {

	public final Runnable action;

	public RunOnEndListener(Runnable action) {
		this.action = action;
	}

	@Override
	public final void onTransitionResume(Transition transition) { }

	@Override
	public final void onTransitionPause(Transition transition) { }

	@Override
	public final void onTransitionStart(Transition transition) { }

	@Override
	public final void onTransitionCancel(Transition transition) { }

	@Override
	public final void onTransitionEnd(Transition transition) { this.action.run(); }

	@Override
	public final void onTransitionEnd(Transition transition, boolean isReverse) {
		onTransitionEnd(transition);
	}

	@Override
	public final void onTransitionStart(Transition transition, boolean isReverse) { }



}
