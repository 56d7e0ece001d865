/*
 * Lets the user pick a service's visibility from four labelled wheel entries, preselecting the one
 * that matches the service's current visibility_state; the save button gets a ClickHandler that
 * holds the picker.
 */
package registration.service.edit;

import android.os.Bundle;
import android.view.View;

import app.marketing.dispatch.ClickHandler;

import java.util.Arrays;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.view.WheelPicker;

public class ServiceAvailabilityFragment extends ServiceEditBaseFragment {
    public static final int DEFAULT = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.master_kind_picker);
        List<String> ss = Arrays.asList(getString(R.string.reg_srv_availability_1),
                getString(R.string.reg_srv_availability_2),
                getString(R.string.reg_srv_availability_3),
                getString(R.string.reg_srv_availability_4)
        );
        // Indexes follow the label list: hidden is 0, only_for_contacts 2, only_for_guests 3, and
        // any other state, such as visible, is 1. These are the same labels ServiceEditFragment
        // shows for each state.
        int i = DEFAULT;
        switch (this.service.visibility_state) {
            case hidden:
                break;
            case only_for_contacts:
                i = 2;
                break;
            case only_for_guests:
                i = 3;
                break;
            default:
                i = 1;
                break;
        }
        ServiceAvailabilityAdapter adapter = new ServiceAvailabilityAdapter(ss);
        wheelPicker.setData(adapter);
        wheelPicker.setSelection(i);
        view.findViewById(R.id.save).setOnClickListener(new ClickHandler(this, wheelPicker, 8));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_edit_service_availability;
    }
}
