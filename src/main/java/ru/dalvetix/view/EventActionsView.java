/*
 * Shows a row of one, two or three action buttons for an event. Callers queue label resources and
 * Runnables in ActionsBuilder. Its build() sorts them by priority and returns the EventActions
 * subclass that matches the count. setState then has that object inflate its layout and bind
 * labels and click handlers, and hosts the result as its only child. SingleButtonActions reuses
 * the two-button layout and hides the second button.
 */
package ru.dalvetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import ru.dalvetix.R;

public class EventActionsView extends FrameLayout {

	public EventActionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Replaces whatever is shown, because the old child is removed first. Passing null, which
	 * build() returns for an empty builder, leaves the view empty. The layout is inflated against
	 * this view but not attached, and the view that bindView returns is the one added.
	 */
	public void setState(EventActions state) {
		removeAllViews();
		if(state != null) {
			View stateView = state.createView(getContext(), EventActionsView.this);
			addView(state.bindView(stateView));
		}
	}
	
	public static final class ActionsBuilder {
		public static final class ActionEntry {
			/**
			 * String resource id for the button label, later passed to TextView.setText(int).
			 */
			public int text;
			public Runnable action;
			/**
			 * Higher values sort first in build(): addButton uses 10 and addLowPriorityButton uses
			 * 0.
			 */
			public int priority;
			public ActionEntry(int text, Runnable action, int priority) {
				super();
				this.text = text;
				this.action = action;
				this.priority = priority;
			}
		}
		
		/**
		 * Kept across build() calls and reordered in place by its sort; call clear() before
		 * reusing the builder for another event.
		 */
		public ArrayList<ActionEntry> actions = new ArrayList<>();
		
		public final ActionsBuilder addButton(int text, Runnable action) {
			actions.add(new ActionEntry(text, action, 10));
			return this;
		}
		
		public final ActionsBuilder addLowPriorityButton(int text, Runnable action) {
			actions.add(new ActionEntry(text, action, 0));
			return this;
		}
		
		public final void clear() {
			actions.clear();
		}
		
		/**
		 * More than three entries throws, one entry skips sorting, and an empty list falls through
		 * to return null.
		 */
		public final EventActions build() {
			
			if(actions.size() > 3) {
				throw new IllegalStateException("Too many action buttons for Event, max valid is 3");
			}
			
			if(actions.size() == 1) {
				return new SingleButtonActions(actions.get(0).text, actions.get(0).action);
			}
			
			// Sorts by priority from high to low. The sort is stable, so equal priorities keep
			// insertion order. Example: addLowPriorityButton(a), addButton(b), addButton(c) gives
			// b, c, a, so b becomes the first button and a the third.
			Collections.sort(actions, (o1, o2) -> Integer.compare(o2.priority, o1.priority));
			
			if(actions.size() == 2) {
				return new TwoButtonsActions(
						actions.get(0).text, 
						actions.get(1).text, 
						actions.get(0).action,
						actions.get(1).action
						);
			}
			
			if(actions.size() == 3) {
				return new ThreeButtonsActions(
						actions.get(0).text, 
						actions.get(1).text, 
						actions.get(2).text, 
						actions.get(0).action,
						actions.get(1).action,
						actions.get(2).action
						);
			}
			
			return null;
		}
	}
	
	/**
	 * Each subclass inflates in createView and fills that same view in bindView; setState calls
	 * them in that order.
	 */
	public static abstract class EventActions {
		public abstract View createView(Context context, ViewGroup parent);
		public abstract View bindView(View view);
	}
	
	public static final class SingleButtonActions extends EventActions {
		public int text;
		public Runnable action;
		
		public SingleButtonActions(int text, Runnable action) {
			super();
			this.text = text;
			this.action = action;
		}

		@Override
		public final View createView(Context context, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.view_two_buttons_actions, parent, false);
		}

		@Override
		public final View bindView(View view) {
			// The two-button layout is reused, so both ids exist and the first button carries the
			// single action.
			TextView button = view.findViewById(R.id.view_session_first_button);
			//hide second button
			TextView button2 = view.findViewById(R.id.view_session_second_button);
			button2.setVisibility(View.GONE);
			
			button.setText(text);
			button.setOnClickListener(v -> action.run());
			return view;
		}
	}
	
	public static final class TwoButtonsActions extends EventActions {
		public int firstText;
		public int secondText;
		public Runnable firstAction;
		public Runnable secondAction;

		public TwoButtonsActions(int firstText, int secondText, Runnable firstAction, Runnable secondAction) {
			super();
			this.firstText = firstText;
			this.secondText = secondText;
			this.firstAction = firstAction;
			this.secondAction = secondAction;
		}

		@Override
		public final View createView(Context context, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.view_two_buttons_actions, parent, false);
		}

		@Override
		public final View bindView(View view) {
			TextView button = view.findViewById(R.id.view_session_first_button);
			TextView button2 = view.findViewById(R.id.view_session_second_button);
			
			button.setText(firstText);
			button2.setText(secondText);

			button.setOnClickListener(v -> firstAction.run());
			button2.setOnClickListener(v -> secondAction.run());
			return view;
		}
	}
	
	public static final class ThreeButtonsActions extends EventActions {
		public int firstText;
		public int secondText;
		public int thirdText;
		public Runnable firstAction;
		public Runnable secondAction;
		public Runnable thirdAction;

		public ThreeButtonsActions(int firstText, int secondText, int thirdText, Runnable firstAction, Runnable secondAction, Runnable thirdAction) {
			super();
			this.firstText = firstText;
			this.secondText = secondText;
			this.thirdText = thirdText;
			this.firstAction = firstAction;
			this.secondAction = secondAction;
			this.thirdAction = thirdAction;
		}

		@Override
		public final View createView(Context context, ViewGroup parent) {
			// Only this subclass inflates the three-button layout, which must hold
			// view_session_third_button as well as the first two ids.
			return LayoutInflater.from(context).inflate(R.layout.view_three_buttons_actions, parent, false);
		}

		@Override
		public final View bindView(View view) {
			TextView button = view.findViewById(R.id.view_session_first_button);
			TextView button2 = view.findViewById(R.id.view_session_second_button);
			TextView button3 = view.findViewById(R.id.view_session_third_button);
			
			button.setText(firstText);
			button2.setText(secondText);
			button3.setText(thirdText);

			button.setOnClickListener(v -> firstAction.run());
			button2.setOnClickListener(v -> secondAction.run());
			button3.setOnClickListener(v -> thirdAction.run());
			return view;
		}
	}
	
	/**
	 * The actions a screen offers for an event; the builder's buttons run them.
	 */
	public interface ActionsListener {
		void onAccept();

		void onCancel();

		void onEdit();

		void onRepeat();

		void onReject();
	}
}
