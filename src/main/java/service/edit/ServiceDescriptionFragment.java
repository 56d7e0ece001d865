/*
 * Screen for editing a service's description. It fills a text field with the current description,
 * gives the field focus, and attaches a save listener that writes the trimmed text back and
 * returns the result.
 */
package service.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ru.dalvetix.R;
import ru.dalvetix.model.Service;

public class ServiceDescriptionFragment extends BaseServiceFragment {

      public static final int REQUEST_CODE = 0;

      @Override
      public final int getLayoutResId() {
            return R.layout.fragment_reg_edit_service_description;
      }

      @Override
      public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            final Service service = getService();

            EditText description = view.findViewById(R.id.description);
            // The field is filled through getDescription(), while DescriptionSaveListener writes
            // the description field directly.
            description.setText(service.getDescription());
            description.requestFocus();

            // The listener gets the host's Service itself, not a copy, so the description is
            // written straight into it on save.
            view.findViewById(R.id.save).setOnClickListener(
                    new DescriptionSaveListener(this, service, description));
      }
}
