/*
 * Shows the salon's client list with a delayed search box, contact import, pull-to-refresh and a
 * picking mode. Typing posts message 101 to SearchHandler, which runs the inherited search after
 * 750 ms and switches the empty-state text and import button between their "empty" and "not found"
 * forms. When the inherited listener is set, the list acts as a picker: a free-time header is
 * added and a newly created contact goes back through onContactSelected. EventBus events, the
 * import broadcast and activity results all re-run the current query with forceSearch set.
 */
package app.screens;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.screens.ContactActivity;
import ru.dalvetix.screens.ImportContactsActivity;
import ru.dalvetix.view.TransparentButton;

import app.connection.ConnectionManager;
import app.util2.AppUtils;
import app.data.SalonQueries;
import app.api.callbacks.SalonRepository;
import app.contacts.sync.ContactChangeResult;
import schedule2.ContactsChangedEvent;
import listeners.NewClientClickListener;
import de.greenrobot.event.EventBus;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ClientListFragment extends ContactListFragment {

    /**
     * Hidden with GONE when online use is not allowed. Search results switch it between VISIBLE
     * and INVISIBLE, and showEmptyState restores it only from INVISIBLE, so GONE stays.
     */
    public TransparentButton importClientsButton;
    public MenuItem addClientItem;
    /**
     * Built in onCreate. It asks for READ_CONTACTS and, once that is granted, opens
     * ImportContactsActivity with request code 2.
     */
    public BaseScreenActivity.PermissionRequest contactsPermission;
    public SwipeRefreshLayout swipeLayout;
    public LinearLayout createFreeTimeLayout;
    /**
     * Строка поиска
     */
    public SearchView searchView;

    public TextView emptyText;
    /**
     * Built in onCreate, before the options menu exists; the query listeners still check it for
     * null.
     */
    public SearchHandler handler;
    /**
     * Set in onAttach and cleared in onDetach; onConnectionStateChanged reads it.
     */
    public boolean attached = false;

    @Override
    public final View createListView(LayoutInflater inflater, ViewGroup container) {
        View fragmentView = inflater.inflate(R.layout.fragment_client_list, container, false);
        listView = (ListView) fragmentView.findViewById(R.id.client_list_list_view);
        // onDataLoaded sets this layout's height; it is not added to the list here.
        footerLayout = (LinearLayout) inflater.inflate(R.layout.list_footer_view_empty, null);
        emptyView = inflater.inflate(R.layout.list_footer_loading, null);
        listView.addFooterView(emptyView);
        // emptyView changes from the whole loading footer to the progress bar inside it, after the
        // footer has been added to the list.
        emptyView = emptyView.findViewById(R.id.progress_bar);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progress_indicator);
        headerView = fragmentView.findViewById(R.id.client_list_empty_view);

        importClientsButton = (TransparentButton) fragmentView.findViewById(R.id.import_clients_button);
        importClientsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsPermission.requestIfNeeded(ClientListFragment.this);
            }
        });

        emptyText = (TextView) fragmentView.findViewById(R.id.import_clients_subtitle);

        createFreeTimeLayout = (LinearLayout) fragmentView.findViewById(R.id.create_free_time_layout);
        ((ViewGroup) createFreeTimeLayout.getParent()).removeView(createFreeTimeLayout);

        if (!isOnlineAllowed())
            importClientsButton.setVisibility(View.GONE);
        // Only in picker mode: the listener gets onDismiss, the free-time layout becomes a list
        // header, and each toggle of its switch asks the listener to refresh.
        if (listener != null) {
            listener.onDismiss();
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            createFreeTimeLayout.setLayoutParams(param);
            listView.addHeaderView(createFreeTimeLayout);
            Switch editSesionSwitch = (Switch)createFreeTimeLayout.findViewById(R.id.edit_session_switch);
            editSesionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null){
                        listener.onRefresh();
                    }
                }
            });
        }
        swipeLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This only stops the refresh spinner. Both outcomes stop it, and the isAdded
                // check skips that step once the fragment is no longer added.
                SalonRepository.getInstance().loadContacts(new Callback<List<Contact>>() {
                    @Override
                    public void success(List<Contact> contacts, Response response) {
                        if (isAdded()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (isAdded()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
        return fragmentView;
    }

    @Override
    public final User getUser() {
        // The current user comes from the global singleton, not from fragment arguments.
        return GlobalData.getInstance().getCurrentUser();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu, so only the client-list items show.
        menu.clear();
        inflater.inflate(R.menu.client_list_menu, menu);
        addClientItem = menu.findItem(R.id.action_add_client);
        MenuItem menuSearchItem = menu.findItem(R.id.action_client_search);
        searchView = (SearchView) menuSearchItem.getActionView();
        int padding = AppUtils.dpToPx(4, getActivity());
        searchView.setPadding(0, padding, 0, padding);
        // Looks up the platform's internal search text view by resource name so its hint can be
        // replaced.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        View searchText = searchView.findViewById(id);
        Class<?> clazz;
        Class<?> searchAutoCompleteClass = null;
        try {
            // SearchAutoComplete is a nested platform class. If it cannot be loaded, the method
            // returns at the null check below, and the search-button icon and both listeners are
            // never set.
            clazz = Class.forName("android.widget.SearchView$SearchAutoComplete");
            searchAutoCompleteClass = clazz;
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        // The hint is three spaces. The middle one, index 1 to 2, is replaced by the search icon,
        // so the hint is the icon with a space on each side.
        SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");
        Drawable searchIcon = getResources().getDrawable(R.drawable.ic_button_search);
        if (searchAutoCompleteClass == null)
            return;
        try {
            final Method get = searchAutoCompleteClass.getMethod("getTextSize");
            Float textSize = null;
            if (get != null) {
                textSize = (Float) get.invoke(searchText);
            }
            if (textSize != null) {
                // The icon is a quarter larger than the text: a 32 px text size gives a 40 px
                // square icon.
                int textSizeInt = (int)(1.25 * textSize);
                if (searchIcon != null) {
                    searchIcon.setBounds(0, 0, textSizeInt, textSizeInt);
                }
                stopHint.setSpan(new ImageSpan(searchIcon), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            final Method setHint = searchAutoCompleteClass.getMethod("setHint", CharSequence.class);
            if (setHint != null) {
                setHint.invoke(searchText, stopHint);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The collapsed search button gets the app's own search icon, but only when it is an
        // ImageView.
        id = getResources().getIdentifier("android:id/search_button", null, null);
        View searchBtn = searchView.findViewById(id);
        if (searchBtn != null) {
            if (searchBtn instanceof ImageView) {
                ((ImageView)searchBtn).setImageResource(R.drawable.ic_button_search);
            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // этот метод вызывается при изменении текста в строке поиска
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change removes any pending message 101 and posts a new one, so only text
                // left unchanged for 750 ms is searched. Typing "ann" quickly gives one search,
                // for "ann".
                if (handler != null){
                    handler.removeMessages(101);
                    handler.sendMessageDelayed(handler.obtainMessage(101, newText),
                            750L);
                }
                // Returning false keeps the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                if (handler != null) {
                    // A submit goes through the same 750 ms delay rather than searching at once.
                    handler.removeMessages(101);
                    handler.sendMessageDelayed(handler.obtainMessage(101, query),
                            750L);
                }
                return false;
            }
        });
        menuSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing clears the query and forces a new search. Calling setQuery with
                // submit true also sends the empty string through the listener, so the handler
                // calls showEmptyState again after the delay.
                query = "";
                forceSearch = true;
                searchView.setQuery("", true);
                showEmptyState();
                return true;
            }
        });
    }

    /**
     * Restores the import button only from INVISIBLE and resets the empty-list text. Does nothing
     * while the fragment is not added.
     */
    public final void showEmptyState() {
        if (isAdded()) {
            if (importClientsButton != null && importClientsButton.getVisibility() == View.INVISIBLE) {
                importClientsButton.setVisibility(View.VISIBLE);
            }
            if (emptyText != null) {
                emptyText.setText(getResources().getString(R.string.clients_empty_list_description));
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ContactsChangedEvent event) {
        if (isAdded()) {
            forceSearch = true;
            search(query);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ContactChangeResult event) {
        if (isAdded()) {
            forceSearch = true;
            search(query);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A host implementing NewClientClickListener opens the add screen itself. Otherwise ContactActivity
        // starts with request code 1. With a listener, "add_and_finish" is passed so the new
        // contact comes back in onActivityResult.
        if (id == R.id.action_add_client) {
            if (getActivity() instanceof NewClientClickListener) {
                ((NewClientClickListener) getActivity()).onNewClientClick();
            } else {
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                if (listener != null) {
                    intent.putExtra("add_and_finish", true);
                }
                startActivityForResult(intent, 1);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listens for the import broadcast, and only between onResume and onPause.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String checkReceive = intent.getAction();

            // onResume registers this receiver for that one action only, so the check passes for
            // each intent that is delivered.
            if (checkReceive.equals("clntsmprtd")) {
                forceSearch = true;
                search(query);
            }

        }
    };

    @Override
    public final void onDetach() {
        attached = false;
        // Unregistering here, paired with the registration in onAttach, stops events once the
        // fragment is detached.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDataLoaded() {
        // Gives the footer the height the rows leave empty. A 1200 px list with 5 rows of 160 px
        // gets a 400 px footer; a list whose rows fill it gets 0.
        if (adapter.getCount() > 0) {
            final Runnable resizeTask = new Runnable() {
                @Override
                public void run() {
                    int listHeight = listView.getHeight();
                    int separatorHeight = getResources().getDimensionPixelSize(R.dimen.contact_view_height);
                    int footerHeight = listHeight - adapter.getCount() * separatorHeight;
                    if (footerHeight < 0) {
                        footerHeight = 0;
                    }
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
                    footerLayout.setLayoutParams(params);
                }
            };
            // A height of 0 means the list has not been laid out yet. The resize then waits for
            // the next global layout and removes its listener after one run.
            if (listView.getHeight() != 0) {
                // On the main thread the resize runs at once; from any other thread it is posted
                // to the list view.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    resizeTask.run();
                } else {
                    listView.post(resizeTask);
                }
            } else {
                listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        resizeTask.run();
                    }
                });
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The receiver is registered here and removed again in onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("clntsmprtd"));
        if (searchView != null) {
            // Submitting the stored query again sends it through the query listener, so a search
            // runs 750 ms after resume.
            searchView.setQuery(query, true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        // Every state calls refresh(). When the fragment is attached and its menu item and import
        // button exist, refresh() is called a second time.
        switch (state) {
            case ONLINE:
                refresh();
                break;
            case OFFLINE:
                refresh();
                break;
            case LOST:
                refresh();
                break;
            default:
                refresh();
                break;
        }
        if (attached && addClientItem != null && importClientsButton != null) {
            switch (state) {
                case ONLINE:
                    refresh();
                    break;
                case OFFLINE:
                    refresh();
                    break;
                default:
                    refresh();
                    break;
            }

        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits are compared, so a code of 0x10001 still matches 1.
        int code = requestCode & 0xffff;
        if (code == 1) {
            // In picker mode, a successful add looks up the new contact by the "contact_id" extra,
            // with -1 when it is absent, and hands it to the listener. Any other result re-runs
            // the search.
            if (listener != null && resultCode == Activity.RESULT_OK) {
                Contact contact;
                contact = SalonQueries.getContactForSalon(data.getIntExtra("contact_id", -1));
                listener.onContactSelected(contact);
            } else {
                forceSearch = true;
                search(query);
            }
        }
        // Request code 2 is the contact import. The list is searched again only when the import
        // reports RESULT_OK.
        if (code == 2){
            if (resultCode == Activity.RESULT_OK){
                forceSearch = true;
                search(query);
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new SearchHandler(this);
        // The runnable runs once READ_CONTACTS is granted. 2197 is the request code passed with
        // the permission request.
        contactsPermission = new BaseScreenActivity.PermissionRequest(Manifest.permission.READ_CONTACTS,
                new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(new Intent(getActivity(), ImportContactsActivity.class), 2);
                    }
                }, 2197);
        addPermissionListener(contactsPermission);
    }

    // Выполняет поиск с задержкой после ввода текста (сообщение 101)
    public static final class SearchHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the fragment alive; once the
         * fragment is collected, the message is dropped.
         */
        public final WeakReference<ClientListFragment> fragmentRef;

        public SearchHandler(ClientListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    if (msg.obj != null && fragmentRef != null && fragmentRef.get() != null) {

                        // The search runs first. The UI changes below happen only while the
                        // fragment still has an activity.
                        fragmentRef.get().search((String)msg.obj);
                        ClientListFragment fragment = fragmentRef.get();
                        String query = (String) msg.obj;
                        if (fragment.getActivity() != null) {
                            // An empty query brings back the import button and the empty-list
                            // text.
                            if (query.isEmpty()){
                                fragment.showEmptyState();
                            } else {
                                // With the search view expanded, the import button becomes
                                // INVISIBLE, not GONE, so showEmptyState can bring it back.
                                if (fragment.searchView != null && !fragment.searchView.isIconified() && fragment.importClientsButton.getVisibility() == View.VISIBLE){
                                    fragment.importClientsButton.setVisibility(View.INVISIBLE);
                                }
                                if (fragment.emptyText != null){
                                    // The not-found text is set for every non-empty query,
                                    // whatever the search returns.
                                    fragment.emptyText.setText(fragment.getResources().getString(R.string.not_found_contacts));
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }



}
