/*
 * Starts a transition on a view root in two phases. beginTransition pauses the transitions already
 * running there, captures start values from a clone, and registers a listener. On the next
 * pre-draw that listener captures end values, records the clone in a per-thread map, resumes the
 * paused transitions and plays the clone. A static pending list makes sure each root has at most
 * one begun but not yet drawn transition, and a detach before drawing undoes the pending state.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import collection.CompactMap;
import ru.dalvetix.R;

public final class TransitionManager {

	/**
	 * Used when beginTransition receives null; like any transition, only its clone is captured and
	 * played.
	 */
	public static DefaultTransition defaultTransition = new DefaultTransition();

	/**
	 * Per-thread map from scene root to its running transitions, held weakly; if it has been
	 * collected, getRunningTransitions starts a new empty map.
	 */
	public static ThreadLocal<WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>>> runningTransitions = new ThreadLocal<WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>>>();

	/**
	 * Roots that have a begun but not yet drawn transition; removed by onPreDraw or by detach.
	 */
	public static ArrayList<ViewGroup> pendingSceneRoots = new ArrayList<ViewGroup>();

	public static void beginTransition(final ViewGroup sceneRoot, Transition transition) {
		// A root that is already pending or not yet laid out is ignored, so a second call before
		// the next draw is dropped.
		if (pendingSceneRoots.contains(sceneRoot) || !sceneRoot.isLaidOut()) {
			return;
		}
		pendingSceneRoots.add(sceneRoot);
		if (transition == null) {
			transition = defaultTransition;
		}
		final Transition transitionClone = transition.clone();

		// Transitions already running on this root are paused before start values are captured,
		// and they are resumed in onPreDraw or on detach.
		ArrayList<Transition> previousTransitions = getRunningTransitions().getOrDefault(sceneRoot, null);
		if (previousTransitions != null && previousTransitions.size() > 0) {
			for (Transition runningTransition : previousTransitions) {
				runningTransition.pause(sceneRoot);
			}
		}
		if (transitionClone != null) {
			transitionClone.captureValues(sceneRoot, true);
		}

		Scene previousScene = (Scene) sceneRoot.getTag(R.id.transition_current_scene);
		if (previousScene != null) {
			throw null;
		}

		sceneRoot.setTag(R.id.transition_current_scene, null);

		if (transitionClone != null) {
			// One object serves as both listeners, so whichever fires first, pre-draw or detach,
			// unregisters both.
			final TransitionPreDrawListener pm = new TransitionPreDrawListener(transitionClone, sceneRoot);
			sceneRoot.addOnAttachStateChangeListener(pm);
			sceneRoot.getViewTreeObserver().addOnPreDrawListener(pm);
		}
	}

	/**
	 * Returns this thread's map; when none has been set or its referent has been collected, it
	 * stores and returns a new empty map.
	 */
	public static CompactMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
		WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>> runningTransitionsWeak = runningTransitions.get();
		if (runningTransitionsWeak != null) {
			CompactMap<ViewGroup, ArrayList<Transition>> runningTransitions = runningTransitionsWeak.get();
			if (runningTransitions != null) {
				return runningTransitions;
			}
		}
		CompactMap<ViewGroup, ArrayList<Transition>> transitions = new CompactMap<ViewGroup, ArrayList<Transition>>();
		WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>> transitionsWeak = new WeakReference<CompactMap<ViewGroup, ArrayList<Transition>>>(transitions);
		runningTransitions.set(transitionsWeak);
		return transitions;
	}

	public static final class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

		public Transition transition;

		public ViewGroup sceneRoot;

		public TransitionPreDrawListener(Transition transition, ViewGroup sceneRoot) {
			this.transition = transition;
			this.sceneRoot = sceneRoot;
		}

		@Override
		public final boolean onPreDraw() {
			// Unregistering first makes the body run at most once for this begin call.
			sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
			sceneRoot.removeOnAttachStateChangeListener(this);

			// If detach has already removed the root, nothing is played and drawing goes ahead.
			if (!pendingSceneRoots.remove(sceneRoot)) {
				return true;
			}

			// Add to running list, handle end to remove it
			final CompactMap<ViewGroup, ArrayList<Transition>> sceneMap = getRunningTransitions();
			ArrayList<Transition> currentTransitions = sceneMap.getOrDefault(sceneRoot, null);
			ArrayList<Transition> previousTransitions = null;
			// The earlier transitions are copied before the new one is added, so only those are
			// resumed below.
			if (currentTransitions == null) {
				currentTransitions = new ArrayList<Transition>();
				sceneMap.put(sceneRoot, currentTransitions);
			} else if (currentTransitions.size() > 0) {
				previousTransitions = new ArrayList<Transition>(currentTransitions);
			}
			currentTransitions.add(transition);
			// The end listener captures sceneMap, which keeps this map strongly reachable until
			// the transition ends and removes itself from the root's list.
			transition.addListener(new TransitionListenerAdapter() {
					@Override
					public final void onTransitionEnd(Transition transition) {

							ArrayList<Transition> currentTransitions = sceneMap.getOrDefault(sceneRoot, null);
							currentTransitions.remove(transition);
						    transition.removeListener(this);

					}

			});

			// End values are taken here, after layout, to pair with the start values captured in
			// beginTransition.
			transition.captureValues(sceneRoot, false);

			if (previousTransitions != null) {
				for (Transition previousTransition : previousTransitions) {
					previousTransition.resume(sceneRoot);
				}
			}
			// Returning true lets the current frame draw.
			transition.playTransition(sceneRoot);

			return true;
		}

		@Override
		public final void onViewDetachedFromWindow(View view) {
			// Detaching before the first draw cancels the pending begin, resumes the paused
			// transitions, and clears the start values captured for the clone.
			sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
			sceneRoot.removeOnAttachStateChangeListener(this);
			pendingSceneRoots.remove(sceneRoot);

			ArrayList<Transition> previousTransitions = getRunningTransitions().getOrDefault(sceneRoot, null);
			if (previousTransitions != null && previousTransitions.size() > 0) {
				for (Transition previousTransition : previousTransitions) {
					previousTransition.resume(sceneRoot);
				}
			}
			transition.clearValues(true);
		}

		@Override
		public final void onViewAttachedToWindow(View view) { }



	}

}
