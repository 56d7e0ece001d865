/*
 * Action for an event detail loader. Id 0 accepts the event through the repository. Any other id
 * requests the "repeat_event" permission, passing a SessionActionRunnable with id 1.
 */
package app.screens;

import app.api.callbacks.SalonRepository;

public final class EventActionsRunnable implements Runnable {

	public final int taskId;
	public final ViewSessionFragment.EventDetailLoader loader;

	public EventActionsRunnable(ViewSessionFragment.EventDetailLoader loader, int taskId) {
		this.taskId = taskId;
		this.loader = loader;
	}

	@Override
	public void run() {
		switch (taskId) {
			case 0:
				// Events without a date are skipped. isLoaded is set before the call, so a second
				// run cannot accept the same event again.
				if (loader.fragment.event.date != null && !loader.fragment.isLoaded) {
					loader.fragment.isLoaded = true;
					SalonRepository.getInstance().acceptEvent(loader.fragment.event, new EventApprovalCallback(loader));
				}
				break;
			default:
				loader.fragment.requestPermission("repeat_event", new SessionActionRunnable(loader, 1), null);
				break;
		}
	}
}
