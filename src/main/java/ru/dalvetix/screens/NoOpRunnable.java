/*
 * Runnable that does nothing, passed where a callback is required.
 */
package ru.dalvetix.screens;

public final class NoOpRunnable implements Runnable {

    @Override
    public final void run() {
    }

}
