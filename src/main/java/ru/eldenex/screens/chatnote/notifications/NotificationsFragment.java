/*
 * Shows the paged, filterable notification list and keeps it current. onCreateView wires the
 * RecyclerView, an adapter backed by a SortedList, the page loader and the scroll listener, then
 * starts paging from the server or, when online use is not allowed, runs a task for the latest
 * notifications. refreshList empties the list and resets the loader, on filter changes, chat
 * events from the event bus and after marking all read. The loader's success callback toggles the
 * adapter's empty-state header, may open a share dialog for a notification matched by a sticky
 * event, and passes the result to the base loader.
 */
package ru.eldenex.screens.chatnote.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.callbacks.NotificationsLoadCallback;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.TextResponseCallback;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.data.SalonQueries;
import app.list.PageLoader;
import app.list.PaginatedAdapter;
import app.marketing.model.IntBox;
import app.notifications2.ChatEvent;
import app.util2.AppUtils;

import app.calendarsync.ActionDispatcher;
import settings.notification.ClickDispatcher;
import app.clicks.DashboardFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Arrays;
import java.util.List;


import notifications.LatestNotificationTask;
import notifications.NotificationDiffCallback;
import notifications.NotificationHandler;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.api.results.NotificationsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;
import ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity;

import share.dialog.ShareDialog;

import trust.ApiProvider;
import de.greenrobot.event.EventBus;
import androidx.recyclerview.widget.SortedList;

public class NotificationsFragment extends ConnectivityAwareActivity {

    public static final int defaultPage = 0;
    /**
     * Shared by the adapter, as its items, and the page loader; its diff callback is given the
     * adapter.
     */
    public SortedList<Notification> paginationHelper;
    /**
     * Holds the current filter, which NotificationFilterListener sets before calling refreshList.
     */
    public NotificationsPageLoader pager;
    public RecyclerView recyclerView;
    public NotificationsAdapter adapter;
    /**
     * Row taps reach it through FragmentItemListener.
     */
    public NotificationHandler syncHelper;

    /**
     * Constant order must match the selector labels in NotificationListDBActivity, because the
     * selected position is used as an index into values(). An empty type list, as for all, makes
     * loadPage use the unfiltered endpoint.
     */
    public enum NotificationFilter {
        all(Arrays.asList()),
        reminders(Arrays.asList(
                "date_event_notice_reminder",
                "date_event_notice",
                "event_notify_remind")),
        newEvents(Arrays.asList(
                "event_created",
                "event_created_by_colleague",
                "event_created_by_customer_for_employer")),
        cancelled(Arrays.asList(
                "event_canceled",
                "event_rejected",
                "event_canceled_by_colleague"));

        public List<String> eventTypes;

        NotificationFilter(List<String> eventTypes) {
            this.eventTypes = eventTypes;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notifications_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_db_notifications_list, container, false);
        recyclerView = view.findViewById(R.id.list);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new ClickDispatcher(this, 8));

        syncHelper = new NotificationHandler(this);

        adapter = new NotificationsAdapter(getActivity(), new FragmentItemListener(this));

        paginationHelper = new SortedList<>(Notification.class,
                new NotificationDiffCallback(adapter));

        // The adapter and the diff callback must see this same list, so it is both set as the
        // adapter's items and handed to the page loader.
        adapter.items = paginationHelper;

        LinearLayoutManager l = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(l);

        pager = new NotificationsPageLoader(recyclerView, adapter, paginationHelper);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PagingScrollListener(this, l));

        // The offline message is shown only when there is neither a connection nor one in
        // progress (a connection just lost may come back, so LOST shows no message).
        if (!ConnectionManager.instance.isOnline()
                && ConnectionManager.instance.state != ConnectionManager.ConnectionState.LOST) {
            AppUtils.showMessage(getActivity(), R.string.not_available_offline);
        }
        // With online use allowed, refreshList starts paging from the server; otherwise
        // LatestNotificationTask runs on the thread pool executor, so it does not wait behind
        // other AsyncTasks on the default serial executor.
        if (isOnlineAllowed()) {
            refreshList();
        } else {
            new LatestNotificationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    /**
     * Hides a shown loading row, empties the sorted list and resets the page loader; called from
     * the filter selector, chat events and after marking all read.
     */
    public final void refreshList() {
        if (adapter.loadingVisible) {
            adapter.setLoadingVisible(false);
        }
        paginationHelper.clear();
        pager.reset();
    }

    /**
     * Refreshes counters on whichever host holds the fragment: a ChatNoteSwitchActivity directly,
     * or a DashboardFragment that is the parent of the parent fragment; for any other host nothing
     * happens.
     */
    public static void notifyHost(NotificationsFragment context) {
        if (context.getActivity() != null && context.getActivity() instanceof ChatNoteSwitchActivity) {
            ((ChatNoteSwitchActivity) context.getActivity()).refreshIndicators();
        } else if (context.getParentFragment() != null
                && context.getParentFragment().getParentFragment() != null
                && context.getParentFragment().getParentFragment() instanceof DashboardFragment) {
            ((DashboardFragment) context.getParentFragment().getParentFragment()).refreshBadges();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and unregistered in onDetach, so ChatEvents reach onEventMainThread only
        // while attached; the two calls must stay paired, as this EventBus rejects registering the
        // same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // With adapter null, the success callbacks of page loads and of mark-all-read drop their
        // results.
        adapter = null;
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * EventBus delivers each ChatEvent here on the main thread, so the list can be changed
     * directly.
     */
    public void onEventMainThread(ChatEvent event) {
        refreshList();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The menu action only opens a confirmation dialog; the item is still passed on to super.
        if (item.getItemId() == R.id.action_read_all) {
            markAllAsRead();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void markAllAsRead() {
        new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(R.string.notification_real_all_question)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        SalonRepository repository = SalonRepository.getInstance();
                        retrofit.Callback callback = new retrofit.Callback() {
                            @Override
                            public final void success(Object o, Response response) {
                                String s = (String) o;
                                // Refreshes only while the view still exists and online use is
                                // allowed, then updates the host's counters too.
                                if (adapter != null && isOnlineAllowed()) {
                                    refreshList();
                                    notifyHost(NotificationsFragment.this);
                                }
                            }

                            @Override
                            public final void failure(RetrofitError error) {

                            }
                        };

                        AppUtils.setProgressVisible(false);
                        // The success callback casts its result to String, so TextResponseCallback
                        // must deliver text.
                        ApiProvider.getApi()
                                .readAllNotifications(repository.getSessionKey(),
                                        new TextResponseCallback(callback));
                    }
                }).setNegativeButton(R.string.cancel, new NoOpClickListener()).show();
    }

    /**
     * Inner class so its callbacks read the fragment's current adapter and recycler view; filter
     * starts as all.
     */
    public final class NotificationsPageLoader extends PageLoader<Notification> {

        public NotificationFilter filter = NotificationFilter.all;

        public NotificationsPageLoader(RecyclerView list, PaginatedAdapter<Notification> adapter,
                                SortedList<Notification> paginationList) {
            super(list, adapter, paginationList);
        }

        @Override
        public final void loadPage(int page, int itemsPerPage) {
            // The loading row also keeps PagingScrollListener from asking for another page until a
            // callback hides it again.
            adapter.setLoadingVisible(true);
            SalonRepository repository = SalonRepository.getInstance();
            // Captured at request time, so a filter change during the request does not alter its
            // event types.
            final List<String> eventTypes = this.filter.eventTypes;
            retrofit.Callback<NotificationsResult> callback
                    = new retrofit.Callback<NotificationsResult>() {

                @Override
                public void success(NotificationsResult result, Response response) {
                    // Read when the response arrives: after onDestroy it is null and the page is
                    // ignored.
                    NotificationsAdapter currentAdapter = NotificationsFragment.this.adapter;
                    if (currentAdapter != null) {
                        //if the page is empty - display the corresponding message
                        if (result.pagination.total_objects == 0) {
                            //need to ensure that empty state header will be added
                            boolean notifyChanged = false;
                            if (!currentAdapter.emptyState) {
                                notifyChanged = true;
                                currentAdapter.emptyState = true;
                            }
                            // The adapter is redrawn only when the flag actually flips, so
                            // repeated empty pages cause no extra redraw.
                            if (notifyChanged) {
                                currentAdapter.notifyDataSetChanged();
                            }
                            // The empty-state header is brought into view once the list has been redrawn.
                            NotificationsFragment.this.recyclerView.post(() -> NotificationsFragment.this.recyclerView.scrollToPosition(0));
                        } else {
                            //header is not necessary
                            if (currentAdapter.emptyState) {
                                currentAdapter.emptyState = false;
                                currentAdapter.notifyDataSetChanged();
                            }

                            // The sticky IntBox is read and removed on every non-empty page, so it
                            // is acted on at most once, even when no notification in this page
                            // matches it.
                            IntBox intBox = EventBus.getDefault().getStickyEvent(IntBox.class);
                            EventBus.getDefault().removeStickyEvent(IntBox.class);
                            if (intBox != null) {
                                Notification notification = AppUtils.findFirst(
                                        result.notifications, new ActionDispatcher(intBox, 8));
                                if (notification != null) {
                                    Fragment fragment = NotificationsFragment.this;
                                    Notification.NotificationData data = notification.data;
                                    String text = data.message;
                                    if (fragment.getActivity() != null) {
                                        // The phone number comes from the notification first, then
                                        // from the stored contact when contact_id is non-zero;
                                        // otherwise null is passed to the share dialog.
                                        String phoneNumber = null;
                                        if (!TextUtils.isEmpty(data.contact_phone)) {
                                            phoneNumber = data.contact_phone;
                                        } else if (data.contact_id != 0) {
                                            Contact contact =
                                                    SalonQueries.getContactForSalon(data.contact_id);
                                            if (contact != null) {
                                                phoneNumber = contact.phone;
                                            }
                                        }
                                        new ShareDialog()
                                                .showShareDialog(fragment.getActivity(), text, phoneNumber);
                                    }
                                }
                            }
                        }

                        // Runs for empty and non-empty pages alike, after the header state is
                        // settled.
                        handleResult(result);
                        adapter.setLoadingVisible(false);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    adapter.setLoadingVisible(false);
                }

            };

            SalonsAPI api = ApiProvider.getApi();
            long startDownload = System.currentTimeMillis();
            // The callback wrapper also gets the request start time.
            NotificationsLoadCallback requestCallback
                    = new NotificationsLoadCallback(callback, startDownload);
            String sessionKey = repository.getSessionKey();
            // A null or empty type list, as for all, uses the unfiltered endpoint; reminders, for
            // example, sends its three event types.
            if (eventTypes != null && !eventTypes.isEmpty()) {
                api.getNotificationsMasterFiltered(page, sessionKey, eventTypes, requestCallback);
            } else {
                api.getNotificationsMaster(page, sessionKey, requestCallback);
            }
        }
    }
}
