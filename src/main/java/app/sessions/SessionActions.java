/*
 * Drives the event context menu, copying events into other time slots or to other masters, and
 * cancellation. Choosing copy in showEventMenu stores the event in the static copiedEvent.
 * showInsertDialog later reads it to offer start slots around a chosen slot, and each choice goes
 * through copyEvent. copyEvent posts busy events directly, while sessions are first validated for
 * conflicts and then saved by CopySessionTask. Delete asks for confirmation, may pass through the
 * reject-reason screen, and ends in openEvent, which cancels through the sync transaction or the
 * API. The dialog field tracks the currently shown menu.
 */
package app.sessions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.calendarsync2.GoogleCalendarSync;
import app.task.TransactionManager;
import app.util2.AppUtils;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.EventService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.IService;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Service;

import schedule2.DateHolder;
import de.greenrobot.event.EventBus;

public final class SessionActions {

    /**
     * Shared by all instances. Only the menu's copy item sets it and nothing here clears it, so
     * one copy can be pasted many times.
     */
    public static Event copiedEvent;
    public static SessionActions INSTANCE = new SessionActions();
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object. It is
     * used only to delay the refresh after a cancel.
     */
    public Handler handler = new Handler();
    /**
     * Most recent menu or insert dialog. It is reset to null when that same dialog is dismissed.
     */
    public AlertDialog dialog = null;

    public final boolean hasCopiedEvent() {
        return SessionActions.copiedEvent != null;
    }

    /**
     * Does nothing if the fragment is detached or the event is null. A non-null runnable adds a
     * third item, whose label is the new-session title.
     */
    public final void showEventMenu(final Fragment f, final Event e, final Runnable runnable) {
        final Activity a = f.getActivity();
        if (a == null || e == null) {
            return;
        }

        // Item order must match the switch below: 0 is copy, 1 is delete, 2 is the optional
        // runnable.
        String[] items;
        if (runnable != null) {
            if (e.getKind() == Event.EventType.busy) {
                items = new String[]{a.getString(R.string.busy_copy), a.getString(R.string.busy_delete), a.getString(R.string.new_session_title)};
            } else {
                items = new String[]{a.getString(R.string.session_copy), a.getString(R.string.session_delete), a.getString(R.string.new_session_title)};
            }
        } else {
            if (e.getKind() == Event.EventType.busy) {
                items = new String[]{a.getString(R.string.busy_copy), a.getString(R.string.busy_delete)};
            } else {
                items = new String[]{a.getString(R.string.session_copy), a.getString(R.string.session_delete)};
            }
        }

        View v = LayoutInflater.from(a).inflate(R.layout.view_session_copy_info, null, false);
        bindEventInfo(e, v);
        ListView listView = v.findViewById(R.id.list_view);
        listView.setAdapter(new ItemsAdapter(items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        copiedEvent = e;
                        Toast.makeText(a, e.getKind() == Event.EventType.busy ? R.string.busy_copy_toast : R.string.session_copy_toast, Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        SessionActions.this.deleteEvent(f, e);
                        break;
                    // Reachable only when runnable is non-null, because only then does the list
                    // have three items.
                    case 2:
                        runnable.run();
                        break;
                }

                // The menu closes after any choice. Delete opens its own confirmation dialog
                // separately.
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        int t = e.getKind() == Event.EventType.busy ? R.string.non_working_menu : R.string.session_menu;
        this.dialog = new AlertDialog.Builder(a, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(t)
                .setView(v)
                .show();
        // Without this, a menu still open when the activity is destroyed would stay referenced in
        // the dialog field.
        releaseOnDestroy(a, this.dialog);
    }

    /**
     * The dismiss listener clears the field only if it still points to d, so dismissing an older
     * dialog never drops a newer one. Activities that are not a LifecycleOwner get no destroy-time
     * dismissal.
     */
    private void releaseOnDestroy(Activity a, final AlertDialog d) {
        d.setOnDismissListener(di -> {
            if (dialog == d)
                dialog = null;
        });
        if (a instanceof LifecycleOwner) {
            ((LifecycleOwner) a).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer removes itself before dismissing so that it does not
                        // outlive the activity.
                        source.getLifecycle().removeObserver(this);
                        d.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation only. The actual cancellation happens in DeleteEventClickListener. The
     * null negative listener just closes the dialog.
     */
    private void deleteEvent(Fragment f, Event e) {
        final Activity a = f.getActivity();

        if (a == null || e == null) {
            return;
        }

        new AlertDialog.Builder(a, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setMessage(R.string.session_delete_question)
                .setPositiveButton(R.string.delete, new DeleteEventClickListener(SessionActions.this, e, f))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Requires a copied event; without one, or without an activity, it returns silently. startSlot
     * is a quarter-hour index within the day.
     */
    public final void showInsertDialog(Activity a, Master master, Date date, int startSlot) {
        if (a == null || SessionActions.copiedEvent == null)
            return;

        boolean match = true;

        // another master must offer every service of the copied event
        if(master.id != GlobalData.getInstance().getCurrentMaster().id) {
            List<Service> services = master.getEmployeeServices();
            for (EventService obj : SessionActions.copiedEvent.event_services) {
                // A service counts as offered only when its id equals the copied service_id. The
                // first missing one rejects the paste.
                IService s = AppUtils.findFirst(services, service -> service.id == obj.service_id);
                if(s == null) {
                    match = false;
                    break;
                }
            }

        }

        if(!match) {
            AppUtils.showToast(a, R.string.unsupported_services);
            return;
        }

        final List<String> items = new ArrayList<>();
        final List<Integer> slots = new ArrayList<>();
        // Offers slots from startSlot-1 up to startSlot+1. For example, startSlot 40 gives i = 39,
        // 40, 41, which are times 9.75, 10.0 and 10.25 hours. Clamping gives only 0 and 1 at
        // startSlot 0, and only 94 and 95 at startSlot 95.
        float range = 2;
        // a day has 96 quarter-hour slots
        for (int i = Math.max(0, startSlot - 1); i < Math.min(96, startSlot + range); i++) {
            float time = i * 24 / 96.f;
            items.add(a.getString(R.string.insert_into, AppUtils.formatTime(time)));
            slots.add(i);
        }
        // Cancel is appended last, so every other position indexes slots directly.
        final String[] titles = new String[items.size() + 1];
        for (int i = 0; i < items.size(); i++) {
            titles[i] = items.get(i);
        }
        titles[items.size()] = a.getString(R.string.cancel);

        View v = LayoutInflater.from(a).inflate(R.layout.view_session_copy_info, null, false);
        bindEventInfo(SessionActions.copiedEvent, v);
        ListView listView = v.findViewById(R.id.list_view);
        listView.setAdapter(new ItemsAdapter(titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cancel row copies nothing but still dismisses.
                if (position != titles.length - 1) {
                    SessionActions.this.copyEvent(SessionActions.copiedEvent, master, date, slots.get(position));
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        this.dialog = new AlertDialog.Builder(a, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(SessionActions.copiedEvent.getKind() == Event.EventType.busy ? R.string.insert_busy : R.string.insert_session)
                .setView(v)
                .show();
        releaseOnDestroy(a, this.dialog);
    }

    /**
     * Builds a fresh Event instead of reusing the copied one, then overrides its date, master and
     * start time with the paste target.
     */
    private void copyEvent(Event e, Master master, Date date, int startSlot) {
        if (e == null)
            return;
        Event event = new Event();

        event.start_slot = e.start_slot;
        event.duration = e.duration;
        event.date = e.date;
        event.comment = e.getTrimmedComment();
        // Busy events keep only timing and comment. Sessions also carry the contact, services and
        // reminder settings.
        if (e.getKind() != Event.EventType.busy) {
            Contact c = e.contact;
            if (c != null) {
                // Swaps in the locally stored contact with the same profile_id.
                c = SalonQueries.findProfileContact(c.profile_id);
            }
            event.contact = c;
            ArrayList<EventService> list = new ArrayList<>();
            for (EventService eventService : e.event_services) {
                Service service = SalonQueries.getServiceById(eventService.service_id);
                // Uses a new EventService built from the current catalogue entry where one exists,
                // and otherwise reuses the original entry.
                list.add(service != null ? new EventService(service) : eventService);
            }
            event.event_services = list;
            event.setRemindSettings(e.getRemindSettings());
        }

        event.kind = event.getKind();
        event.date = date;
        event.master_id = master.id;
        // start_slot holds hours, while startSlot is a quarter-hour index. For example, 41 * 24 /
        // 96 gives 10.25.
        event.start_slot = startSlot * 24 / 96.f;

        // Busy events are posted without a conflict check. Sessions go through validation, and
        // ConflictCallback runs CopySessionTask either when there is no conflict or after the user
        // confirms.
        if (e.getKind() == Event.EventType.busy) {
            SalonRepository.getInstance().postNonWorkingEvent(event, new IgnoreResultCallback());
        } else {
            CopySessionTask task = new CopySessionTask(this, master, event);
            SalonRepository.getInstance().validateEvent(event, new ConflictCallback(task));
        }
    }

    /**
     * Fills the menu header. A busy event shows its trimmed comment, or a default title when that
     * is blank. A session shows the contact name, the joined service names and the total price,
     * and reveals the last-session block.
     */
    public final void bindEventInfo(Event event, View view) {
        TextView title = view.findViewById(R.id.client_session_title);
        if (event.getKind() == Event.EventType.busy) {
            if (TextUtils.isEmpty(event.getTrimmedComment().trim())) {
                title.setText(R.string.non_working_time_title);
            } else {
                title.setText(event.getTrimmedComment().trim());
            }
        } else {
            if (event.contact != null) {
                title.setText(event.contact.getName().trim());
            }

            String subtitle = "";
            for (EventService eventService : event.event_services) {
                subtitle += ", " + eventService.name;
            }
            // Each name is prefixed with ", " and the first two characters are then dropped.
            // Services "Cut" and "Color" give ", Cut, Color", which becomes "Cut, Color". No
            // services gives "empty".
            subtitle = !subtitle.isEmpty() ? subtitle.substring(2) : "empty";

            TextView desc = view.findViewById(R.id.client_session_subtitle);
            desc.setText(subtitle);

            TextView cost = view.findViewById(R.id.client_session_subtitle_cost);
            // The cost is the plain sum of each service price, formatted in the event's currency.
            BigDecimal price = BigDecimal.ZERO;
            for (EventService service : event.event_services) {
                price = price.add(service.price);
            }
            cost.setText(AppUtils.formatPrice(view.getContext(), price, event.getCurrencyName()));
            view.findViewById(R.id.last_session_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host must forward its results here for the reject-reason flow to finish. A missing
     * event_id extra defaults to -1 and is ignored, as is an id that is no longer stored locally.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3823 is the request code of the reject reason screen
        if (requestCode == 3823 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int event_id = data.getIntExtra("event_id", -1);
                if (event_id <= 0)
                    return;

                Event event = SalonQueries.getEventById(event_id);
                if (event == null)
                    return;

                SessionActions.this.openEvent(event);
            }
        }
    }

    /**
     * Cancels the event. When calendar sync is possible, the cancel goes through the transaction
     * queue and also sends cancel notifications. Otherwise it calls the API directly and ignores
     * failures.
     */
    public final void openEvent(Event event) {
        if(null == event) return;

        if (GoogleCalendarSync.instance.canSync()) {
            CancelEventTask task = new CancelEventTask(event);
            TransactionManager.instance.submit(task);
        } else {
            SalonRepository.getInstance().cancelEvent(event, new Callback<Event>() {
                @Override
                public void success(Event event, Response response) {
                    // The refresh is posted 50 ms later, for the returned event's date, through
                    // the handler's looper.
                    SessionActions.this.handler.postDelayed(
                            () -> EventBus.getDefault().post(new DateHolder(event.date)), 50);
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Plain single-line list of strings. Item ids equal their positions.
     */
    public final class ItemsAdapter extends BaseAdapter {

        public String[] items;

        public ItemsAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items.length;
        }

        @Override
        public final Object getItem(int position) {
            return items[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            View v = convertView;
            // Reuses convertView when given. simple_list_item_1 has a TextView root, which the
            // cast below relies on.
            if (v == null && context != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            String title = items[position];
            ((TextView) v).setText(title);

            return v;
        }
    }
}
