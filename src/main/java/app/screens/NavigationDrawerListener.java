/*
 * Reacts to the navigation drawer opening: the first opening records that the drawer has been
 * learned, any open keyboard is hidden, and the partner-offers item is shown only when offers are
 * stored locally. While online, offers and their read status are refreshed at most once per 15
 * minutes, using a next-allowed timestamp kept in shared preferences. The current master is then
 * assigned to the drawer adapter through a task posted to its handler. Close and state-change
 * callbacks only check that the fragment is still added.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;

import app.adapters.MasterAssignTask;
import app.adapters.DrawerAdapter;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.UnreadCountCallback;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.util2.AppUtils;
import trust.ApiProvider;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;

public class NavigationDrawerListener implements DrawerLayout.DrawerListener {
    public final NavigationDrawerFragment fragment;

    public NavigationDrawerListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Every step below needs the fragment's activity, so a detached fragment returns at once.
        if (!fragment.isAdded()) {
            return;
        }

        NavigationDrawerFragment f = fragment;
        // The learned flag is persisted only on first opening; later openings skip the write.
        if (!f.drawerLearned) {
            f.drawerLearned = true;

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(f.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        View focus = fragment.getActivity().getCurrentFocus();
        if (focus != null) {
            AppUtils.hideKeyboard(fragment.getActivity(), focus);

        }

        NavigationDrawerFragment drawerFragment = fragment;

        DrawerAdapter adapter = drawerFragment.navigationAdapter;
        // Visibility follows whatever offers are already stored locally, before any refresh below
        // completes.
        adapter.setPartnerItemVisible(!SalonQueries.getPartnerOffers().isEmpty());

        // Update partner offers
        if (drawerFragment.getActivity() != null &&
                ConnectionManager.instance.isOnline()) {
            SharedPreferences sp = drawerFragment.getActivity().getSharedPreferences(
                    "salon_preferences", Context.MODE_PRIVATE);

            // The stored value is the earliest time of the next refresh, not the time of the last
            // one; 0 when absent, so the first online opening refreshes.
            long nextUpdate = sp.getLong("NavigationDrawerFragment.KEY_LAST_PARTNER_UPDATE", 0);

            if (nextUpdate < System.currentTimeMillis()) {
                // Pushes the next refresh 900000 ms (1000 x 60 x 15) ahead; commit writes
                // synchronously before the requests start.
                sp.edit().putLong("NavigationDrawerFragment.KEY_LAST_PARTNER_UPDATE",
                        System.currentTimeMillis() + 1000 * 60L * 15).commit();

                if (ConnectionManager.instance.isOnline()) {
                    SalonRepository repository = SalonRepository.getInstance();
                    OfferReadCallback cb = new OfferReadCallback(drawerFragment);
                    SalonsAPI api = ApiProvider.getApi();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("session_key", repository.getSessionKey());
                    // The read-status request sends the session key and reports back through
                    // UnreadCountCallback wrapping an OfferReadCallback for this drawer.
                    api.getPartnerOffersReadStatus(params, new UnreadCountCallback(repository, cb));
                }

                // Offers are reloaded whenever the throttle allows, even if the inner online check
                // failed.
                SalonRepository.getInstance().loadPartnerOffers(new DrawerEmptyCallback(drawerFragment));
            }
        }

        adapter = this.fragment.navigationAdapter;
        Master master = GlobalData.getInstance().getCurrentMaster();

        // Posted to the adapter's handler rather than run during the open callback.
        adapter.handler.post(new MasterAssignTask(adapter, master));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (!fragment.isAdded()) {
            return;
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState == DrawerLayout.STATE_SETTLING) {
            NavigationDrawerFragment drawerFragment = fragment;
            drawerFragment.drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!fragment.isAdded()) {
                        return;
                    }
                }
            });
        }
    }
}
