/*
 * Shows and edits the specialization of a service obtained from a supplier. The constructor fills
 * the title from the service's group, or from the current master's kind when there is no group.
 * openSpecializationPicker starts the group picker, or first the specialization chooser when the
 * master has no kinds. onActivityResult stores the picked group on the service and updates the
 * title, and hasSpecialization checks that one is set.
 */
package app.calendar2;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.SalonQueries;
import app.rx.Supplier;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.MasterKind;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import ru.dalvetix.screens.SpecializationChooseActivity;

public final class SpecializationField {

    public TextView titleView;

    public Supplier<IService> serviceProvider;
    public Fragment fragment;

    public SpecializationField(Fragment fragment, TextView specializationTitle, Supplier<IService> supplier) {
        this.titleView = specializationTitle;
        this.serviceProvider = supplier;
        this.fragment = fragment;

        IService service = supplier.call();
        // A group id below 1 means no group, so the title comes from the current master's kind
        // whose id equals getMasterKindId; no match leaves the text unchanged.
        if (service.getGroupId() < 1) {
            Master master = GlobalData.getInstance().getCurrentMaster();
            int masterKindId = service.getMasterKindId();
            MasterKind masterKind = null;
            for (MasterKind currentMasterKind : master.getMasterKinds()) {
                if (currentMasterKind.id == masterKindId) {
                    masterKind = currentMasterKind;
                    break;
                }
            }
            if (masterKind != null) {
                specializationTitle.setText(masterKind.name);
            }
        } else {
            ProfGroup profession = SalonQueries.getProfGroupById(service.getGroupId());
            // A group id with no stored ProfGroup leaves the title empty.
            String specName = "";
            if (profession != null) {
                specName = profession.name;
            }
            specializationTitle.setText(specName);
        }
    }



    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Return from the specialization chooser (2234), whatever its result: once the master has
        // kinds, the group picker opens with 0.
        if (requestCode == 2234 && !GlobalData.getInstance().getCurrentMaster().getMasterKinds().isEmpty()) {
            openSpecializationPicker(0);
        }
        if (requestCode == 2084 && resultCode == Activity.RESULT_OK) {
            // A missing extra reads as 0, which setGroupId stores and which leaves the title empty
            // unless a ProfGroup has id 0.
            int groupId = data.getIntExtra(ServiceSpecializationGroupActivity.EXTRA_GROUP_ID, 0);
            if (serviceProvider.call() != null) {
                serviceProvider.call().setGroupId(groupId);
            }
            ProfGroup profession = SalonQueries.getProfGroupById(groupId);
            if (profession != null) {
                titleView.setText(profession.name);
            } else {
                titleView.setText("");
            }
        }
    }

    public final void openSpecializationPicker(int profGroupId) {
        if (!GlobalData.getInstance().getCurrentMaster().getMasterKinds().isEmpty()) {
            Intent intent = new Intent(fragment.getActivity(), ServiceSpecializationGroupActivity.class);
            // The profGroupId argument is sent as the master kind extra.
            intent.putExtra(ServiceSpecializationGroupActivity.EXTRA_MASTER_KIND_ID, profGroupId);
            fragment.startActivityForResult(intent, 2084);
        } else {
            // Without master kinds the user chooses a specialization first; its result comes back
            // as 2234 and then opens the group picker.
            fragment.startActivityForResult(
                    new Intent(fragment.getActivity(), SpecializationChooseActivity.class),
                    2234);
        }
    }

    public final boolean hasSpecialization() {
        final IService service = serviceProvider.call();
        // Passes with a group id or master kind id above 0, or when the activity was opened with
        // EXTRA_FROM_SESSION; with both ids 0 and no extra it shows the empty-specialization alert
        // and returns false.
        boolean specSelectedAndRequired = (service.getGroupId() > 0 || service.getMasterKindId() > 0)
                || fragment.getActivity().getIntent().hasExtra("EXTRA_FROM_SESSION");
        if (!specSelectedAndRequired) {
            AppUtils.showAlert(fragment.getActivity(),
                    fragment.getActivity().getResources().getString(R.string.new_session_wrong_time_alert_title),
                    fragment.getActivity().getResources().getString(R.string.create_service_alert_empty_spec));
            return false;
        } else {
            return true;
        }
    }
}
