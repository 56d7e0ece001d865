/*
 * Dialog button listener that closes its dialog, whichever button was pressed.
 */
package ru.dalvetix.screens;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
