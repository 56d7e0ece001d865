/*
 * A click listener whose two shared instances differ only in mode, 0 or 1, and onClick branches on
 * that mode. The confirm dialog attaches the mode-0 instance to its content container.
 */
package paywall.confirm;

import android.view.View;

import dialogs.DialogDefaults;

/**
 * Shared instances suit a listener that holds nothing but the mode.
 */
public final class ContainerClickListener implements View.OnClickListener {
    public static final ContainerClickListener CONTAINER_CLICK = new ContainerClickListener(0);
    public static final ContainerClickListener DEFAULT_CLICK = new ContainerClickListener(1);
    public final int mode;

    public ContainerClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PaywallConfirmDialog.Companion companion = PaywallConfirmDialog.COMPANION;
                break;
            default:
                int i = DialogDefaults.DEFAULT_VALUE;
                break;
        }
    }
}
