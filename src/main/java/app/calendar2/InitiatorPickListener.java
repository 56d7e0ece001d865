/*
 * Handles a pick in the initiator dialog: stores the chosen Master.BreakInitiator on the owner's
 * service and shows its label.
 */
package app.calendar2;

import android.content.DialogInterface;

import java.util.ArrayList;

import ru.dalvetix.model.Master;

public final class InitiatorPickListener implements DialogInterface.OnClickListener {

    public final AfterBreakSettings owner;
    public final ArrayList initiators;

    public InitiatorPickListener(AfterBreakSettings owner, ArrayList initiators) {
        this.owner = owner;
        this.initiators = initiators;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index 'which' points into the list the owner built in enum order, which matches the
        // labels shown.
        owner.service.timebreak_initiator = (Master.BreakInitiator) initiators.get(which);
        owner.initiatorView.setText(owner.service.timebreak_initiator.getLabel(owner.context));
        dialog.dismiss();
    }
}
