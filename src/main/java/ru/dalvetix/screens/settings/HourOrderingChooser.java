/*
 * Supplies an hour choice list to the IntentExtras base: values and labels from two string-array
 * resources, a title taken from the launching intent, and a fixed message. Each list getter copies
 * its array into a new ArrayList on every call, so callers get a modifiable list apart from the
 * resources.
 */
package ru.dalvetix.screens.settings;

import android.os.Bundle;

import app.callbacks.IntentExtras;

import helpers.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import ru.dalvetix.R;

public class HourOrderingChooser extends IntentExtras
{
	/**
	 * Key for the chooser title; getChooserTitle returns null when the intent lacks this extra.
	 */
	public static final String	EXTRA_TITLE	= QueryBuilder.classKey(HourOrderingChooser.class, ".extra_title");

	@Override public final String getChooserTitle()
	{
		return getIntent().getStringExtra(EXTRA_TITLE);
	}

	@Override public final ArrayList<String> getValues()
	{
		// Arrays.asList gives a fixed-size view, and copying it into an ArrayList lets callers add
		// or remove entries.
		return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_hours_values)));
	}

	@Override public final ArrayList<String> getLabels()
	{
		return new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profile_hours_labels)));
	}

	@Override public final String getMessage()
	{
		return getString(R.string.profile_hour_message);
	}

	@Override public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        initAnalytics();
	}
}
