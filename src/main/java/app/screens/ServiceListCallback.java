/*
 * Fills the client view's sessions list from a loaded list of events. An empty list hides the
 * past/upcoming switch. Otherwise the switch is shown, and the adapter is created on the first
 * result or refilled on later ones. In both cases the switch's selected index decides the view:
 * index 0 shows past events and any other index shows upcoming ones. Failures leave the list
 * unchanged.
 */
package app.screens;

import android.view.View;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.adapters.ClientSessionsAdapter;
import ru.dalvetix.model.Event;

public final class ServiceListCallback implements Callback<ArrayList<Event>> {
    public final ClientViewFragment fragment;

    public ServiceListCallback(final ClientViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(final ArrayList<Event> sessions, final Response response) {
        // Ignored once the fragment loses its activity, because the adapter is created with the
        // activity as its Context.
        if (fragment.getActivity() == null)
            return;
        if (!sessions.isEmpty()) {
            fragment.sessionsTypeSwitch.setVisibility(View.VISIBLE);
            // First result: creates the adapter with the fragment as its listener and sets it on
            // the list view.
            if (fragment.sessionsAdapter == null) {
                fragment.sessionsAdapter = new ClientSessionsAdapter(fragment.getActivity(), sessions);
                fragment.sessionsAdapter.listener = fragment;
                if (fragment.sessionsTypeSwitch.getSelected() == 0) {
                    fragment.sessionsAdapter.showPastEvents();
                } else {
                    fragment.sessionsAdapter.showUpcomingEvents();
                }
                fragment.sessionsList.setAdapter(fragment.sessionsAdapter);
            } else {
                final boolean showPast = fragment.sessionsTypeSwitch.getSelected() == 0;
                // Later results: both lists are re-filtered from the new sessions, with false
                // giving upcoming events and true giving past ones, before the shown set is
                // refreshed.
                fragment.sessionsAdapter.upcomingEvents =
                        fragment.sessionsAdapter.filterEvents(sessions, false);
                fragment.sessionsAdapter.pastEvents =
                        fragment.sessionsAdapter.filterEvents(sessions, true);

                if (showPast) {
                    fragment.sessionsAdapter.showPastEvents();
                } else {
                    fragment.sessionsAdapter.showUpcomingEvents();
                }
            }
        } else {
            // An empty result hides only the switch. Any adapter and rows already shown stay as
            // they were.
            fragment.sessionsTypeSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void failure(final RetrofitError error) {

    }
}
