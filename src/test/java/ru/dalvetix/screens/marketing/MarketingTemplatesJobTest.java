/*
 * Tests the marketing auto-messages through the marketing settings screen against the test server.
 * One test adds a birthday message and checks the saved template. Another checks how the editor
 * sums up more than three picked clients. A third checks that a custom date event whose SMS is
 * switched off loses its queued local rows. The last two check that an unknown placeholder blocks
 * saving and that an unpaid master meets the paywall. openSettings and birthdayEditor walk the
 * screens in a fixed order: settings, the add screen, the birthday row, the editor.
 * customDateEvent seeds the server record that the app later loads, and queuedCustomSms reads the
 * local MarketingNotification table.
 */
package ru.dalvetix.screens.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mkt.MktScreens;
import ru.dalvetix.R;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.MarketingNotification;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.marketing.template_edit.MarketingTemplateEditActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import ru.eldenex.screens.development.ContactGroupSelectionActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Marketing auto-messages: drawer "Clients" → the marketing card → MarketingSettingsActivity,
 * whose "add" is behind the paid "marketing_tools" feature; a birthday message for all clients.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingTemplatesJobTest {

    private static MarketingSettingsActivity openSettings(SignedInMaster master) {
        return MktScreens.card(MktScreens.clientsHub(master, "marketing_tools"), R.id.marketing_settings,
                MarketingSettingsActivity.class);
    }

    /** "Add", the birthday row: the message editor. */
    private static MarketingTemplateEditActivity birthdayEditor(MarketingSettingsActivity settings) {
        // A paid master gets the add screen here. unpaidMasterMeetsPaywall shows the dialog that
        // comes instead.
        settings.findViewById(R.id.add_notification).performClick();
        MarketingNotificationAddActivity add = Screens.next(settings, MarketingNotificationAddActivity.class);
        RecyclerView types = add.findViewById(R.id.list_view);
        // The types list fills after the screen opens, so the test polls until the birthday row
        // exists and then taps its select_click view, not the row itself.
        SignedInMaster.waitFor("message types", () -> MktScreens.row(types, "День рождения") != null);
        MktScreens.row(types, "День рождения").findViewById(R.id.select_click).performClick();
        return Screens.next(add, MarketingTemplateEditActivity.class);
    }

    @Test
    public void addsBirthdayMessage() {
        SignedInMaster master = SignedInMaster.create();
        // The master must be paid, or "add" would stop at the paywall dialog.
        master.server.setPaid(master.masterId, true);
        MarketingTemplateEditActivity editor = birthdayEditor(openSettings(master));

        ((EditText) editor.findViewById(R.id.notification_text)).setText("%{client_name}, с днём рождения!");
        editor.findViewById(R.id.add_clients).performClick();
        // the client picker on "all clients": "select all" hands back the whole list as its group
        ContactGroupSelectionActivity picker = Screens.next(editor, ContactGroupSelectionActivity.class);
        picker.findViewById(R.id.third).performClick();
        // The picker's result must reach the editor before saving, or the template would have no
        // clients.
        Screens.result(editor, picker);
        MktScreens.menu(editor, R.id.action_save);
        SignedInMaster.waitFor("editor closed", editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<JsonObject> saved = master.server.records(master.masterId, "/master/date_event_templates");
        assertEquals(1, saved.size());
        // The saved template wraps the event: its type sits under date_event, and the text and
        // recipients sit in the first notice.
        JsonObject event = saved.get(0).getAsJsonObject("date_event");
        assertEquals("birthday", event.get("type").getAsString());
        JsonObject notice = event.getAsJsonArray("notices").get(0).getAsJsonObject();
        assertEquals("%{client_name}, с днём рождения!", notice.get("template").getAsString());
        // Choosing all clients is stored as the single string "all" in contact_ids, not as a list
        // of ids.
        assertEquals("all", notice.getAsJsonArray("contact_ids").get(0).getAsString());
    }

    /**
     * Clients picked one by one: the editor lists the first three and tells how many more there
     * are ("и ещё 1").
     */
    @Test
    public void pickedClientsBeyondThreeAreCounted() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        // The hub screen is kept so that the client list and, later, the marketing card both open
        // from it.
        MainActivity main = MktScreens.clientsHub(master, "marketing_tools");
        ContactFragmentActivity list = MktScreens.card(main, R.id.customer_groups, ContactFragmentActivity.class);
        String[] names = {"Алла", "Борис", "Вера", "Глеб"};
        for (int i = 0; i < names.length; i++) {
            // Phones run from 9990000020 to 9990000023, so each new client is distinct.
            MktScreens.newClient(master, list, names[i], "999000002" + i);
        }
        list.finish();
        MarketingTemplateEditActivity editor = birthdayEditor(
                MktScreens.card(main, R.id.marketing_settings, MarketingSettingsActivity.class));

        editor.findViewById(R.id.add_clients).performClick();
        ContactGroupSelectionActivity picker = Screens.next(editor, ContactGroupSelectionActivity.class);
        RecyclerView rows = picker.findViewById(R.id.list);
        // Waits for the last name, Глеб, as a sign that the whole list has loaded.
        SignedInMaster.waitFor("clients in the picker", () -> MktScreens.row(rows, names[3]) != null);
        // a long press starts ticking (the picker's rows open the client card until then)
        MktScreens.row(rows, names[0]).performLongClick();
        for (String name : names) {
            MktScreens.row(rows, name).performClick();
        }
        picker.findViewById(R.id.add).performClick();
        Screens.result(editor, picker);

        ListView shown = editor.findViewById(R.id.list);
        TextView more = editor.findViewById(R.id.more_clients);
        // Four picked clients: the editor shows 3 rows, and 4 − 3 = 1 goes into the "more" text.
        assertEquals(3, shown.getAdapter().getCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        // The count is passed to the string resource as the text "1", not as a number.
        assertEquals(editor.getString(R.string.marketing_contact_more, "1"), more.getText().toString());
    }

    /**
     * A custom date event whose SMS another device switched off loses the SMS the app had queued
     * for it (the rows the dispatcher sends when their time comes), as the marketing screen
     * rebuilds its messages.
     */
    @Test
    public void customEventSwitchedOffDropsItsQueuedSms() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject event = customDateEvent(master);
        MainActivity main = MktScreens.clientsHub(master, "marketing_tools");
        MarketingSettingsActivity settings = MktScreens.card(main, R.id.marketing_settings, MarketingSettingsActivity.class);
        // The settings screen loads the server's date events into the local DateEvent table, and
        // the test waits for that.
        SignedInMaster.waitFor("date event loaded", () -> new Select().from(DateEvent.class).executeSingle() != null);
        // shown again: the messages are rebuilt from the loaded event
        settings.finish();
        // Only a screen opened after the load rebuilds the queue, so exactly one custom row is
        // expected: one notice with one duration.
        settings = MktScreens.card(main, R.id.marketing_settings, MarketingSettingsActivity.class);
        assertEquals(1, queuedCustomSms().size());

        // Changes the returned record in place. The wait below shows whether the app has loaded
        // the switched-off SMS.
        event.getAsJsonArray("notices").get(0).getAsJsonObject().getAsJsonObject("channels").addProperty("sms_android", false);
        settings.finish();
        settings = MktScreens.card(main, R.id.marketing_settings, MarketingSettingsActivity.class);
        // Two reopenings are needed: this one loads the changed event, and the one after it
        // rebuilds the queue from it.
        SignedInMaster.waitFor("switched-off event loaded", () -> {
            DateEvent stored = new Select().from(DateEvent.class).executeSingle();
            return !stored.notices.get(0).isSmsEnabled();
        });
        settings.finish();
        MktScreens.card(main, R.id.marketing_settings, MarketingSettingsActivity.class);

        assertTrue(queuedCustomSms().isEmpty());
    }

    /** A custom date event with an SMS to all clients at 10:00 in a month, entered on another device. */
    private static JsonObject customDateEvent(SignedInMaster master) {
        JsonObject channels = new JsonObject();
        channels.addProperty("sms_android", true);
        JsonObject duration = new JsonObject();
        // Durations are ISO-8601: an interval of PT0S is the event day itself, and PT10H places
        // the message at 10:00.
        duration.addProperty("interval", "PT0S");
        duration.addProperty("at", "PT10H");
        JsonArray durations = new JsonArray();
        durations.add(duration);
        JsonArray everyone = new JsonArray();
        everyone.add("all");
        JsonObject notice = new JsonObject();
        notice.addProperty("app_id", "501");
        notice.addProperty("name", "В день события");
        notice.addProperty("template", "%{client_name}, ждём вас!");
        notice.addProperty("active", true);
        notice.add("channels", channels);
        notice.add("durations", durations);
        notice.add("contact_ids", everyone);
        JsonArray notices = new JsonArray();
        notices.add(notice);
        // Starts one month from today, so the queued SMS is still in the future when the test
        // checks the queue.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        JsonObject recurrence = new JsonObject();
        recurrence.addProperty("starts", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
        JsonObject event = new JsonObject();
        event.addProperty("name", "Открытие салона");
        event.addProperty("type", "custom");
        event.addProperty("active", true);
        event.add("recurrence", recurrence);
        event.add("notices", notices);
        // Returns the record as the test server stored it, with its id.
        return master.insert("/master/date_events", event);
    }

    private static List<MarketingNotification> queuedCustomSms() {
        // Custom events are queued with Type "custom", which keeps birthday rows out of this
        // count.
        return new Select().from(MarketingNotification.class).where("Type = ?", "custom").execute();
    }

    /** A text with an unknown placeholder is refused with the renderer's message; nothing is saved. */
    @Test
    public void wrongPlaceholderIsRefused() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MarketingTemplateEditActivity editor = birthdayEditor(openSettings(master));

        ((EditText) editor.findViewById(R.id.notification_text)).setText("%{unknown}");
        MktScreens.menu(editor, R.id.action_save);

        // The editor stays open and the server has no template, so the save never went through.
        assertFalse(editor.isFinishing());
        assertTrue(master.server.records(master.masterId, "/master/date_event_templates").isEmpty());
    }

    /** An unpaid master gets the paid-feature dialog; the add screen does not open. */
    @Test
    public void unpaidMasterMeetsPaywall() {
        // No setPaid call here, so the master stays unpaid.
        SignedInMaster master = SignedInMaster.create();
        MarketingSettingsActivity settings = openSettings(master);
        settings.findViewById(R.id.add_notification).performClick();
        // Waits for the dialog before checking that the add screen was not started.
        SignedInMaster.waitFor("paywall", () -> MktScreens.dialog(settings) != null);

        assertNotNull(MktScreens.dialog(settings));
        MktScreens.assertNotStarted(settings, MarketingNotificationAddActivity.class);
    }
}
