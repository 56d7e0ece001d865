package app.notification.queue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.dalvetix.push.newclients.NewClientsAlarmActivity;

/**
 * Sessions booked through the catalogue whose alarm has not been shown yet, oldest first, kept in
 * the "new_client_alarms" preferences. update() stores the list and, unless an alarm is on screen,
 * shows the alarm for the oldest one (its entry then leaves the list).
 */
public final class PendingAlarms {
    private static final String PREFS = "new_client_alarms";
    private static final String KEY_EVENTS = "events";

    public final Context context;
    public final ArrayList<Entry> entries = new ArrayList<>();
    /** The session whose alarm is on screen, or 0. */
    public int showingEventId;

    public static final class Entry {
        public final int eventId;

        public Entry(int eventId) {
            this.eventId = eventId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Entry && ((Entry) o).eventId == eventId;
        }

        @Override
        public int hashCode() {
            return eventId;
        }
    }

    public PendingAlarms(Context context) {
        this.context = context;
        // A string set keeps no order, so ids are read back ascending: older sessions first.
        Set<String> stored = prefs().getStringSet(KEY_EVENTS, new HashSet<>());
        ArrayList<Integer> ids = new ArrayList<>();
        for (String id : stored) {
            ids.add(Integer.parseInt(id));
        }
        ids.sort(null);
        for (int id : ids) {
            entries.add(new Entry(id));
        }
    }

    public final void update() {
        if (showingEventId == 0 && !entries.isEmpty()) {
            Entry next = entries.remove(0);
            showingEventId = next.eventId;
            Intent intent = new Intent(context, NewClientsAlarmActivity.class);
            intent.putExtra("event_id", next.eventId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            NewClientAlarmService.log("alarm for event " + next.eventId);
        }
        Set<String> ids = new HashSet<>();
        for (Entry entry : entries) {
            ids.add(String.valueOf(entry.eventId));
        }
        prefs().edit().putStringSet(KEY_EVENTS, ids).apply();
    }

    /** The alarm on screen was dealt with (its session was opened); the next one may show. */
    public final void shown() {
        showingEventId = 0;
        update();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
