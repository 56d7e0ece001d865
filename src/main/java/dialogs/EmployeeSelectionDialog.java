/*
 * Shows a dialog with a multi-select list of masters and hands the chosen ones back to whoever
 * opened it. onCreateDialog builds the list from the current hosted masters and pre-marks those
 * saved earlier. In onShow it takes over the positive button, so the dialog stays open until at
 * least one master is picked. SlotAssigner posts one schedule slot for a list of masters, one
 * request at a time, and starts each post only after the previous one succeeds.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.screens.DialogAction;

import app.callbacks.ActivityResultReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.rx.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

import app.data.SalonQueries;

import app.api.callbacks.SalonRepository;

import employee.selection.MasterSelectionHelper;

public class EmployeeSelectionDialog extends DialogFragment {

    public static final int DEFAULT_FLAG = 0;

    public ListView employeeList;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.activity_select_employee, null, false);
        builder.setView(view);
        employeeList = view.findViewById(R.id.list_view);
        List<Master> masters = SalonQueries.getCurrentHostedMasters();
        ArrayList<Master> savedMasters = MasterSelectionHelper.loadSavedMasters(getContext(), false);
        // With no saved selection, the current master is pre-marked instead.
        if (savedMasters.isEmpty()) {
            savedMasters.add(GlobalData.getInstance().getCurrentMaster());
        }
        final EmployeeSelectionActivity.MultiMasterAdapter adapter =
                new EmployeeSelectionActivity.MultiMasterAdapter(getContext(), masters, savedMasters);

        builder.setTitle(R.string.slot_open_for);
        employeeList.setAdapter(adapter);
        // A positive button has to be set here so that getButton can return it in onShow. Its
        // listener is replaced there, so the listener given here does not run on a click.
        builder.setPositiveButton(getContext().getString(R.string.alert_dialog_ok), DialogAction.openIncomeReport);
        builder.setNegativeButton(getContext().getString(R.string.quit_dialog_cancel), DialogClickListener.FIRST_ACTION);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Setting the button's own click listener bypasses the dialog's built-in dismiss,
                // so a click with nothing selected leaves the dialog open.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!adapter.selectedMasters.isEmpty()) {
                            Intent intent = new Intent();
                            // Receivers read the chosen masters under the "masters" key.
                            intent.putParcelableArrayListExtra("masters", adapter.selectedMasters);
                            // A target fragment takes priority. Otherwise the host activity gets
                            // the result and must implement ActivityResultReceiver for the cast to
                            // succeed. Both paths pass the same target request code.
                            if (getTargetFragment() != null) {
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            } else if (getActivity() !=null ) {
                                ((ActivityResultReceiver)getActivity()).onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            }
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        return dialog;
    }

    public static final class SlotAssigner {

        /**
         * When this is set but no longer attached to an activity, a successful post ends the chain
         * without calling back.
         */
        public Fragment targetFragment;
        public ScheduleSlots slots;
        public int slotIndex;
        public Consumer<Integer> onDone;


        /**
         * Removes masters from the caller's list as it goes, so after a full run the list is
         * empty. The list must hold at least one master, because remove(0) on an empty list
         * throws. Example with [A, B]: A is posted; on success B is removed and posted; on B's
         * success the list is empty, so callback receives index.
         */
        public final void assignMasters(List<Master> masters, ScheduleSlots scheduleSlots, int index, Consumer<Integer> callback) {

            Master assignedMaster = masters.remove(0);

            Callback callback1 = new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    if (targetFragment != null && targetFragment.getActivity() == null) {

                    } else {
                        if (masters.isEmpty()) {
                            callback.call(index);
                        } else {

                            Master nextMaster = masters.remove(0);
                            List<ScheduleSlots> slotsList = Arrays.asList(scheduleSlots);
                            // The same slots object is reused and only its masterId changes, so
                            // each request sends the one slot under the next master.
                            scheduleSlots.masterId = nextMaster.id;
                            // Passing this reuses the same callback, so the next success continues
                            // the chain.
                            SalonRepository.getInstance().postSchedule(slotsList, nextMaster, this);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            };

            scheduleSlots.masterId = assignedMaster.id;
            SalonRepository.getInstance().postSchedule(Arrays.asList(scheduleSlots), assignedMaster, callback1);
        }

    }
}
