/*
 * Dialog list listener that copies the tapped entry of items, as a string, into the phone field of
 * EditClientFragment and then closes the dialog.
 */
package app.screens;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ItemClickListener implements DialogInterface.OnClickListener {

  public final ArrayList items;
  public final EditClientFragment parent;

  public ItemClickListener(EditClientFragment parent, ArrayList items) {
    this.parent = parent;
    this.items = items;
  }

  @Override public void onClick(DialogInterface dialog, int item) {
    // item is the index of the tapped row; each entry must be a String or the cast fails.
    parent.phoneView.setPhoneNumber((String)items.get(item), null);
    dialog.cancel();
  }
}
