/*
 * Runnable whose run does nothing; onResume passes it to TaskManager.runNow.
 */
package ru.dalvetix.screens.settings.modern;

public final class NoOpTask implements Runnable {
    public final void run() {
    }
}
