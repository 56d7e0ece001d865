/*
 * Dialog button handler that opens SessionActivity for a new session. The session repeats the
 * fragment's event: it is dated at the moment of the click, carries that event's id, and has the
 * repeat flag set.
 */
package app.screens;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Date;

import ru.dalvetix.screens.SessionActivity;

public final class RepeatSessionClickListener implements DialogInterface.OnClickListener {
    public final ViewSessionFragment fragment;

    public RepeatSessionClickListener(final ViewSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A fragment no longer attached to an activity makes the click do nothing.
        if (fragment.getActivity() != null) {
            final Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
            intent.putExtra("new", true);
            intent.putExtra("date", new Date().getTime());
            intent.putExtra("event_id", fragment.event.id);
            // The key is this literal string, so the receiver has to read exactly
            // "SessionEditFragment.EXTRA_SESSION_REPEAT".
            intent.putExtra("SessionEditFragment.EXTRA_SESSION_REPEAT", true);
            fragment.startActivity(intent);
        }
    }
}
