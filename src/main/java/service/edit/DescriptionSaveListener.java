/*
 * Save-button handler for the description screen. It writes the edited text into the given Service
 * and then calls returnResult, which asks the host to save and then dismisses.
 */
package service.edit;

import android.view.View;
import android.widget.EditText;

import ru.dalvetix.model.Service;

public final class DescriptionSaveListener implements View.OnClickListener {
      public final ServiceDescriptionFragment fragment;
      public final Service service;
      public final EditText descriptionField;

      public DescriptionSaveListener(
              ServiceDescriptionFragment fragment,
              Service service,
              EditText descriptionField) {
            this.fragment = fragment;
            this.service = service;
            this.descriptionField = descriptionField;
      }

      @Override
      public final void onClick(View v) {
            // Surrounding whitespace is removed, so "  Trim \n" is stored as "Trim". Empty input
            // is stored as an empty string, not as null.
            service.description = descriptionField.getText().toString().trim();
            fragment.returnResult();
      }
}
