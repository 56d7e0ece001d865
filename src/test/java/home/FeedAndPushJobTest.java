/*
 * Covers two ways a notification reaches the master. One test seeds a notification record in the
 * test server's store, opens the drawer's notifications screen and polls the visible texts for its
 * message. The other builds a data-only FCM message, hands it to Push.deliver, and polls the
 * shadow NotificationManager for the posted notification.
 */
package home;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prof.ProfScreens;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import testing.MainScreen;
import testing.Push;
import testing.SignedInMaster;

/** The notification feed (the drawer's "Notifications") and a push message, delivered as FCM does. */
@RunWith(RobolectricTestRunner.class)
public class FeedAndPushJobTest {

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
        // The record is stored before any screen opens, so it is already there when the feed
        // loads.
        master.insert("/master/notifications", notice);

        MainActivity main = ProfScreens.dashboard(master);
        MainScreen.drawer(main, R.string.title_notifications);
        SignedInMaster.waitFor("feed", () -> Screens.texts(main).stream().anyMatch(t -> t.contains("Новая запись на завтра")));
    }

    @Test
    public void pushShowsNotification() {
        SignedInMaster master = SignedInMaster.create();
        // Everything travels in the data payload, and the "data" entry carries its own JSON as a
        // string.
        RemoteMessage message = new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("message", "Клиент записался")
                .addData("notification_id", "77")
                .addData("data", "{\"action\":\"open_sms_settings\"}")
                .build();
        Push.deliver(master.app, message);
        NotificationManager manager = (NotificationManager) master.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting can happen after deliver returns, so the list is polled rather than read at
        // once.
        SignedInMaster.waitFor("notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Клиент записался", shadowOf(shown).getContentText().toString());
        // A non-null contentIntent means a tap on the notification starts something.
        assertNotNull(shown.contentIntent);
    }
}
