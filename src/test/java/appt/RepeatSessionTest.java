/*
 * Covers the session card's repeat action in three cases: a master without the paid plan, a single
 * repeat, and a weekly series. Each test books a finished session 7 days back at start slot 12.0
 * with ApptScreens.session, then opens its card with ViewSessionTest.shownCard and taps the repeat
 * text. The paid flag is set on the server with setPaid before the card opens. In the unpaid case
 * no SessionSequenceActivity may be started. The series case picks a count of 3 and expects the
 * copies on days 0, 7 and 14 for the same client and start slot.
 */
package appt;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.SessionSequenceActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Repeating a session as a weekly series from the session card ("Повторить запись" → "Серия"), a
 * paid function: an unpaid master meets the paywall.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatSessionTest {

    @Test
    public void repeatNeedsThePaidPlan() {
        SignedInMaster master = SignedInMaster.create();
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        // Day offset -7 with state "done" makes a past session, which shownCard then finds 7 days
        // back in the calendar.
        ApptScreens.session(master, client, haircut, -7, 12.0f, "done");

        SessionActivity card = ViewSessionTest.shownCard(master, -7, "Ольга");
        ApptScreens.tap(card, card.getString(R.string.view_session_retry));
        Dialog paywall = ApptScreens.dialog(card.getString(R.string.paid_features_dialog_title));
        // The cancel button is found by its text inside the paywall dialog's own view tree.
        ApptScreens.find(paywall.getWindow().getDecorView(), card.getString(R.string.cancel)).performClick();
        // An empty list shows that dismissing the paywall started no series screen.
        assertEquals(List.of(), ApptScreens.started(master, SessionSequenceActivity.class));
    }

    /**
     * "Повторить запись" → "Одна запись": the new-session screen copies the client and services,
     * and its reminders start from the master's own settings, not from the repeated session's.
     */
    @Test
    public void singleRepeatStartsFromTheMastersReminders() {
        SignedInMaster master = SignedInMaster.create();
        // Set before the card opens, so the repeat tap offers the choice between a single session
        // and a series.
        master.server.setPaid(master.masterId, true);
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        int eventId = ApptScreens.session(master, client, haircut, -7, 12.0f, "done");
        // the repeated session had a reminder of its own for the master, pushed 2 h before (the
        // change its editor sent)
        JsonObject reminder = new JsonObject();
        reminder.addProperty("period", 2);
        reminder.addProperty("push_text", "Через 2 часа клиент");
        reminder.addProperty("is_send_push_by_android", true);
        reminder.addProperty("enable_push", true);
        JsonArray reminders = new JsonArray();
        reminders.add(reminder);
        // The reminder is attached straight to the stored event, so the repeated session carries
        // settings that differ from the master's.
        master.server.store.find(master.masterId, "/master/events", eventId).add("remind_start_settings_for_master_modifications", reminders);

        SessionActivity card = ViewSessionTest.shownCard(master, -7, "Ольга");
        ApptScreens.tap(card, card.getString(R.string.view_session_retry));
        ApptScreens.dialogButton(card.getString(R.string.session_single));
        SessionActivity repeat = Screens.next(card, SessionActivity.class);
        // The new screen fills in after it starts, so the test waits for both the reminder list
        // view and the client's name.
        SignedInMaster.waitFor("new session shown", () -> repeat.findViewById(R.id.new_session_reminder_list) != null
                && Screens.texts(repeat).contains("Ольга"));
        // the master's own reminders are all switched off, so none is listed
        assertEquals(List.of(), Screens.texts(repeat.findViewById(R.id.new_session_reminder_list)));
    }

    @Test
    public void seriesIsBookedWeekly() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        // The original's id is kept so the loop below can skip it and keep only the booked copies.
        int eventId = ApptScreens.session(master, client, haircut, -7, 12.0f, "done");

        SessionActivity card = ViewSessionTest.shownCard(master, -7, "Ольга");
        ApptScreens.tap(card, card.getString(R.string.view_session_retry));
        ApptScreens.dialogButton(card.getString(R.string.session_sequence));
        SessionSequenceActivity series = Screens.next(card, SessionSequenceActivity.class);
        // series.event becomes non-null once the session has loaded; the count can be chosen only
        // after that.
        SignedInMaster.waitFor("session loaded", () -> series.event != null);

        // three sessions: the count picker's "3"
        series.findViewById(R.id.sequence_count).performClick();
        // The latest dialog is null, or lacks the picker, until the count dialog is shown, so both
        // are polled.
        SignedInMaster.waitFor("count picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.picker) != null);
        AlertDialog counts = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = counts.findViewById(R.id.picker);
        // setValue takes a position in the displayed values, so the index of "3" is looked up
        // first. Showing "3" means three sessions.
        picker.setValue(List.of(picker.getDisplayedValues()).indexOf("3"));
        counts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView count = series.findViewById(R.id.sequence_count);
        // The count view showing "3" confirms the positive button applied the choice.
        SignedInMaster.waitFor("count chosen", () -> "3".contentEquals(count.getText()));
        series.findViewById(R.id.sequence_create).performClick();
        SignedInMaster.waitFor("series booked", series::isFinishing);

        List<String> dates = new ArrayList<>();
        // Every event other than the original must be a copy for the same contact at the same
        // start slot.
        for (JsonObject event : ApptScreens.events(master)) {
            if (event.get("id").getAsInt() != eventId) {
                assertEquals(client, event.get("contact_id").getAsInt());
                assertEquals(12.0f, event.get("start_slot").getAsFloat(), 0.001);
                dates.add(event.get("date").getAsString().substring(0, 10));
            }
        }
        // The original is at -7, so weekly copies fall on -7+7=0, 7 and 14. The comparison also
        // relies on the events coming back in booking order.
        assertEquals(List.of(ApptScreens.day(0), ApptScreens.day(7), ApptScreens.day(14)), dates);
    }
}
