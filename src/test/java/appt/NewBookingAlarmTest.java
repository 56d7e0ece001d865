package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Service;
import ru.dalvetix.push.newclients.NewClientJobIntentService;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import testing.ApptFixtures;
import testing.SignedInMaster;

/**
 * Job 22: a push about a new online booking makes the job look the notification up and open the
 * booking's card, only while new-client notifications are on.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBookingAlarmTest {

    @Test
    public void pushOpensBookingCardOnlyWhenTurnedOn() {
        SignedInMaster master = SignedInMaster.create();
        Service haircut = ApptFixtures.service("Стрижка", 1500, 1.5f);
        Contact client = ApptFixtures.client(master, "Ольга", "+79001234567");
        int eventId = ChangeSessionTest.onlineBooking(master, client, haircut);
        JsonObject notification = new JsonObject();
        notification.addProperty("kind", "event_created");
        JsonObject data = new JsonObject();
        data.addProperty("id", eventId);
        notification.add("data", data);
        int notificationId = master.insert("/master/notifications", notification).get("id").getAsInt();
        ShadowApplication app = shadowOf(master.app);

        runJob(notificationId, eventId);
        assertNull("notifications are off", app.getNextStartedActivity());

        NewClientsSettingsActivity.setNotificationEnabled(master.app, true);
        runJob(notificationId, eventId);
        Intent card = app.getNextStartedActivity();
        assertNotNull(card);
        assertEquals(NewClientsSessionActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(eventId, card.getIntExtra("event_id", 0));
    }

    /** The work the push enqueues (NewClientJobIntentService.enqueueNotification). */
    static void runJob(int notificationId, int eventId) {
        NewClientJobIntentService service = Robolectric.buildService(NewClientJobIntentService.class).create().get();
        Intent work = new Intent()
                .putExtra("NewClientJobIntentService.EXTRA_NOTIFICATION_ID", notificationId)
                .putExtra("NewClientJobIntentService.EXTRA_EVENT_ID", eventId);
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        SignedInMaster.waitFor("job done", () -> !worker.isAlive());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
