/*
 * Narrows the inherited employee list to masters that match the service ids passed in
 * EXTRA_SERVICES_SUPPORTED, and puts the current master first if the filter left them out.
 */
package ru.dalvetix.screens.newclients.edit.activity;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.api.callbacks.SelectionFilter;

import app.ui.ContactsMapperArgsAlt;

import app.util2.AppUtils;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

public class NewClientEmployeeSelection extends EmployeeSelectionActivity {
    public static final int DEFAULT_OPTION = 0;

    @Override
    public final List<Master> loadMasters() {
        ArrayList<Parcelable> servicesIds = getIntent().getParcelableArrayListExtra("EXTRA_SERVICES_SUPPORTED");
        // The ids are converted by the mapper before filtering, and the filter compares against
        // these converted strings.
        List<String> serviceIdsWithPrefix = AppUtils.mapList(servicesIds, ContactsMapperArgsAlt.instance25);

        if(servicesIds != null && !servicesIds.isEmpty()) {
            List<Master> list = super.loadMasters();
            list = AppUtils.filterList(list, new SelectionFilter(serviceIdsWithPrefix, 2));

            // Relies on Master equality: the current master is inserted at index 0 only when
            // absent, so it never appears twice.
            if (!list.contains(GlobalData.getInstance().getCurrentMaster())) {
                list.add(0, GlobalData.getInstance().getCurrentMaster());
            }
            return list;
        }

        // A missing or empty extra returns the parent's list unfiltered.
        return super.loadMasters();
    }
}
