/*
 * A dialog button listener that opens SessionSequenceActivity for the event of the given
 * ViewSessionFragment, passing a SequenceParams built from that event under the
 * "SessionSequenceActivity.EXTRA_MODEL" extra.
 */
package app.screens;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.screens.SessionSequenceActivity;

public final class SessionSequenceClickListener implements DialogInterface.OnClickListener {

    public final ViewSessionFragment fragment;

    public SessionSequenceClickListener(ViewSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing once the fragment is detached, because the intent needs its activity as
        // context and starting an activity needs a host.
        if (this.fragment.getActivity() != null) {
            ViewSessionFragment fragment = this.fragment;
            SessionSequenceActivity.SequenceParams params = new SessionSequenceActivity.SequenceParams(fragment.event);
            Intent intent = new Intent(fragment.getActivity(), SessionSequenceActivity.class);
            intent.putExtra("SessionSequenceActivity.EXTRA_MODEL", params);
            fragment.startActivity(intent);
        }
    }
}
