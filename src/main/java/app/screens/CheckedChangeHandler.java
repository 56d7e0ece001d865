/*
 * One checked-change listener serves four switches, choosing its action from branch and casting
 * target to the host type that action expects. Branch 0 toggles a start screen option, 1 updates
 * prepayment acceptance and saves it, 2 sets the customer's blocked flag, and any other value
 * stores the navigation panel preference and applies it to the window.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import clientcard.CustomerSettingsFragment;
import dbsettings.DbSettingsFragment;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
	public final int branch;
	public final Object target;

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// A target whose class does not match its branch fails the cast with a ClassCastException.
		switch(branch) {
			case 0:{
				final var host = (MainActivity.StartScreenPrefs) target;

				host.setStartScreenOptionEnabled(isChecked);

				return;
			}
			case 1:{
				final var host = (PrepaymentSettingsActivity) target;

				// While the host reports updating, changes are ignored and nothing is saved.
				if(host.updating) {
					return;
				}

				host.settings.accept = isChecked;

				// When findAcceptedOption finds nothing after this change, the all option is
				// switched on before saving.
				if(host.settings.findAcceptedOption() == null) {
					// -- включаем общую настройку для всех услуг
					host.settings.all.accept = true;
				}

				host.saveSettings();

				return;
			}
			case 2:{
				final var host = (CustomerSettingsFragment) target;

				Contact customer = host.getContact();

				customer.is_blocked = isChecked;

				return;
			}
			default:{
				final var host = (DbSettingsFragment) target;

				var app = SalonApp.instance;
				// commit writes synchronously, before the window flags
				// change.
				SharedPreferences sp = app.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(ProfileSettingsFragment.NAVIGATION_PANEL_KEY, isChecked);
				editor.commit();

				var activity = (MainActivity) host.getActivity();

				// With the fragment detached, the preference is still saved but the window is left
				// as it is.
				if(activity != null) {
					if(isChecked) {
						activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

						return;
					}

					activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
		}
	}

	/**
	 * Argument order is target first, then branch, the reverse of the field order.
	 */
	public CheckedChangeHandler(Object target, int branch) {
		this.branch = branch;
		this.target = target;
	}
}
