package app.callbacks;

import android.content.DialogInterface;

import ru.dalvetix.screens.BaseScreenActivity;

/**
 * Dismiss listener bound to a screen. It runs the listener the screen keeps for the dismissed
 * dialog and drops that entry, so the screen no longer dismisses the dialog on destroy.
 */
public final class BaseScreenDismissListener implements DialogInterface.OnDismissListener {
    private final BaseScreenActivity screen;

    public BaseScreenDismissListener(BaseScreenActivity screen) {
        this.screen = screen;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogInterface.OnDismissListener listener = screen.dismissListeners.remove(dialogInterface);
        if (listener != null) {
            listener.onDismiss(dialogInterface);
        }
    }
}
