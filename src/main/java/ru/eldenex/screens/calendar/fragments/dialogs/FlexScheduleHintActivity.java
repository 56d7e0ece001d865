/*
 * Shows a hint screen over a dimmed backdrop, and its content depends on an int mode passed in the
 * launching intent. onCreate styles the base message layout, wires one shared ClickDispatcher to
 * several views and checks that every expected child view exists. It then shows either the dates
 * block or the slots block and hands the mode and the dispatcher to the button's
 * HintClickListener.
 */
package ru.eldenex.screens.calendar.fragments.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fonts.AppTypefaces;

import ui.typeface.HintClickListener;
import ui.typeface.TypefaceSetter;

import app.registration3.ClickDispatcher;

import ru.dalvetix.R;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;

import androidx.viewbinding.ViewBindings;

public class FlexScheduleHintActivity extends BaseMessageActivity {

	public static final String EXTRA_MODE = "FlexScheduleHintActivity.EXTRA_MODE";
	/** Read by the shared click hub (registration3.ClickDispatcher 20). */
	public static final int DEFAULT_INDEX = 0;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_schedule_hint;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCircleColor(Color.parseColor("#FF585CE5"));
		rootLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
		rootLayout.setRadius(0.45f);
		rootLayout.setX(0.27f);
		rootLayout.setY(0.55f);

		TextView button = findViewById(R.id.button);

		// One dispatcher instance with index 20 serves the top view, the close view and the root
		// layout, and through HintClickListener the button as well.
		final ClickDispatcher cl = new ClickDispatcher(this, 20);
		findViewById(R.id.top).setOnClickListener(cl);
		findViewById(R.id.close).setOnClickListener(cl);
		AppTypefaces.apply(rootLayout, TypefaceSetter.SCHEDULE_HINT);
		titleView.setTypeface(AppTypefaces.gilroyBold);

		rootLayout.setOnClickListener(cl);

		// Every view of the layout must be present, the first missing one aborts with its resource name
		final View layoutRoot = findViewById(R.id.layout_root);
		requireChild(layoutRoot, R.id.button);
		requireChild(layoutRoot, R.id.close);
		LinearLayout hintDates = (LinearLayout) requireChild(layoutRoot, R.id.hint_dates);
		LinearLayout hintSlots = (LinearLayout) requireChild(layoutRoot, R.id.hint_slots);
		requireChild(layoutRoot, R.id.root);
		requireChild(layoutRoot, R.id.skip);
		requireChild(layoutRoot, R.id.text);
		requireChild(layoutRoot, R.id.title);
		requireChild(layoutRoot, R.id.top);

		// Mode 2 is used when the intent carries no extra.
		final int hintMode = getIntent().getIntExtra(EXTRA_MODE, 2);

		// Mode 1 hides the dates block and selects the second child of the slots block. Any other
		// value, such as the default 2, hides the slots block and leaves the dates block visible.
		if (hintMode == 1) {
			hintDates.setVisibility(View.GONE);
			hintSlots.getChildAt(1).setSelected(true);
		} else {
			hintSlots.setVisibility(View.GONE);
		}

		button.setOnClickListener(new HintClickListener(this, hintMode, cl));
	}

	/**
	 * Looks the id up under root with ViewBindings.findChildViewById and returns the view when it
	 * is found.
	 */
	private static View requireChild(View root, int id) {
		View child = ViewBindings.findChildViewById(root, id);
		if (child == null) {
			String resourceName = root.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		return child;
	}
}
