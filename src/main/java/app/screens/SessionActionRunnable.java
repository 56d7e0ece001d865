/*
 * Runs one of two session actions for the fragment behind an EventDetailLoader, picked by kind.
 * Kind 0 opens DoSessionFragment for the current event in the SessionActivity container and
 * retitles the action bar. Any other kind shows a dialog that hands the choice to
 * SessionSingleClickListener or SessionSequenceClickListener.
 */
package app.screens;

import android.app.AlertDialog;
import android.os.Bundle;


import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;
import androidx.fragment.app.FragmentTransaction;

public final class SessionActionRunnable implements Runnable {
  public final ViewSessionFragment.EventDetailLoader owner;
  public final int kind;

  public SessionActionRunnable(ViewSessionFragment.EventDetailLoader fragment, int kind) {
    this.kind = kind;
    this.owner = fragment;
  }

  @Override public void run() {
    switch(kind) {
      case 0: {
        ViewSessionFragment.EventDetailLoader l = owner;
        // The cast throws ClassCastException if the fragment's host is not a SessionActivity.
        SessionActivity activity = (SessionActivity) l.fragment.getActivity();
        Event event = l.fragment.event;
        DoSessionFragment doSessionFragment = new DoSessionFragment();
        Bundle bundle = new Bundle();
        // The new fragment gets the event id under "event_id" and a direct reference to the
        // activity.
        bundle.putInt("event_id", event.id);
        doSessionFragment.setArguments(bundle);
        doSessionFragment.sessionActivity = activity;
        FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_session_container, doSessionFragment, null);
        // commitAllowingStateLoss also works after the activity has saved its state, at the cost
        // that the change may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        // The mode and title are updated right after the replace is queued.
        activity.mode = 4;
        activity.setActionBarTitle(activity.getString(R.string.do_session_title));
        break;
      }
      // Covers every kind other than 0.
      default: {
        ViewSessionFragment l = owner.fragment;
        // let the user choose between a single session and a sequence
        new AlertDialog.Builder(l.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
            .setTitle(l.getString(R.string.session_single) + "/"
                + l.getString(R.string.session_sequence))
            .setMessage(R.string.session_sequence_message)
            .setPositiveButton(R.string.session_single, new SessionSingleClickListener(l))
            .setNegativeButton(R.string.session_sequence, new SessionSequenceClickListener(l))
            .show();
        break;
      }
    }
  }
}
