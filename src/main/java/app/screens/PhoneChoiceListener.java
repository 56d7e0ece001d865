/*
 * Single-choice dialog listener for CreateClientFragment. The tapped index picks a number from
 * phoneNumbers, which is set on the owner's phone view with no country code before the dialog is
 * cancelled.
 */
package app.screens;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class PhoneChoiceListener implements DialogInterface.OnClickListener {

    public final CreateClientFragment owner;
    public final ArrayList phoneNumbers;

    public PhoneChoiceListener(CreateClientFragment owner, ArrayList phoneNumbers) {
        this.owner = owner;
        this.phoneNumbers = phoneNumbers;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
        this.owner.phoneView.setPhoneNumber((String) this.phoneNumbers.get(id), null);
        dialogInterface.cancel();
    }
}
