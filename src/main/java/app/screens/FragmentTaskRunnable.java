package app.screens;

/**
 * Deferred work for SessionEditFragment. Id 0 attaches the color spinner listener; any other id
 * copies the holder's contact into the edited event.
 */
public final class FragmentTaskRunnable implements Runnable {

	public final int taskId;
	public final SessionEditFragment target;

	public FragmentTaskRunnable(SessionEditFragment target, int taskId) {
		this.taskId = taskId;
		this.target = target;
	}

	@Override
	public void run() {
		switch (taskId) {
			case 0:
				target.colorSpinner.setOnItemSelectedListener(new ColorSpinnerListener(target));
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
