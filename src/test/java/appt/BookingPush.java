package appt;

import android.app.job.JobWorkItem;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.push.SalonFirebaseMessagingService;
import ru.dalvetix.push.newclients.NewClientJobIntentService;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * A new client's online booking reaching the master: the notice on the server, the push, the
 * new-client job the system runs (tests using it run with {@link KeptJobWork}), the card it opens.
 */
final class BookingPush {
    private BookingPush() {
    }

    /**
     * New-client notices turned on where the app offers it: the session editor's "add reminder"
     * list, its new-clients row, the switch on the new-clients settings screen.
     */
    static void turnOnNewClientNotices(SignedInMaster master) {
        SessionActivity editor = ApptScreens.newSession(ApptScreens.calendar(master));
        editor.findViewById(R.id.new_session_add_reminder).performClick();
        AddReminderSettingActivity reminders = Screens.next(editor, AddReminderSettingActivity.class);
        ApptScreens.pick(reminders.findViewById(R.id.list_view), master.app.getString(R.string.settings_new_client_notifications_text));
        NewClientsSettingsActivity settings = Screens.next(reminders, NewClientsSettingsActivity.class);
        settings.findViewById(R.id.new_clients_switch).performClick();
        settings.onBackPressed();
    }

    /** The server's notice about the booking (what the push names); returns its id. */
    static int notice(SignedInMaster master, int eventId) {
        JsonObject notice = new JsonObject();
        notice.addProperty("kind", "event_created");
        JsonObject data = new JsonObject();
        data.addProperty("id", eventId);
        notice.add("data", data);
        return master.insert("/master/notifications", notice).get("id").getAsInt();
    }

    /** The push about the booking, delivered to the app's messaging service as FCM does. */
    static void push(int noticeId, int eventId) {
        SalonFirebaseMessagingService service = Robolectric.setupService(SalonFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("message", "Новая запись")
                .addData("notification_id", String.valueOf(noticeId))
                .addData("data", "{\"id\":" + eventId + "}")
                .build());
        SignedInMaster.waitFor("push handled", () -> true);
    }

    /** The system runs the new-client job: the service handles each enqueued work on a worker thread. */
    static void runJobs() {
        List<JobWorkItem> work;
        synchronized (KeptJobWork.ENQUEUED) {
            work = new ArrayList<>(KeptJobWork.ENQUEUED);
            KeptJobWork.ENQUEUED.clear();
        }
        for (JobWorkItem item : work) {
            if (item.getIntent().hasExtra("NewClientJobIntentService.EXTRA_EVENT_ID")) {
                NewClientJobIntentService service = Robolectric.setupService(NewClientJobIntentService.class);
                Thread worker = new Thread(() -> service.onHandleWork(item.getIntent()));
                worker.start();
                SignedInMaster.waitFor("job done", () -> !worker.isAlive());
            }
        }
        SignedInMaster.waitFor("job results", () -> true);
    }

    /** The booking's card as the push opens it: the notice, the push, the job; the screen the job started. */
    static NewClientsSessionActivity card(SignedInMaster master, int eventId) {
        push(notice(master, eventId), eventId);
        runJobs();
        List<Intent> cards = ApptScreens.started(master, NewClientsSessionActivity.class);
        if (cards.size() != 1) {
            throw new AssertionError("booking cards started: " + cards);
        }
        NewClientsSessionActivity card = Robolectric.buildActivity(NewClientsSessionActivity.class, cards.get(0)).setup().get();
        SignedInMaster.waitFor("card shown", () -> true);
        return card;
    }
}
