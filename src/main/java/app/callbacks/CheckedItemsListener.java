/*
 * Multi-choice dialog listener that writes each item's checked state into the array passed in, at
 * the position the dialog reports, so the caller's array reflects the current selection.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class CheckedItemsListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checkedItems;

    public CheckedItemsListener(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
        checkedItems[i] = isChecked;
    }
}
