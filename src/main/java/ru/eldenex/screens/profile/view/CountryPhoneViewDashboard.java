/*
 * A country phone input styled for the dashboard that uses its own layout and highlights the phone
 * row on focus. In debug builds it shows the current endpoint when the right drawable of the phone
 * field is tapped.
 */
package ru.eldenex.screens.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import app.api.endpoint.EndpointHolder;

import app.listeners.FocusHighlightListener;

import ru.dalvetix.BuildConfig;
import ru.dalvetix.R;
import ru.dalvetix.view.CountryPhoneView;

/**
 * Стилизованный для дашборды вью с выбором кода страны
 */

public class CountryPhoneViewDashboard extends CountryPhoneView {

	public CountryPhoneViewDashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.view_country_phone_dashboard;
	}

	@Override
	public final void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		// The superclass init runs first so that findViewById and phoneInput see the inflated
		// layout. That layout's phoneInput must be an EditTextDrawableClickable, or the cast below
		// throws ClassCastException.
		final View phoneLayout = findViewById(R.id.phone_layout);
		setOnFocusChangeListener(new FocusHighlightListener(phoneLayout, 1));
		((EditTextDrawableClickable) phoneInput).setDrawableClickListener(
				new EditTextDrawableClickable.OnDrawableClickListener() {
			@Override
			public void onDrawableClick(DrawablePosition target) {
				if (target == DrawablePosition.RIGHT && BuildConfig.DEBUG) {
					showENV();
				}
			}
		});
	}

	/** Debug builds: shows which backend address the app talks to. */
	public final void showENV() {
		Toast.makeText(getContext(), EndpointHolder.endpoint, Toast.LENGTH_LONG).show();
	}


}
