package calv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.appwidget.AppWidgetProvider;
import ru.dalvetix.appwidget.AppWidgetRefreshService;
import ru.dalvetix.appwidget.WidgetDataJobIntentService;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import testing.ApptFixtures;
import testing.SignedInMaster;

/** Job 86: the day-list widget placed on the home screen loads the week's sessions and lists them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void listWidgetShowsTheSession() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        session(master, client, haircut);

        AppWidgetManager widgets = AppWidgetManager.getInstance(master.app);
        int widgetId = shadowOf(widgets).createWidget(AppWidgetProvider.class, R.layout.appwidget);
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals(AppUtils.formatDate(new Date()), ((TextView) widget.findViewById(R.id.date)).getText().toString());

        // The work the widget's update enqueues (WidgetDataJobIntentService.requestWidgetUpdate).
        WidgetDataJobIntentService service = Robolectric.buildService(WidgetDataJobIntentService.class).create().get();
        Intent work = new Intent()
                .putExtra(WidgetDataJobIntentService.EXTRA_WIDGET_ID, widgetId)
                .putExtra(WidgetDataJobIntentService.EXTRA_PROVIDER_TYPE, 1);
        Method handle = WidgetDataJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        SignedInMaster.waitFor("widget data loaded", () -> !worker.isAlive());

        Intent rows = new Intent(master.app, AppWidgetRefreshService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AppWidgetRefreshService.class, rows)
                .create().get().onGetViewFactory(rows);
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        View row = factory.getViewAt(0).apply(master.app, new FrameLayout(master.app));
        assertEquals("Ольга", ((TextView) row.findViewById(R.id.contact)).getText().toString());
        assertEquals("Стрижка", ((TextView) row.findViewById(R.id.services)).getText().toString());
    }

    static void session(SignedInMaster master, Contact client, Service service) {
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        event.addProperty("contact_id", client.id);
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        event.addProperty("start_slot", 12f);
        event.addProperty("duration", service.duration);
        event.addProperty("end_slot", 12f + service.duration);
        event.addProperty("state", "accepted");
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        approved.add("consumer");
        event.add("approved_by", approved);
        JsonArray services = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("service_id", service.id);
        item.addProperty("name", service.name);
        item.addProperty("price", service.price);
        item.addProperty("duration", service.duration);
        services.add(item);
        event.add("event_services", services);
        event.addProperty("total_price", service.price);
        master.insert("/master/events", event);
    }
}
