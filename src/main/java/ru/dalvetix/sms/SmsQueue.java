/*
 * Keeps ids in a file-backed queue in the cache directory and debounces flushing. Each enqueue
 * cancels any pending flush task and reposts it on the main thread one second later, so a burst of
 * calls leads to one flush.
 */
package ru.dalvetix.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;

import java.io.File;

import app.notification.queue.PersistentQueue;

public final class SmsQueue {
	public Context context;

	public PersistentQueue<String> queue;
	public Handler handler = new Handler(Looper.getMainLooper());

	public TaskRunnable flushTask = new TaskRunnable(this, 6);

	public final synchronized void scheduleFlush() {
		handler.removeCallbacks(flushTask);
		handler.postDelayed(flushTask, 1000);
	}

	public SmsQueue(Context context) {
		this.context = context;
		File file = new File(context.getCacheDir(), "AutomatorServiceConnection_sms_queue.txt");
		queue = new PersistentQueue<>(file.getAbsolutePath());
	}

	public final void enqueue(String id) {
		// Without the SMS scheduling permission, the id is dropped and no flush is scheduled.
		if (SmsServiceConnector.instance.hasSchedulePermission(context)) {

			// Duplicate ids are stored once, but still push the flush back.
			if (!queue.contains(id)) {
				queue.add(id);
			}
			scheduleFlush();
		}
	}
}
