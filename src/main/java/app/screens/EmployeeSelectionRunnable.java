/*
 * Deferred action for a session edit fragment, chosen by taskId. Id 0 opens employee selection for
 * a single choice, passing the event's current services, with request code 22544. Any other id
 * copies the contact holder's contact into the edited event.
 */
package app.screens;

import android.content.Intent;

import ru.dalvetix.screens.salons.EmployeeSelectionActivity;

public final class EmployeeSelectionRunnable implements Runnable {

	public final int taskId;
	public final SessionEditFragment target;

	public EmployeeSelectionRunnable(SessionEditFragment target, int taskId) {
		this.taskId = taskId;
		this.target = target;
	}

	@Override
	public void run() {
		switch (taskId) {
			case 0:
				final Intent serviceIntent = new Intent(target.getActivity(), EmployeeSelectionActivity.class);
				serviceIntent.putExtra(EmployeeSelectionActivity.MULTIPLE_SELECTION_KEY, false);
				serviceIntent.putExtra(EmployeeSelectionActivity.EXTRA_SERVICES_KEY, target.serviceHolder.getEventServices());
				// The chosen employee comes back in the fragment's onActivityResult under request
				// code 22544.
				target.startActivityForResult(serviceIntent, 22544);
				break;
			case 1:
				target.editedEvent.contact = target.contactHolder.getContact();
				break;
			default:
				target.editedEvent.contact = target.contactHolder.getContact();
				break;
		}
	}
}
