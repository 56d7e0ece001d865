/*
 * Lets the keyboard's Done action step through the address form, from street to building and from
 * building to applying the address.
 */
package ui.widgets;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.dalvetix.R;
import ru.dalvetix.view.AddressView;

/**
 * Address editor action listener.
 */
public final class AddressEditorActionListener implements TextView.OnEditorActionListener {
    /** Address view. */
    public final AddressView address;

    /** Constructs listener.*/
    public AddressEditorActionListener(final AddressView address) {
        super();
        this.address = address;
    }

    /** {@inheritDoc} */
  @Override
  public final boolean onEditorAction(final TextView view, final int action, final KeyEvent event) {
    if (action == EditorInfo.IME_ACTION_DONE) {
      if (view.getId() == R.id.view_address_street)  {
        this.address.buildingField.requestFocus();
      } else if(view.getId() == R.id.view_address_building)  {
          AddressView.applyAddress(this.address);
      }
      // This runs for every Done action, whichever branch ran, so focus lands on the building
      // field even after applying.
      this.address.buildingField.requestFocus();
      return true;
    }
    // Other actions return false and are left to default handling.
    return false;
  }
}
