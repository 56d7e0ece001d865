/*
 * Scrolls the three columns to position 48, or to the item count if smaller (30 items gives 30);
 * SlotsCallback posts it so it runs after new data.
 */
package ru.dalvetix.screens.schedule_reminder;

public final class ScrollRunnable implements Runnable {

    public final SlotsCallback callback;

    public ScrollRunnable(SlotsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.leftList.scrollToPosition(Math.min(48, callback.activity.leftAdapter.getItemCount()));
        callback.activity.centerList.scrollToPosition(Math.min(48, callback.activity.centerAdapter.getItemCount()));
        callback.activity.rightList.scrollToPosition(Math.min(48, callback.activity.rightAdapter.getItemCount()));
    }
}
