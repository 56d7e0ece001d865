/*
 * Supplies reusable dialog button listeners that each carry an action id; the three shared
 * constants use ids 0 to 2, and onClick switches on that id, so any id other than 0 or 1 goes to
 * the default branch.
 */
package dialogs;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public static final DialogClickListener FIRST_ACTION = new DialogClickListener(0);
    public static final DialogClickListener SECOND_ACTION = new DialogClickListener(1);
    public static final DialogClickListener THIRD_ACTION = new DialogClickListener(2);

    public final int actionId;

    public DialogClickListener(int actionId) {
        this.actionId = actionId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }
}
