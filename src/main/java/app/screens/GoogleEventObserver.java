/*
 * Receives a loaded calendar event through onNext and, when the event's source is missing or its
 * URL differs from the one compared there, puts the linked SessionEditFragment into a read-only
 * mode: the save menu is hidden, a message says to edit in Google Calendar, the date and end-time
 * views get a hint listener, and the comment field is disabled. Completion and errors are ignored.
 */
package app.screens;

import com.google.api.services.calendar.model.Event;

import app.util2.AppUtils;
import ru.dalvetix.R;
import rx.Subscriber;

/**
 * Observer for a loaded Google Calendar event; locks editing of events
 * that were not created by this app.
 */
public final class GoogleEventObserver extends Subscriber {

    public final SessionEditFragment eventFragment;

    public GoogleEventObserver(SessionEditFragment _eventFragment) {
        eventFragment = _eventFragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
        Event event = (Event) o;
        // The activity check guards every UI call below, so a detached fragment gets no changes at
        // all.
        if ((event.getSource() == null || !"http://booking.example".equals(event.getSource().getUrl())
        ) && eventFragment.getActivity() != null) {
            eventFragment.hideSaveMenu = true;
            eventFragment.getActivity().invalidateOptionsMenu();
            AppUtils.showMessage(eventFragment.getActivity(), eventFragment.getString(R.string.edit_only_from_google_calendar));

            EditHintClickListener listener = new EditHintClickListener(this);

            eventFragment.datePickerButton.setOnClickListener(listener);
            eventFragment.endTimeView.setOnClickListener(listener);
            eventFragment.commentField.setEnabled(false);

        }

    }
}
