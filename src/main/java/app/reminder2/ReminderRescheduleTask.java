/*
 * Background transaction that first shows the due reminders and then sets the alarm for the next
 * one. This order matters because rows marked sent are no longer picked when the alarm time is
 * chosen. A SecurityException is reported to Crashlytics, and the lifecycle hooks do nothing.
 */
package app.reminder2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.task.TransactionTask;

public final class ReminderRescheduleTask extends TransactionTask {
	@Override
	public final void execute() {
		try {
			ReminderScheduler.instance.sendDueNotifications();
			ReminderScheduler.instance.rescheduleAlarms();
		} catch(SecurityException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public final void onError(Throwable throwable) {

	}

	@Override
	public final void onFinish() {

	}

	@Override
	public final void onStart() {

	}

	@Override
	public final int getTransactionId() {
		return 30035;
	}

	@Override
	public final void onSuccess() {

	}
}
