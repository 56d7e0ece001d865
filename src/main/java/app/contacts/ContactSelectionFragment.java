/*
 * Shows a searchable, pull-to-refresh list of the user's contacts with checkboxes, and reports the
 * ticked ones through getSelectedContacts. Search text is debounced through SearchHandler and
 * reaches loadContacts. loadContacts queries on a background AsyncTask and rebinds a
 * ContactAdapter on the main thread. The query and needsReload fields decide whether a load is
 * skipped. Selected ids live in one HashSet that is seeded from the arguments, shared with every
 * adapter and read back when selections are collected. Contact-change events, a return from the
 * add-contact screen and search-box collapse all set needsReload before reloading.
 */
package app.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.screens.FunctionalSelector;
import app.util2.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.ContactActivity;

import schedule2.ContactsChangedEvent;
import de.greenrobot.event.EventBus;

public class ContactSelectionFragment extends ConnectivityAwareActivity implements ContactProvider {
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public ContactAdapter adapter;
    public MenuItem filterItem;
    public RelativeLayout emptyView;
    /**
     * Forces loadContacts to run even when the query has not changed; it is cleared once a result
     * is applied.
     */
    public boolean needsReload;
    /**
     * The trimmed query of the latest load request; results for any other query are discarded.
     */
    public String query;
    public SearchHandler searchHandler;
    /**
     * Passed by reference to each new adapter, so ticks survive adapter rebuilds and search
     * changes.
     */
    public HashSet<Integer> selectedIds = new HashSet<>();
    public SearchView searchView;
    /**
     * Guards menu updates in onConnectionStateChanged so they happen only between onAttach and
     * onDetach.
     */
    public boolean attached = false;

    /**
     * Debounces search. Only the weak reference is held, so queued messages do not keep the
     * fragment alive after it is gone.
     */
    public static final class SearchHandler extends Handler {
        public final WeakReference<ContactSelectionFragment> fragmentRef;
        public static final int WHAT_SEARCH = 101;

        public SearchHandler(ContactSelectionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SEARCH:
                    // Null text or a collected fragment drops the message silently.
                    if (msg.obj != null && fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadContacts((String) msg.obj);
                    }
                    break;
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        attached = true;

        // Registration here pairs with unregistering in onDetach, so onEventMainThread receives
        // events only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDetach() {
        attached = false;

        EventBus.getDefault().unregister(this);

        super.onDetach();
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        searchHandler = new SearchHandler(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (searchView != null) {
            // Re-submits the stored query when coming back; loadContacts skips the work unless the
            // query differs or needsReload is set.
            searchView.setQuery(query, true);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_accept:
                // Consumed without action here.
                return true;

            case R.id.action_add_client:
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                intent.putExtra("add_and_finish", true);
                // Request code 1 is matched in onActivityResult to reload the list after a contact
                // is added.
                startActivityForResult(intent, 1);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.client_list_menu, menu);

        // The add-client item is kept so onConnectionStateChanged can show it only while online.
        filterItem = menu.findItem(R.id.action_add_client);

        MenuItem searchItem = menu.findItem(R.id.action_client_search);
        searchView = (SearchView) searchItem.getActionView();

        // set search view hint with a search icon
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        // Looks up the platform's search text field by resource name, because it has no public id
        // constant.
        View textView = searchView.findViewById(id);

        Class<?> autoCompleteTextViewClass = null;
        try {
            // The class is loaded by name so getTextSize and setHint can be called on the text
            // field through reflection.
            autoCompleteTextViewClass = Class.forName("android.widget.SearchView$SearchAutoComplete");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

        // Three spaces: the middle one is replaced by the icon span, which leaves padding on both
        // sides of the icon.
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");

        Drawable draw = getResources().getDrawable(R.drawable.ic_button_search);

        Float rawTextSize = null;

        // If the class could not be loaded, the method returns here, and the button icon and both
        // listeners below are not set.
        if (autoCompleteTextViewClass == null) {
            return;
        }
        try {
            java.lang.reflect.Method textSizeMtd = autoCompleteTextViewClass.getMethod("getTextSize");

            if (textSizeMtd != null) {
                rawTextSize = (Float) textSizeMtd.invoke(textView);
            }

            if (rawTextSize != null) {
                // Icon side is 1.25 times the text size; for example, a 40 px text size gives a 50
                // px square icon.
                int textSize = (int) (rawTextSize * 1.25);
                if (draw != null) {
                    draw.setBounds(0, 0, textSize, textSize);
                }

                // The span covers character 1 only, the middle space.
                ssb.setSpan(new ImageSpan(draw), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Reflection failures here are printed and ignored, and setup continues with the
            // button icon and listeners.
            java.lang.reflect.Method hintMtd = autoCompleteTextViewClass.getMethod("setHint", CharSequence.class);

            if (hintMtd != null) {
                hintMtd.invoke(textView, ssb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set search view icon
        id = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView imageView = (ImageView) searchView.findViewById(id);

        imageView.setImageResource(R.drawable.ic_button_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchHandler != null) {
                    // Dropping the pending message restarts the 750 ms wait, so only text that
                    // stays unchanged for 750 ms triggers a load. For example, typing "a" then
                    // "an" within that time loads only "an".
                    searchHandler.removeMessages(SearchHandler.WHAT_SEARCH);

                    searchHandler.sendMessageDelayed(searchHandler.obtainMessage(SearchHandler.WHAT_SEARCH, newText), 750);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                if (searchHandler != null) {
                    searchHandler.removeMessages(SearchHandler.WHAT_SEARCH);

                    // Submit uses the same delayed path, so a submit and a text change with the
                    // same text cause at most one load.
                    searchHandler.sendMessageDelayed(searchHandler.obtainMessage(SearchHandler.WHAT_SEARCH, newText), 750);
                }
                return false;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // needsReload lets the empty-query load run even though query already equals "".
                query = "";
                needsReload = true;

                searchView.setQuery(query, true);

                return true;
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_selection_list, container, false);
        listView = (ListView) view.findViewById(R.id.client_list_list_view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_indicator);
        emptyView = (RelativeLayout) view.findViewById(R.id.client_list_empty_view);
        
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Only the spinner is handled here; the list itself is not rebuilt in these
                // callbacks.
                SalonRepository.getInstance().loadContacts(new Callback<List<Contact>>() {
                    @Override
                    public final void success(List<Contact> contacts, Response response) {
                        // isAdded stops the callback from touching views after the fragment has
                        // been removed.
                        if (isAdded()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public final void failure(RetrofitError retrofitError) {
                        if (isAdded()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });

        if (getArguments() != null) {
            Bundle args = getArguments();
            // Ids selected before this screen opened are pre-ticked through the shared set.
            if (args.containsKey("CustomerSelectionListFragment.ARG_CONTACTS_SELECTED")) {
                List<Integer> selectedCustomerIds = args.getIntegerArrayList("CustomerSelectionListFragment.ARG_CONTACTS_SELECTED");

                selectedIds.addAll(selectedCustomerIds);
            }
        }

        // query is still null at this point, so this first load always passes the same-query
        // check.
        loadContacts("");

        return view;
    }

    public final void loadContacts(final String query) {
        // Needs a created list and an attached activity; otherwise the call does nothing, and no
        // query or flag is changed.
        if (listView == null || getActivity() == null) {
            return;
        }

        // Repeat requests are ignored when the trimmed text matches the current query ignoring
        // case, unless a reload was requested.
        if (!needsReload && this.query != null && this.query.equalsIgnoreCase(query.trim())) {
            return;
        }

        this.query = query.trim();

        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, List<Contact>> contactsTask = new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected final List<Contact> doInBackground(Void... params) {
                List<Contact> contacts;
                // A blank query lists every contact of the current user; any other query searches
                // by the trimmed text.
                if (AppUtils.isBlank(query)) {
                    contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
                } else {
                    contacts = SalonQueries.searchContacts(GlobalData.getInstance().getCurrentUser(), query.trim());
                }

                // Sorted by name ignoring case before it reaches the main thread.
                Collections.sort(contacts, new ContactNameComparator());

                return contacts;
            }

            @Override
            protected final void onPostExecute(List<Contact> contacts) {
                // The fragment may have been detached while the query ran.
                if (getActivity() == null) {
                    return;
                }

                // A result for a query other than the current one is dropped.
                if (!query.trim().equals(ContactSelectionFragment.this.query)) {
                    return;
                }

                // Cleared only after a result for the current query is applied, so a dropped stale
                // result leaves a pending reload in place.
                needsReload = false;

                // If the new list has the same size and equal items in the same order, the adapter
                // is kept and only refreshed, which keeps the list's scroll position.
                if (adapter != null && adapter.getCount() == contacts.size()) {
                    boolean same = true;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (!adapter.getItem(i).equals(contacts.get(i))) {
                            same = false;

                            break;
                        }
                    }

                    if (same) {
                        adapter.notifyDataSetChanged();

                        return;
                    }
                }

                // Unless the launching intent asks for all contacts, contacts without a phone are
                // filtered out.
                if (getActivity() != null && !getActivity().getIntent().hasExtra("ContactsSelectionActivity.EXTRA_ALL_CONTACTS")) {
                    contacts = AppUtils.filter(contacts, FunctionalSelector.hasPhone);
                }

                // The empty view is attached only when the result is empty.
                if (contacts.isEmpty()) {
                    listView.setEmptyView(emptyView);
                }

                // The new adapter shares selectedIds, so existing ticks stay visible.
                adapter = new ContactAdapter(getActivity(), contacts, selectedIds);
                listView.setAdapter(adapter);

                super.onPostExecute(contacts);
            }
        };

        // The thread pool lets this load run alongside other AsyncTasks instead of waiting behind
        // them in the serial queue.
        contactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ContactsChangedEvent event) {
        if (isAdded()) {
            needsReload = true;

            loadContacts(query);
        }
    }

    /**
     * Walks all of the user's contacts rather than the adapter, so contacts that were ticked and
     * then hidden by the search are still returned.
     */
    @Override
    public final List<Contact> getSelectedContacts() {
        // The result follows the order returned by the query, not the name order shown in the
        // list.
        List<Contact> contacts = new ArrayList<>();
        for (Contact contact : SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser())) {
            if (selectedIds.contains(contact.id)) {
                contacts.add(contact);
            }
        }

        return contacts;
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        switch (state) {
            case ONLINE:
            case OFFLINE:
                break;
        }

        // The add-client item is visible only while online.
        if (attached && filterItem != null) {
            filterItem.setVisible(state == ConnectionManager.ConnectionState.ONLINE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the low 16 bits are compared, so a request code 1 from startActivityForResult
        // matches even if the host sets upper bits when routing the result.
        if ((requestCode & 0xFFFF) == 1) {
            needsReload = true;

            loadContacts(query);
        }
    }
}
