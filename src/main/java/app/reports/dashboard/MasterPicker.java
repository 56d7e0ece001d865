/*
 * Opens the employee selection screen for a result and turns the ids it returns back into Master
 * objects for a listener. launch picks single or multi mode. It starts the screen at once when
 * deferredStart is set; otherwise it first asks BaseScreenActivity for the "can_be_employer"
 * permission. The start methods send the request from the fragment when one is set, and from the
 * context cast to Activity otherwise. The host has to pass its activity results to handleResult,
 * which ignores other request codes and non-OK results.
 */
package app.reports.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.data.SalonQueries;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.eldenex.screens.reports.filter.DBEmployeeSelectionActivity;

public final class MasterPicker {

	public Context context;
	public Fragment fragment;
	public boolean multiSelect;
	public MasterPickListener listener;
	/**
	 * When true, launch skips the permission request. Only the four-argument constructor can set
	 * it true.
	 */
	public boolean deferredStart;

	/**
	 * Used by both start methods and checked in handleResult, so results carrying any other code
	 * are never consumed here.
	 */
	private static final int EMPLOYEE_FILTER_REQUEST_CODE = 22544;

	public interface MasterPickListener {

		void onMastersSelected(List<Master> masters);
	}

	/**
	 * No fragment is set, so launches go through context, which must be an Activity, or a
	 * BaseScreenActivity unless deferredStart is set.
	 */
	public MasterPicker(Context context, MasterPickListener listener) {
		this.context = context;
		this.listener = listener;
		multiSelect = true;
	}

	public MasterPicker(Context context, MasterPickListener listener, boolean multiSelect, boolean deferredStart) {
		this.context = context;
		this.listener = listener;
		this.multiSelect = multiSelect;
		this.deferredStart = deferredStart;
	}

	public MasterPicker(Fragment fragment, MasterPickListener listener) {
		// multiSelect is overwritten to true a few lines below, so this constructor always yields
		// multi-select. Its context is the fragment's activity at construction time.
		multiSelect = false;

		context = fragment.getActivity();
		multiSelect = true;
		this.fragment = fragment;
		this.listener = listener;
		deferredStart = false;
	}

	public final boolean handleResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != EMPLOYEE_FILTER_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
			return false;
		}

		// получаем выбранных мастеров
		List<Master> hostedMasters = SalonQueries.getCurrentHostedMasters();
		// The current master is put at index 0 so its id can be matched along with the hosted
		// masters.
		hostedMasters.add(0, GlobalData.getInstance().getCurrentMaster());

		// A missing extra reads as false, so such a result is handled as a single selection.
		if (intent.getBooleanExtra(DBEmployeeSelectionActivity.MULTIPLE_SELECTION_EXTRA, false)) {
			List<Master> selectedEmployees = new ArrayList<>();
			// множественный выбор
			String stringExtra = intent.getStringExtra(DBEmployeeSelectionActivity.EMPLOYEE_SELECTED_EXTRA);
			// An empty string gives an empty list. Otherwise each comma-separated id is parsed and
			// looked up in order, so "3,7" yields the matches for 3 and then 7.
			if (!stringExtra.isEmpty()) {
				for (String id : stringExtra.split(",")) {
					selectedEmployees.add(Master.findById(hostedMasters, Integer.parseInt(id)));
				}
			}

			if (listener != null) {
				listener.onMastersSelected(selectedEmployees);
			}
		} else {
			// одиночный выбор
			List<Master> selectedEmployees = new ArrayList<>();

			// A missing id reads as -1. The list always gets exactly one entry, whatever findById
			// returns for that id.
			selectedEmployees.add(Master.findById(
					hostedMasters,
					intent.getIntExtra(DBEmployeeSelectionActivity.EMPLOYEE_SELECTED_EXTRA, -1)));

			if (listener != null) {
				listener.onMastersSelected(selectedEmployees);
			}
		}
		// Returning true tells the caller this result was consumed here.
		return true;
	}

	public final void launch() {
		if (deferredStart) {
			if (multiSelect) {
				startMultiSelect();
			} else {
				startSingleSelect();
			}
		} else {
			// сначала запрашиваем право работодателя
			((BaseScreenActivity) context).requestPermission("can_be_employer", () -> {
				if (multiSelect) {
					startMultiSelect();
				} else {
					startSingleSelect();
				}
			});
		}
	}

	public final void startMultiSelect() {
		// Without a fragment the activity starts the screen and receives the result; with one, the
		// fragment does, so handleResult must be called from whichever of them started it.
		if (fragment == null) {
			Intent selection = new Intent((Activity) context, DBEmployeeSelectionActivity.class);
			selection.putExtra(DBEmployeeSelectionActivity.MULTIPLE_SELECTION_EXTRA, true);
			((Activity) context).startActivityForResult(selection, EMPLOYEE_FILTER_REQUEST_CODE);
		} else {
			Intent selection = new Intent(fragment.getActivity(), DBEmployeeSelectionActivity.class);
			selection.putExtra(DBEmployeeSelectionActivity.MULTIPLE_SELECTION_EXTRA, true);
			fragment.startActivityForResult(selection, EMPLOYEE_FILTER_REQUEST_CODE);
		}
	}

	public final void startSingleSelect() {
		if (fragment == null) {
			Intent selection = new Intent((Activity) context, DBEmployeeSelectionActivity.class);
			selection.putExtra(DBEmployeeSelectionActivity.MULTIPLE_SELECTION_EXTRA, false);
			((Activity) context).startActivityForResult(selection, EMPLOYEE_FILTER_REQUEST_CODE);
		} else {
			Intent selection = new Intent(fragment.getActivity(), DBEmployeeSelectionActivity.class);
			selection.putExtra(DBEmployeeSelectionActivity.MULTIPLE_SELECTION_EXTRA, false);
			fragment.startActivityForResult(selection, EMPLOYEE_FILTER_REQUEST_CODE);
		}
	}
}
