/*
 * onClick switches on the action index fixed at construction: index 1 reads
 * MovementFilterActivity.TAB_ITEMS into a local, and every other index, including those of
 * ACTION_FIRST and ACTION_THIRD, reads TrialFragment.Companion.
 */
package app.dialog;

import android.view.View;

import ru.dalvetix.screens.stock.movement.main.MovementFilterActivity;
import ru.eldenex.screens.paywall.trial.TrialFragment;

/**
 * Shared handlers, each with a fixed action index. Any index other than 1 takes the default
 * branch.
 */
public final class DialogClickHandler implements View.OnClickListener {
    public static final DialogClickHandler ACTION_FIRST = new DialogClickHandler(0);
    /**
     * ACTION_SECOND is the only constant that reaches case 1.
     */
    public static final DialogClickHandler ACTION_SECOND = new DialogClickHandler(1);
    public static final DialogClickHandler ACTION_THIRD = new DialogClickHandler(2);

    public final int action;

    public DialogClickHandler(final int action) {
        this.action = action;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 1:
                int tabItems = MovementFilterActivity.TAB_ITEMS;
                break;
            default:
                TrialFragment.Companion companion = TrialFragment.Companion;
                break;
        }
    }
}
