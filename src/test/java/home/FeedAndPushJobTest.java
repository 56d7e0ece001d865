package home;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prof.JobTest;
import ru.dalvetix.push.SalonFirebaseMessagingService;
import ru.dalvetix.screens.MainActivity;
import testing.SignedInMaster;

/** HOME jobs 60 (notification feed, MainActivity "notifications") and 61 (push message). */
@RunWith(RobolectricTestRunner.class)
public class FeedAndPushJobTest extends JobTest {

    @Test
    public void feedShowsServerNotifications() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject notice = new JsonObject();
        notice.addProperty("kind", "event_created");
        notice.addProperty("message", "Новая запись на завтра");
        notice.addProperty("is_read", false);
        notice.addProperty("created_at", "2026-01-10T10:00:00.000+03:00");
        JsonObject data = new JsonObject();
        data.addProperty("id", 5);
        notice.add("data", data);
        master.insert("/master/notifications", notice);

        MainActivity main = Screens.main(master, "notifications");
        SignedInMaster.waitFor("feed", () -> Screens.texts(main).stream().anyMatch(t -> t.contains("Новая запись на завтра")));
    }

    @Test
    public void pushShowsNotification() {
        SignedInMaster master = SignedInMaster.create();
        SalonFirebaseMessagingService service = Robolectric.setupService(SalonFirebaseMessagingService.class);
        RemoteMessage message = new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("message", "Клиент записался")
                .addData("notification_id", "77")
                .addData("data", "{\"action\":\"open_sms_settings\"}")
                .build();
        service.onMessageReceived(message);
        SignedInMaster.waitFor("idle", () -> true);
        NotificationManager manager = (NotificationManager) master.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().size() > 0);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Клиент записался", shadowOf(shown).getContentText().toString());
        assertNotNull(shown.contentIntent);
    }
}
