package app.screens;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.SessionActivity;

/**
 * Dialog handler that repeats the fragment's session once: the new-session screen opens with a
 * copy of the event (client, services, duration, comment), and the user picks the date and time.
 */
public final class SessionSingleClickListener implements DialogInterface.OnClickListener {

    public final ViewSessionFragment fragment;

    public SessionSingleClickListener(ViewSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing once the fragment is detached, because the intent needs its activity.
        if (fragment.getActivity() != null && fragment.event != null) {
            Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
            intent.putExtra("new", true);
            intent.putExtra("event_id", fragment.event.id);
            // Marked a repeat, as RepeatSessionClickListener does, so the new session's reminders
            // start from the master's own settings, not from the repeated session's.
            intent.putExtra("SessionEditFragment.EXTRA_SESSION_REPEAT", true);
            fragment.startActivity(intent);
        }
    }
}
