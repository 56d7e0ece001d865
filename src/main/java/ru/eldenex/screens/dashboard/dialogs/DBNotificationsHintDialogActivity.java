/*
 * Shows a full-screen hint whose root layout paints a coloured circle, with a caption, a button
 * and an image taken from the launching Intent. onCreate hides the root, queues
 * NotificationsHintRunnable variant 0 on it and sets the circle up. A back press passes variant 1
 * to root.animateHide instead of finishing. Root, button and image clicks each go through a
 * ThrottledClickListener to a separate handler.
 */
package ru.eldenex.screens.dashboard.dialogs;

import helpers.ViewInflater;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dispatch.BaseOnboardingActivity;
import app.dispatch.ReviewCallback;

import app.listeners3.ClickDispatcher;
import app.dashboard.hints.ClickRouter;
import app.dashboard.hints.NotificationsHintRunnable;
import app.util2.ThrottledClickListener;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.screens.settings.modern.view.CircleBackgroundLinearLayout;


public class DBNotificationsHintDialogActivity extends BaseOnboardingActivity {
	/**
	 * Key for the header image; the caller must store a Bitmap under it, because onCreate casts
	 * the extra to Bitmap for setImageBitmap.
	 */
	public static final String EXTRA_HEADER = ViewInflater.extraKey(DBNotificationsHintDialogActivity.class, new StringBuilder(), ".HEADER");
	public TextView button;
	public TextView text;
	public ImageView hintImage;
	public CircleBackgroundLinearLayout root;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ReviewCallback.warmUp();
		setContentView(R.layout.activity_db_notifications_hint);

		root = findViewById(R.id.root);
		root.setVisibility(View.INVISIBLE);
		// The runnable is posted, so it runs only after onCreate returns and sees the circle
		// colour, position and radius fields set below.
		root.post(new NotificationsHintRunnable(this, 0));
		root.setOnClickListener(new ThrottledClickListener(new ClickRouter(this, 0)));

		root.setCircleColor(0xFF585CE5);
		root.setX(0.9f);
		root.setY(0.1f);
		root.radiusRatio = 0.8f;
		root.radiusBasis = 1;

		button = findViewById(R.id.button);
		text = findViewById(R.id.text);
		button.setTypeface(AppTypefaces.regular);
		text.setTypeface(AppTypefaces.regular);


		button.setOnClickListener(new ThrottledClickListener(new ClickDispatcher(this, 20)));

		hintImage = findViewById(R.id.hint_image);
		hintImage.setImageBitmap(getIntent().getParcelableExtra(EXTRA_HEADER));
		hintImage.setOnClickListener(new ThrottledClickListener(new settings.notification.ClickDispatcher(this, 18)));
	}

	@Override
	public final void attachBaseContext(Context newBase) {
		// Copies the incoming configuration and pins fontScale to 1.0, so the user's system font
		// size does not resize this screen's text.
		final Configuration override = new Configuration(newBase.getResources().getConfiguration());
		override.fontScale = 1.0f;
		super.attachBaseContext(newBase.createConfigurationContext(override));
	}

	@Override
	public final void onBackPressed() {
		// Does not call super, so back is handled only by the hide animation and the runnable
		// passed to it.
		root.animateHide(new NotificationsHintRunnable(this, 1));
	}
}
