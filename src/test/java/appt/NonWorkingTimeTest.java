package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.SessionActivity;
import testing.SignedInMaster;

/** Job 20: non-working time is blocked in the calendar and removed again. */
@RunWith(RobolectricTestRunner.class)
public class NonWorkingTimeTest {

    @Test
    public void blockedTimeIsCreatedAndRemoved() {
        SignedInMaster master = SignedInMaster.create();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        Intent fromCalendar = new Intent(master.app, SessionActivity.class)
                .putExtra("new", true)
                .putExtra("date", day.getTimeInMillis())
                .putExtra("start_time", 12.0f);
        Activity editor = Robolectric.buildActivity(SessionActivity.class, fromCalendar).setup().get();
        ShadowActivity screen = shadowOf(editor);

        ((Switch) editor.findViewById(R.id.edit_session_switch)).setChecked(true);
        editor.findViewById(R.id.new_session_end_time).performClick();
        Intent endPicker = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(endPicker, Activity.RESULT_OK, new Intent().putExtra("time", 14.0f));
        ((EditText) editor.findViewById(R.id.new_session_comment)).setText("Обед");
        screen.clickMenuItem(R.id.action_save);
        SignedInMaster.waitFor("blocked time saved", () -> !CreateSessionTest.events(master).isEmpty());
        SignedInMaster.waitFor("editor closed", editor::isFinishing);

        List<JsonObject> events = CreateSessionTest.events(master);
        JsonObject busy = events.get(0);
        assertEquals("busy", busy.get("kind").getAsString());
        assertEquals(12.0f, busy.get("start_slot").getAsFloat(), 0.001);
        assertEquals(2.0f, busy.get("duration").getAsFloat(), 0.001);
        assertEquals("Обед", busy.get("comment").getAsString());

        int id = busy.get("id").getAsInt();
        Intent fromCalendarTap = new Intent(master.app, SessionActivity.class)
                .putExtra("edit_non_working", true)
                .putExtra("event_id", id);
        Activity blocked = Robolectric.buildActivity(SessionActivity.class, fromCalendarTap).setup().get();
        blocked.findViewById(R.id.new_session_remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInMaster.waitFor("removed", () -> "canceled".equals(ChangeSessionTest.state(master, id)));
    }
}
