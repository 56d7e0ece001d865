/*
 * Drives a dashboard row that shows which employees the report is filtered by, and opens a
 * MasterPicker when the row or the name label is tapped. The constructor finds its three child
 * views, shows the employees view only when the employee filter is enabled, and always hides the
 * option view. It then fills the label once. updateLabel reads the current master and the saved
 * masters to decide whether the label is shown and what it says.
 */
package app.reports.dashboard;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.convert.ItemFunctions;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import employee.selection.MasterSelectionHelper;
import fonts.AppTypefaces;
import app.util2.AppUtils;

public final class EmployeeFilterRow {

	public final View rootView;
	public final View employeesView;
	public final View optionView;
	public final Fragment fragment;
	public final TextView nameView;
	public final MasterPicker picker;
	public final boolean showAll;

	public EmployeeFilterRow(View rootView, Fragment fragment, MasterPicker.MasterPickListener listener) {
		this.rootView = rootView;
		this.fragment = fragment;
		// showAll is always false, so every resolveCurrentEmployee call from this row passes
		// false.
		this.showAll = false;
		employeesView = rootView.findViewById(R.id.db_employees);
		optionView = rootView.findViewById(R.id.db_option);
		nameView = rootView.findViewById(R.id.employee_name);
		picker = new MasterPicker(fragment, listener);

		// Visibility is only ever set to VISIBLE here, so when the filter is disabled the view
		// keeps whatever visibility the layout gives it.
		if (AppUtils.isEmployeeFilterEnabled()) {
			employeesView.setVisibility(View.VISIBLE);
		}
		optionView.setVisibility(View.GONE);

		employeesView.setOnClickListener(v -> picker.launch());

		nameView.setOnClickListener(v -> picker.launch());
		nameView.setTypeface(AppTypefaces.regular);

		updateLabel();
	}

	public final void updateLabel() {
		Master master = GlobalData.getInstance().getCurrentMaster();

		// With no current master the label is left exactly as it was, neither hidden nor
		// rewritten.
		if (master == null) {
			return;
		}

		// The label shows only when the master has employees, a current employee resolves, and
		// either that employee is not the master or more than one master is saved. For example, if
		// the resolved employee's id equals the master's id and one master is saved, the label is
		// hidden.
		if (master.hasEmployees()
				&& GlobalData.getInstance().resolveCurrentEmployee(showAll) != null
				&& (GlobalData.getInstance().resolveCurrentEmployee(showAll).id != master.id
						|| MasterSelectionHelper.loadSavedMasters(fragment.getContext(), false).size() > 1)) {
			nameView.setVisibility(View.VISIBLE);
			// Every saved master's name is joined with ", " and placed into the employee_selected
			// string.
			nameView.setText(fragment.getString(
					R.string.employee_selected, AppUtils.join(AppUtils.map(
							MasterSelectionHelper.loadSavedMasters(fragment.getContext(), false), ItemFunctions.masterName), ", ")));
		} else {
			nameView.setVisibility(View.GONE);
		}
	}
}
