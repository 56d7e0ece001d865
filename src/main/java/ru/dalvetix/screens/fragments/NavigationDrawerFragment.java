/*
 * Builds and drives a navigation drawer list. onCreate fills two parallel lists, titles and
 * itemTypes, and hands a copy of the titles to a DrawerAdapter; that copy drops the partner row
 * when there are no partner offers. Debounced clicks are turned back into an index in titles by
 * matching the row's title, and selectItem then records the selection, checks the row, closes the
 * drawer and tells the host through NavigationDrawerCallbacks. When the current master's tariff is
 * not none, list row 0 opens a tariff web page and the other rows are shifted by one; listRowOf
 * applies the same shift in reverse. onAttach must run before selectItem, because it sets
 * callbacks and subscribes to user updates, and onDetach undoes both.
 */
package ru.dalvetix.screens.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.adapters.DrawerAdapter;
import app.adapters.MasterAssignTask;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.rx.Consumer;
import rx.subscriptions.CompositeSubscription;
import helpers.UrlHelper;
import app.util2.AppUtils;

import java.util.ArrayList;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.WebViewActivity;
import rx.Subscription;

/**
 * The host activity must implement NavigationDrawerCallbacks, or onAttach throws.
 */
public class NavigationDrawerFragment extends ConnectivityAwareActivity {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Preference for persisting the navigation drawer learned
     */
    private static final String PREF_KEY_DRAWER_LEARNED = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    public NavigationDrawerCallbacks callbacks;

    /**
     * Neither field is set in this class; isDrawerOpen, onCreateOptionsMenu and selectItem treat a
     * null drawerLayout as having no drawer.
     */
    public DrawerLayout drawerLayout;
    public View drawerView;

    public ListView listView;
    /**
     * This is an index into titles and itemTypes, not an adapter row. It is restored in onCreate
     * and saved in onSaveInstanceState.
     */
    public int selectedPosition = 0;

    /**
     * Set only when onCreate finds saved state.
     */
    public boolean hasSavedPosition;
    public boolean drawerLearned;

    /**
     * titles and itemTypes are parallel: entry i of each describes the same item, so they must
     * always be appended together.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<NavigationItem> itemTypes;
    /**
     * Holds a copy of titles that may lack the partner row, so its positions can differ from
     * indexes in titles.
     */
    public DrawerAdapter navigationAdapter;
    /**
     * Replaced in onAttach by the current-user subscription and unsubscribed in onDetach.
     */
    public Subscription subscription = new CompositeSubscription();
    /**
     * Time of the last accepted click in milliseconds. Clicks within 500 ms of it are ignored.
     */
    public long lastClickTime;

    /**
     * onCreate adds eleven of these values, in an order that differs from this declaration order.
     */
    public enum NavigationItem {
        DASHBOARD,
        CLIENTS,
        CALENDAR,
        PARTNER,
        CONTACTS,
        MASTERS,
        PROFILE,
        NOTIFICATIONS,
        ACCOUNTS,
        STOCK,
        CONSUMPTION,
        SALON,
        SETTINGS,
        HELP,
        REPORTS,
        SMS,
        NEW_CLIENTS,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        drawerLearned = sp.getBoolean(PREF_KEY_DRAWER_LEARNED, false);

        // A restored selection replaces the default of 0, which is the dashboard.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            hasSavedPosition = true;
        }

        // The order of these paired adds fixes the indexes: DASHBOARD is 0, REPORTS is 3, PARTNER
        // is 4 and HELP is 10.
        itemTypes = new ArrayList<>();

        titles.add(getString(R.string.dashboard_title));
        itemTypes.add(NavigationItem.DASHBOARD);

        titles.add(getString(R.string.dash_menu_clients));
        itemTypes.add(NavigationItem.CLIENTS);

        titles.add(getString(R.string.title_calendar));
        itemTypes.add(NavigationItem.CALENDAR);

        titles.add(getString(R.string.title_reports));
        itemTypes.add(NavigationItem.REPORTS);

        titles.add(getString(R.string.title_partner));
        itemTypes.add(NavigationItem.PARTNER);

        titles.add(getString(R.string.title_notifications));
        itemTypes.add(NavigationItem.NOTIFICATIONS);

        titles.add(getString(R.string.title_stock));
        itemTypes.add(NavigationItem.STOCK);

        titles.add(getString(R.string.title_consumption));
        itemTypes.add(NavigationItem.CONSUMPTION);

        titles.add(getString(R.string.title_salon));
        itemTypes.add(NavigationItem.SALON);

        titles.add(getString(R.string.title_settings));
        itemTypes.add(NavigationItem.SETTINGS);

        titles.add(getString(R.string.title_help));
        itemTypes.add(NavigationItem.HELP);

        // Удаляем пункт партнера из меню, если нет ни одного предложения
        ArrayList<String> newTitles = new ArrayList<>(titles);

        // Only the adapter's copy loses the partner row. titles and itemTypes keep all eleven
        // entries, so their indexes stay stable. With the partner row hidden, adapter row 4 shows
        // NOTIFICATIONS, which is titles index 5.
        if (SalonQueries.getPartnerOffers().isEmpty()) {
            newTitles.remove(getString(R.string.title_partner));
        }

        navigationAdapter = new DrawerAdapter(getActivity().getActionBar().getThemedContext(), newTitles);
        // Notifies the host of the initial item (0, or the restored index). This depends on
        // callbacks, which onAttach sets before onCreate runs.
        selectItem(selectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        // Each emitted user is cast to Master and posted to the adapter's handler as a
        // MasterAssignTask, so the adapter is updated on that handler's thread.
        subscription = GlobalData.getInstance().getCurrentUserHolder().subscribe(new Consumer<User>() {
            @Override
            public void call(User item) {
                DrawerAdapter adapter = navigationAdapter;
                // navigationAdapter is built in onCreate, which runs after onAttach, so emissions
                // that arrive before then are dropped.
                if (adapter != null) {
                    adapter.handler.post(new MasterAssignTask(adapter, (Master) item));
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While the drawer is open the menu is cleared, so the screen's actions are hidden.
        if (drawerLayout != null && isDrawerOpen()) {
            menu.clear();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button toggles the drawer and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            if (isDrawerOpen()) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click is accepted only when it is more than 500 ms away from the last accepted
                // one. For example, clicks at 1000 and 1400 ms accept only the first.
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 500) {
                    lastClickTime = System.currentTimeMillis();

                    // При действующем тарифе первый пункт меню ведёт на страницу тарифа
                    boolean enable = true;
                    // When a master exists and its tariff is not none, row 0 is treated as the
                    // tariff row and menu items start at row 1.
                    Master master = GlobalData.getInstance().getCurrentMaster();
                    if (master == null || master.getTariff() == Master.Tariff.none) {
                        enable = false;
                    }

                    if (enable) {
                        // Переходим на веб страничку профиля
                        if (position <= 0) {
                            // screenName defaults to premium; custom and pro tariffs use their own
                            // names.
                            if (getActivity() != null && GlobalData.getInstance().getCurrentMaster() != null) {
                                String screenName = "premium";
                                Master m = GlobalData.getInstance().getCurrentMaster();
                                switch (m.getTariff()) {
                                    case custom:
                                        screenName = "custom";
                                        break;

                                    case pro:
                                        screenName = "pro";
                                        break;
                                }

                                // The page address gets the session key from UrlHelper and then
                                // the wizard page chosen above.
                                String tariffPageUrl = UrlHelper.withSessionKey(
                                        new StringBuilder("https://app.example/masters/me?session_key="))
                                        + "&show_wizard_page=" + screenName;

                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url_extra", tariffPageUrl);
                                getActivity().startActivity(intent);
                            }
                            // The tariff row never reaches selectItem, so the selection and the
                            // host stay unchanged.
                            return;
                        }
                        // Undoes the tariff shift, so list row 3 becomes adapter item 2.
                        position--;
                    }
                    // The adapter may lack the partner row: select by the row's title.
                    selectItem(titles.indexOf(navigationAdapter.getItem(position)));
                }
            }
        });
        listView.setAdapter(navigationAdapter);
        // Converts the stored titles index into the list row to check.
        listView.setItemChecked(listRowOf(selectedPosition), true);
        return listView;
    }

    @Override
    public void onDetach() {
        // Stops user updates before detaching, so nothing more is posted to the adapter.
        subscription.unsubscribe();
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the titles index, not the list row, so listRowOf can recompute the row after a
        // restore.
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    public void selectItem(final int position) {
        // selectedPosition becomes the index of the title found for position. When titles are
        // distinct this is position itself, so 5 stays 5.
        String selectedTitle = AppUtils.find(titles, item -> position == titles.indexOf(item));
        selectedPosition = titles.indexOf(selectedTitle);

        // ListView может быть ещё не создан
        if (listView != null) {
            // listRowOf converts the titles index into the adapter row, including the tariff
            // shift.
            listView.setItemChecked(listRowOf(position), true);
        }

        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView, true);
        }

        // Needs callbacks to be set, which holds only between onAttach and onDetach. The title comes
        // from titles, as the item: the adapter's list may lack the partner row.
        callbacks.onNavigationItemSelected(itemTypes.get(selectedPosition), titles.get(selectedPosition));

    }

    /**
     * Finds the row by title text in the adapter and adds 1 when the tariff row is present. For
     * example, NOTIFICATIONS (index 5) with the partner row hidden is adapter row 4, and row 5
     * with a tariff. A title the adapter lacks returns titleIndex unchanged.
     */
    private int listRowOf(int titleIndex) {
        String title = titles.get(titleIndex);
        Master master = GlobalData.getInstance().getCurrentMaster();
        int shift = (master == null || master.getTariff() == Master.Tariff.none) ? 0 : 1;
        for (int i = 0; i < navigationAdapter.getCount(); i++) {
            if (title.equals(navigationAdapter.getItem(i))) {
                return i + shift;
            }
        }
        return titleIndex;
    }

    public boolean isDrawerOpen() {
        // Returns false when there is no drawer layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Interface
     * <p/>
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationItemSelected(NavigationItem selectedItem, String name);
    }

}
