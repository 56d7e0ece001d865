package ru.eldenex.screens.settings.reminder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import activity.HeaderSecondaryActivity;
import app.dashboard.hints.HintClickListener;
import app.util2.ThrottledClickListener;
import fonts.AppTypefaces;
import ru.dalvetix.R;

/**
 * Reminders menu of the settings screen: the master's own reminders to message clients and the
 * clients' SMS reminders. Both rows are routed by HintClickListener 12.
 */
public final class ReminderMenuActivity extends HeaderSecondaryActivity {
	public Binding binding;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_db_reminder_menu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.home_reminder_menu_title));
		binding = new Binding(contentView);
		AppTypefaces.apply(AppTypefaces.regular, binding.remindButton, binding.smsButton);
		ThrottledClickListener listener = new ThrottledClickListener(new HintClickListener(this, 12));
		binding.remindButton.setOnClickListener(listener);
		binding.smsButton.setOnClickListener(listener);
	}

	public Binding getBinding() {
		return binding;
	}

	/** The two rows of activity_db_reminder_menu. */
	public static final class Binding {
		public final TextView remindButton;
		public final TextView smsButton;

		public Binding(View root) {
			remindButton = root.findViewById(R.id.remind_button);
			smsButton = root.findViewById(R.id.sms_button);
		}
	}
}
