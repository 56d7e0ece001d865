package app.screens;

import ru.dalvetix.view.EventActionsView;

/**
 * Runs one action on the target by kind. Kinds 0 and 3 both run the primary action, and any
 * unlisted kind runs onOtherAction. The target must be an ItemRenderer or the cast throws.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final EventActionsView.ActionListener target;

    public ActionRunnable(EventActionsView.ActionListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch(this.kind) {
            case 0:
                ((EventDetailLoader.ItemRenderer) this.target).onPrimaryAction();
                return;
            case 1:
                ((EventDetailLoader.ItemRenderer) this.target).onSecondaryAction();
                return;
            case 2:
                ((EventDetailLoader.ItemRenderer) this.target).onTertiaryAction();
                return;
            case 3:
                ((EventDetailLoader.ItemRenderer) this.target).onPrimaryAction();
                return;
            default:
                ((EventDetailLoader.ItemRenderer) this.target).onOtherAction();
        }
    }
}
