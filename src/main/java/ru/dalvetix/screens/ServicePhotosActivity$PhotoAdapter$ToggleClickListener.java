/*
 * Flips the checkbox inside a tapped photo row, so a tap anywhere on the row toggles it and runs
 * its change listener.
 */
package ru.dalvetix.screens;

import android.view.View;
import android.widget.CheckBox;

import ru.dalvetix.R;

public final class ServicePhotosActivity$PhotoAdapter$ToggleClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
		checkBox.setChecked(!checkBox.isChecked());
	}
}
