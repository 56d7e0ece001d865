package calv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.appwidget.AppWidgetProvider;
import ru.dalvetix.appwidget.AppWidgetRefreshService;
import ru.dalvetix.appwidget.WidgetDataJobIntentService;
import testing.SignedInMaster;
import testing.SystemJobs;

/**
 * The day-list widget placed on the home screen; its update alarm loads the week's
 * sessions, and the list shows a session booked elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemJobs.Scheduler.class)
public class WidgetsTest {

    @Test
    public void listWidgetShowsTheSession() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        // The master places the list widget: the system enables the provider (which schedules the
        // widgets' 15-minute update alarm) and asks it for the widget's views.
        AppWidgetManager widgets = AppWidgetManager.getInstance(master.app);
        int widgetId = shadowOf(widgets).createWidget(AppWidgetProvider.class, R.layout.appwidget);
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals(AppUtils.formatDate(new Date()), ((TextView) widget.findViewById(R.id.date)).getText().toString());

        // A session is booked on another device.
        session(master, "Ольга", "Стрижка");

        // The update alarm goes off: the provider enqueues the widget's data load, which the system runs.
        updateAlarm(master).send();
        SystemJobs.run(master.app, WidgetDataJobIntentService.JOB_ID);

        // The launcher binds the rows' service with the intent the provider put into the list's adapter.
        Intent rows = adapterIntent(widgets, widgetId);
        assertEquals(AppWidgetRefreshService.class.getName(), rows.getComponent().getClassName());
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AppWidgetRefreshService.class, rows)
                .create().get().onGetViewFactory(rows);
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        View row = factory.getViewAt(0).apply(master.app, new FrameLayout(master.app));
        assertEquals("Ольга", ((TextView) row.findViewById(R.id.contact)).getText().toString());
        assertEquals("Стрижка", ((TextView) row.findViewById(R.id.services)).getText().toString());
    }

    /**
     * The intent of the list adapter in the views the provider last gave the widget (Robolectric
     * keeps them; its host view is no launcher's, so it does not bind the adapter itself).
     */
    static Intent adapterIntent(AppWidgetManager widgets, int widgetId) {
        Object widget = ReflectionHelpers.<Map<Integer, ?>>getField(shadowOf(widgets), "widgetInfos").get(widgetId);
        RemoteViews views = ReflectionHelpers.getField(widget, "lastRemoteViews");
        for (Object action : ReflectionHelpers.<List<?>>getField(views, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetRemoteViewsAdapterIntent")) {
                return ReflectionHelpers.getField(action, "mIntent");
            }
        }
        throw new AssertionError("the widget's list has no adapter");
    }

    /** The widgets' update alarm the app scheduled (the provider when enabled, MainActivity.onResume when none is pending). */
    static PendingIntent updateAlarm(SignedInMaster master) {
        AlarmManager alarms = (AlarmManager) master.app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (AppWidgetProvider.ACTION_WIDGET_UPDATE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.operation;
            }
        }
        throw new AssertionError("no widget update alarm");
    }

    /** Today's session of a client and a service, stored by the stand-in as another device books it. */
    static void session(SignedInMaster master, String clientName, String serviceName) {
        JsonObject client = new JsonObject();
        client.addProperty("name", clientName);
        client.addProperty("phone", "+79001234567");
        client.addProperty("owner_id", master.masterId);
        int clientId = master.insert("/master/contacts", client).get("id").getAsInt();
        JsonObject service = new JsonObject();
        service.addProperty("name", serviceName);
        service.addProperty("price", 1500);
        service.addProperty("duration", 1.5f);
        int serviceId = master.insert("/master/services", service).get("id").getAsInt();

        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("contact_id", clientId);
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        event.addProperty("start_slot", 12f);
        event.addProperty("duration", 1.5f);
        event.addProperty("end_slot", 13.5f);
        event.addProperty("state", "accepted");
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        approved.add("consumer");
        event.add("approved_by", approved);
        JsonArray services = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("service_id", serviceId);
        item.addProperty("name", serviceName);
        item.addProperty("price", 1500);
        item.addProperty("duration", 1.5f);
        services.add(item);
        event.add("event_services", services);
        event.addProperty("total_price", 1500);
        master.insert("/master/events", event);
    }
}
