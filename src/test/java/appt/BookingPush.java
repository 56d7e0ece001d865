package appt;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.master_sms.AddReminderSettingActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import testing.Push;
import testing.Screens;
import testing.SignedInMaster;
import testing.SystemJobs;

/**
 * A new client's online booking reaching the master: the notice on the server, the push, the
 * new-client job the system runs (tests using it run with {@link SystemJobs.Scheduler}), the card it opens.
 */
final class BookingPush {
    /** The job id NewClientJobIntentService enqueues its work under. */
    static final int NEW_CLIENT_JOB = 1001;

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
    static void push(SignedInMaster master, int noticeId, int eventId) {
        Push.deliver(master.app, new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("message", "Новая запись")
                .addData("notification_id", String.valueOf(noticeId))
                .addData("data", "{\"id\":" + eventId + "}")
                .build());
    }

    /** The system runs the new-client job the push enqueued (when it enqueued one). */
    static void runJobs(SignedInMaster master) throws Exception {
        if (SystemJobs.hasWork(NEW_CLIENT_JOB)) {
            SystemJobs.run(master.app, NEW_CLIENT_JOB);
        }
    }

    /** The booking's card as the push opens it: the notice, the push, the job; the screen the job started. */
    static NewClientsSessionActivity card(SignedInMaster master, int eventId) throws Exception {
        push(master, notice(master, eventId), eventId);
        runJobs(master);
        List<Intent> cards = ApptScreens.started(master, NewClientsSessionActivity.class);
        if (cards.size() != 1) {
            throw new AssertionError("booking cards started: " + cards);
        }
        NewClientsSessionActivity card = Robolectric.buildActivity(NewClientsSessionActivity.class, cards.get(0)).setup().get();
        SignedInMaster.waitFor("card shown", () -> true);
        return card;
    }
}
