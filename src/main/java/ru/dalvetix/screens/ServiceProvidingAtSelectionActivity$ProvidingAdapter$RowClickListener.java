/*
 * Forwards a row tap to the row's checkbox through performClick, so it toggles and runs its own
 * listeners.
 */
package ru.dalvetix.screens;

import android.view.View;
import android.widget.CheckBox;

import ru.dalvetix.R;

public final class ServiceProvidingAtSelectionActivity$ProvidingAdapter$RowClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
		checkBox.performClick();
	}
}
