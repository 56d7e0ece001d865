/*
 * Lets the current master choose which masters to show, and saves that choice per master in shared
 * preferences. The menu item from addMenuItem is handled by handleMenuItem, which opens
 * EmployeeSelectionActivity in single or multiple mode, either directly or after a paywall gate
 * for can_be_employer. The host must then forward results to handleActivityResult, which maps the
 * returned ids to Master objects for the listener. loadSavedMasters and saveSelectedMasters read
 * and write a comma-separated id list under a key built from selectionKeyPrefix and the current
 * master's id.
 */
package employee.selection;

import helpers.ViewInflater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.bradavel.BradaVelManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.data.SalonQueries;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

import salon.paywall.PaywallNavigator;

public final class MasterSelectionHelper {

    /**
     * The current master's id is appended to this prefix, so each master keeps a separate saved
     * selection.
     */
    public static final String selectionKeyPrefix = ViewInflater.buildKey(MasterSelectionHelper.class, new StringBuilder(), ".EMPLOYEE_MULTIPLE_SELECTION");

    /**
     * When fragment is null, context is cast to Activity to launch the selection and to
     * BaseScreenActivity for the paywall, so it must be one.
     */
    public Context context;
    public boolean allowMultiple;

    /**
     * May be null, in which case handleActivityResult still consumes the result but reports it to
     * nobody.
     */
    public SelectionListener listener;
    public boolean permissionGranted;
    /**
     * When set, the selection activity is started from the fragment, so the result returns to the
     * fragment and not to context.
     */
    public Fragment fragment;
    public MasterSelectionHelper(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.allowMultiple = false;
    }

    public MasterSelectionHelper(Context context, SelectionListener listener, boolean allowMultiple) {
        this.context = context;
        this.listener = listener;
        this.allowMultiple = allowMultiple;
    }

    public MasterSelectionHelper(Context context, SelectionListener listener, boolean allowMultiple, boolean permissionGranted) {
        this.context = context;
        this.listener = listener;
        this.allowMultiple = allowMultiple;
        this.permissionGranted = false;
    }

    /**
     * No listener is set here, so results reach nobody unless the public listener field is
     * assigned later.
     */
    public MasterSelectionHelper(Fragment fragment) {
        this.allowMultiple = false;
        this.context = fragment.getActivity();
        this.fragment = fragment;
    }

    /**
     * This fragment form ends with allowMultiple true, so its menu item opens multiple selection.
     */
    public MasterSelectionHelper(Fragment fragment, SelectionListener listener) {
        this.allowMultiple = false;
        this.context = fragment.getActivity();
        this.allowMultiple = true;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * permissionGranted is true here, so a menu click opens the selection without the paywall
     * gate.
     */
    public MasterSelectionHelper(Fragment fragment, boolean allowMultiple) {
        this.allowMultiple = false;
        this.context = fragment.getActivity();
        this.allowMultiple = allowMultiple;
        this.fragment = fragment;
        this.permissionGranted = true;
    }

    public static ArrayList<Master> loadSavedMasters(Context context, boolean skipPaidCheck) {
        String key = selectionKeyPrefix + GlobalData.getInstance().getCurrentMaster().id;
        SharedPreferences sp = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        String inputString = sp.getString(key, "");
        ArrayList<Master> selectedMasters = new ArrayList<>();
        // Returns a list holding only the current master when nothing is saved, or when
        // can_be_employer is not allowed and skipPaidCheck is false.
        if (inputString.isEmpty() || (!skipPaidCheck && !BradaVelManager.isFeatureAllowed(context, "can_be_employer"))) {
            selectedMasters.add(GlobalData.getInstance().getCurrentMaster());
        } else {
            List<Master> hostedMasters = SalonQueries.getCurrentHostedMasters();
            // The current master is added to the hosted list, so its own id can appear among the
            // saved ones.
            hostedMasters.add(GlobalData.getInstance().getCurrentMaster());
            String[] savedSelectedIds = inputString.split(",");
            for (String masterIdStr : savedSelectedIds) {
                // A piece that is not a number makes parseInt throw NumberFormatException, and ids
                // with no matching master are skipped; for example, saved "3,7" with only master 3
                // available returns just master 3.
                int id = Integer.parseInt(masterIdStr);
                Master master = Master.findById(hostedMasters, id);
                if (master != null) {
                    selectedMasters.add(master);
                }
            }
        }
        return selectedMasters;
    }

    public static void saveSelectedMasters(Context context, List<Master> masterList) {
        // An empty list saves an empty string, which loadSavedMasters treats as no selection and
        // replaces with the current master.
        String prefValue = "";
        if (!masterList.isEmpty()) {
            ArrayList<Integer> selectedMastersIdList = new ArrayList();
            for (Master selectedMaster : masterList) {
                selectedMastersIdList.add(Integer.valueOf(selectedMaster.id));
            }

            // The joined text must be ids separated by commas, because loadSavedMasters splits on
            // commas.
            prefValue = AppUtils.join(selectedMastersIdList);
        }
        String key = selectionKeyPrefix + GlobalData.getInstance().getCurrentMaster().id;
        // This is the same file loadSavedMasters reads.
        // commit writes synchronously.
        context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit().putString(key, prefValue).commit();
    }

    public final void addMenuItem(Menu menu) {
        // Throws NullPointerException if the application instance is not set yet.
        Objects.requireNonNull(SalonApp.instance);
        if (GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
            MenuItem actionChooseEmployee = menu.add(0, R.id.action_choose_employer, 0, R.string.employee_selection);
            actionChooseEmployee.setIcon(R.drawable.ic_menubar_clients_active);
            // Flag 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item stays in the action bar.
            actionChooseEmployee.setShowAsActionFlags(2);
        }
    }

    /**
     * Both launch methods use request code 22544, which handleActivityResult checks, and they
     * differ only in the multiple-selection extra.
     */
    public final void launchMultiSelection() {
        Intent intent;
        if (fragment == null) {
            intent = new Intent((Activity) context, EmployeeSelectionActivity.class);
            intent.putExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, true);
            ((Activity) context).startActivityForResult(intent, 22544);
        } else {
            intent = new Intent(fragment.getActivity(), EmployeeSelectionActivity.class);
            intent.putExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, true);
            fragment.startActivityForResult(intent, 22544);
        }
    }

    public final void launchSingleSelection() {
        Intent intent;
        if (fragment == null) {
            intent = new Intent((Activity) context, EmployeeSelectionActivity.class);
            intent.putExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, false);
            ((Activity) context).startActivityForResult(intent, 22544);
        } else {
            intent = new Intent(fragment.getActivity(), EmployeeSelectionActivity.class);
            intent.putExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, false);
            fragment.startActivityForResult(intent, 22544);
        }
    }

    public final boolean handleMenuItem(MenuItem menuItem) {
        // Returns true for the employee item even when the paywall stops the launch, so the caller
        // treats the click as handled; any other item returns false.
        if (menuItem.getItemId() == R.id.action_choose_employer) {
            if (permissionGranted) {
                if (this.allowMultiple) {
                    launchMultiSelection();
                } else {
                    launchSingleSelection();
                }
            } else {
                // Once the feature is granted, the selection opens as it would have.
                PaywallNavigator.gate.gateActivityFeature((BaseScreenActivity) context, "can_be_employer", () -> {
                    if (this.allowMultiple) {
                        launchMultiSelection();
                    } else {
                        launchSingleSelection();
                    }
                }, null);
            }
            return true;
        }
        return false;
    }

    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22544 && resultCode == Activity.RESULT_OK) {
            List<Master> masterList = SalonQueries.getCurrentHostedMasters();
            // The current master is placed first in the list, so its id can be found among the
            // returned ids.
            masterList.add(0, GlobalData.getInstance().getCurrentMaster());
            // The mode comes from the result intent's extra, defaulting to single, not from
            // allowMultiple.
            if (data.getBooleanExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, false)) {
                ArrayList<Master> mastersSelectedToShow = new ArrayList();
                String selectedIds = data.getStringExtra(EmployeeSelectionActivity.EMPLOYEE_SELECTED_KEY);
                // An empty id string passes an empty list to the listener.
                if (!selectedIds.isEmpty()) {
                    String[] masterIdArray = selectedIds.split(",");

                    for (String id : masterIdArray) {
                        // Masters are added in the order of the returned ids, so "5,1" yields the
                        // master with id 5 first, then the one with id 1.
                        Master master = Master.findById(masterList, Integer.parseInt(id));
                        mastersSelectedToShow.add(master);
                    }
                }
                if (listener != null) {
                    listener.onSelected(mastersSelectedToShow);
                }
            } else {
                List<Master> selectedMasterList = new ArrayList();
                // In single mode the id is an int extra with -1 as its default, and the listener
                // gets a one-element list.
                selectedMasterList.add(Master.findById(masterList, data.getIntExtra(EmployeeSelectionActivity.EMPLOYEE_SELECTED_KEY, -1)));
                if (listener != null) {
                    listener.onSelected(selectedMasterList);
                }
            }
            return true;
        }
        return false;
    }

    public interface SelectionListener {
        void onSelected(List<Master> masters);
    }
}
