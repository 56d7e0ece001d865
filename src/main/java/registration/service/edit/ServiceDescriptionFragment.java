/*
 * Shows the service's current description in an editable field and hands the field to the save
 * button's ActionClickListener; the base class has read the service by the time
 * super.onViewCreated returns.
 */
package registration.service.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.marketing.base.ActionClickListener;

import ru.dalvetix.R;

public class ServiceDescriptionFragment extends ServiceEditBaseFragment {
    public static final int DEFAULT = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText descriptionText = (EditText) view.findViewById(R.id.description);
        descriptionText.setText(this.service.getDescription());
        view.findViewById(R.id.save).setOnClickListener(new ActionClickListener(this, descriptionText, 6));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_edit_service_description;
    }
}
