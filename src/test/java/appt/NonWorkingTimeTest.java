/*
 * Builds non-working time through the app's screens under Robolectric and checks what the server
 * store holds afterwards. The first test makes a busy block on day 1 from 12:00 to 14:00 with the
 * session editor and the end-time chooser. It reads the block back with ApptScreens.events, then
 * opens it from the calendar and removes it through a confirmation dialog. The second test seeds
 * an accepted busy event straight into the store, moves it to day 2 at 15:00, and expects a new
 * event while the old one turns canceled. Each test creates its own master with
 * SignedInMaster.create.
 */
package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.dalvetix.R;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.timechoosermaster.TimeChooseMasterActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Non-working time is blocked from the calendar's add button (the editor's non-working
 * switch, its start and end picked on the time screens) and removed again from the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class NonWorkingTimeTest {

    @Test
    public void blockedTimeIsCreatedAndRemoved() {
        SignedInMaster master = SignedInMaster.create();
        ApptScreens.workingWeek(master);
        SessionActivity editor = ApptScreens.newSession(ApptScreens.calendar(master));
        // The switch is flipped before the day and time are chosen; the "busy" kind asserted on
        // the saved event depends on it.
        editor.findViewById(R.id.edit_session_switch).performClick();
        // Day offset 1 and "12:00" come back below as date day(1) and start_slot 12.0.
        ApptScreens.chooseDayAndTime(editor, 1, "12:00", false);
        editor.findViewById(R.id.new_session_end_time).performClick();
        TimeChooseMasterActivity end = Screens.next(editor, TimeChooseMasterActivity.class);
        // the end times begin in the morning (12:15): the list opens with the morning header
        SignedInMaster.waitFor("end times", () -> ApptScreens.row(end.headerList.getListView(), "14:00") >= 0);
        // ApptScreens.row gives a row's index. Waiting for the "14:00" row first makes sure the
        // list is filled before the header's position is checked.
        assertEquals(0, ApptScreens.row(end.headerList.getListView(), end.getString(R.string.morning)));
        ApptScreens.tapInList(end.headerList.getListView(), "14:00");
        // Hands the chooser's result back to the editor so it takes 14:00 as the end. From 12:00
        // this gives the duration of 2.0 asserted below.
        Screens.result(editor, end);
        ((EditText) editor.findViewById(R.id.new_session_comment)).setText("Обед");
        Screens.menu(editor, R.id.action_save);
        // The save completes after the menu tap returns, so the test polls the store and then
        // waits for the editor to close.
        SignedInMaster.waitFor("blocked time saved", () -> !ApptScreens.events(master).isEmpty());
        SignedInMaster.waitFor("editor closed", editor::isFinishing);

        // The master was created empty in this test, so the one saved event is at index 0.
        JsonObject busy = ApptScreens.events(master).get(0);
        assertEquals("busy", busy.get("kind").getAsString());
        assertEquals(ApptScreens.day(1), busy.get("date").getAsString().substring(0, 10));
        assertEquals(12.0f, busy.get("start_slot").getAsFloat(), 0.001);
        assertEquals(2.0f, busy.get("duration").getAsFloat(), 0.001);
        assertEquals("Обед", busy.get("comment").getAsString());

        // The id is kept because removal leaves the record in the store with state "canceled"
        // rather than deleting it.
        int id = busy.get("id").getAsInt();
        SessionActivity blocked = ApptScreens.openSession(ApptScreens.calendar(master), 1,
                master.app.getString(R.string.non_working_time_title));
        TextView remove = blocked.findViewById(R.id.new_session_remove);
        // A non-working entry labels its remove button with its own string, which shows the card
        // opened as non-working time.
        assertEquals(blocked.getString(R.string.new_session_remove_not_working_time), remove.getText().toString());
        remove.performClick();
        // getLatestAlertDialog returns the dialog most recently shown, here the confirmation
        // opened by the remove tap.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInMaster.waitFor("removed", () -> "canceled".equals(ApptScreens.state(master, id)));
    }

    @Test
    public void blockedTimeIsMovedToAnotherDay() {
        SignedInMaster master = SignedInMaster.create();
        ApptScreens.workingWeek(master);
        // The event is written directly in stored form: end_slot 14.0 is start_slot 13.0 plus
        // duration 1.0, and approved_by holds "service_provider".
        JsonObject lunch = new JsonObject();
        lunch.addProperty("kind", "busy");
        lunch.addProperty("date", ApptScreens.day(1));
        lunch.addProperty("start_slot", 13.0f);
        lunch.addProperty("duration", 1.0f);
        lunch.addProperty("end_slot", 14.0f);
        lunch.addProperty("state", "accepted");
        lunch.addProperty("comment", "Обед");
        lunch.addProperty("master_id", master.masterId);
        JsonArray approved = new JsonArray();
        approved.add("service_provider");
        lunch.add("approved_by", approved);
        // insert returns the stored record, and its id is used later to check the original's
        // state.
        int id = master.insert("/master/events", lunch).get("id").getAsInt();

        SessionActivity blocked = ApptScreens.openSession(ApptScreens.calendar(master), 1,
                master.app.getString(R.string.non_working_time_title));
        ApptScreens.chooseDayAndTime(blocked, 2, "15:00", false);
        Screens.menu(blocked, R.id.action_save);
        // Moving adds a second event instead of editing the first, so the store count goes from 1
        // to 2.
        SignedInMaster.waitFor("moved", () -> ApptScreens.events(master).size() == 2);
        SignedInMaster.waitFor("editor closed", blocked::isFinishing);

        // Index 1 is the event added by the move, the seeded one being at index 0.
        JsonObject moved = ApptScreens.events(master).get(1);
        assertEquals("busy", moved.get("kind").getAsString());
        assertEquals(ApptScreens.day(2), moved.get("date").getAsString().substring(0, 10));
        assertEquals(15.0f, moved.get("start_slot").getAsFloat(), 0.001);
        // Only the day and start changed, so the duration of 1.0 and the comment carry over from
        // the seeded event.
        assertEquals(1.0f, moved.get("duration").getAsFloat(), 0.001);
        assertEquals("Обед", moved.get("comment").getAsString());
        assertEquals("canceled", ApptScreens.state(master, id));
    }
}
