/*
 * Runnable that calls markShown on the QuickTourFragment supplied at construction each time it
 * runs.
 */
package app.callbacks;

import app.screens.QuickTourFragment;

public final class ControllerRunnable implements Runnable {
    public final QuickTourFragment target;

    public ControllerRunnable(QuickTourFragment fragment) {
        this.target = fragment;
    }

    @Override
    public void run() {
        this.target.markShown();
    }
}
