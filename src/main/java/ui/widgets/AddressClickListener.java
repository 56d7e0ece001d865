/*
 * Handles clicks inside an AddressView by view id, switching between its read-only and edit
 * layouts or applying the entered address.
 */
package ui.widgets;

import android.view.View;

import ru.dalvetix.R;
import ru.dalvetix.view.AddressView;

/**
 * Address clicks listener.
 */
public final class AddressClickListener implements View.OnClickListener {
    /** Address view. */
    public final AddressView address;

    /** Constructs listener.*/
    public AddressClickListener(final AddressView addressView) {
        super();
        this.address = addressView;
    }

    /** {@inheritDoc} */
    @Override
  public void onClick(final View view) {
      final int id = view.getId();
      // Entering edit mode clears both fields, so editing always starts empty, and puts focus on
      // the street field.
      if (id == R.id.view_address_edit) {
          this.address.viewLayout.setVisibility(View.GONE);
          this.address.editLayout.setVisibility(View.VISIBLE);
          this.address.streetField.setText("");
          this.address.buildingField.setText("");
          this.address.streetField.requestFocus();
          
      } else if (id == R.id.apply) {
          AddressView.applyAddress(this.address);
      } else if (id == R.id.cancel) {
          // Cancel only swaps the layouts back, so typed text stays until the next edit click
          // clears it. Clicks with any other id are ignored.
          this.address.viewLayout.setVisibility(View.VISIBLE);
          this.address.editLayout.setVisibility(View.GONE);
      }
    }
  }
