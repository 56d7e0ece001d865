/*
 * Exercises the launcher's main screen against the test server. Each test creates a signed-in
 * master, seeds or changes the server store, and opens the dashboard or a drawer item. It then
 * polls with SignedInMaster.waitFor, because screen loads finish asynchronously, and Screens.next
 * picks up the activity a click started. The night-greeting test shifts the JVM's default time
 * zone and restores it in a finally block. The booking helper builds waiting event records for the
 * dashboard's new tab.
 */
package home;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.profile.DashboardFragment;
import backend.HomeRoutes;
import prof.ProfScreens;
import ru.dalvetix.R;
import ru.dalvetix.screens.FAQActivity;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.screens.chat.ChatActivity;
import ru.eldenex.screens.chatnote.switching.ChatNoteSwitchActivity;
import testing.MainScreen;
import testing.SignedInMaster;

/** From the launcher's MainActivity: the dashboard (the start screen), its chat button, the drawer's help, the support chat. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Test
    public void dashboardGreetsMaster() {
        SignedInMaster master = SignedInMaster.create();
        // The name is written into the stored master before the dashboard loads it.
        master.server.store.master(master.masterId).addProperty("first_name", "Вера");
        MainActivity main = ProfScreens.dashboard(master);
        TextView name = main.findViewById(R.id.db_name);
        SignedInMaster.waitFor("dashboard name", () -> name != null && name.getText().toString().contains("Вера"));
        // Only a non-empty greeting is required here, since its text depends on the hour.
        assertTrue(((TextView) main.findViewById(R.id.db_greetings)).getText().length() > 0);
    }

    /** On a device whose clock shows 02:30 the dashboard wishes a good night. */
    @Test
    public void dashboardGreetsAtNight() {
        // The default zone is JVM-wide, so it is saved here and put back in the finally block for
        // the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        // the zone in which it is half past two now, whatever the machine's clock says
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Computes the minutes to add to the current UTC time to reach 02:30 (150 minutes), folded
        // into 0..1439. For example, at 10:00 UTC, 150 - 600 = -450, which folds to 990.
        int minutes = ((150 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
        // Offsets past twelve hours are taken the other way round, keeping the result within
        // -720..720. Here 990 becomes -450, that is GMT-07:30, where 10:00 UTC is 02:30.
        minutes = minutes > 720 ? minutes - 1440 : minutes;
        // the sign written apart: an offset of less than an hour west (-0:45) has 0 whole hours
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        try {
            // The master and dashboard are created only after the zone is set, so the greeting
            // reads the shifted clock.
            SignedInMaster master = SignedInMaster.create();
            MainActivity main = ProfScreens.dashboard(master);
            TextView greeting = main.findViewById(R.id.db_greetings);
            assertEquals(main.getString(R.string.dash_good_night), greeting.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Two online bookings of the same day, both waiting for the master: the "new" tab shows both. */
    @Test
    public void dashboardListsBothNewSessionsOfOneDay() {
        SignedInMaster master = SignedInMaster.create();
        booking(master, "Ольга", 10f);
        booking(master, "Мария", 14f);
        // the launcher's main screen once its start loads have come (its income card reads "report_income")
        MainActivity main = ProfScreens.closeHint(MainScreen.main(master, "report_income"));
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The adapter's list fills asynchronously, so the count is read only once it holds items,
        // and both bookings are then expected.
        SignedInMaster.waitFor("new sessions", () -> dashboard.eventsAdapter.differ.size() > 0);
        assertEquals(2, dashboard.eventsAdapter.getItemCount());
    }

    /** An online booking of a new client for tomorrow, waiting for the master's answer (as the stand-in holds it). */
    static void booking(SignedInMaster master, String client, float start) {
        JsonObject contact = new JsonObject();
        contact.addProperty("name", client);
        contact.addProperty("owner_id", master.masterId);
        JsonObject event = new JsonObject();
        event.addProperty("kind", "event");
        event.addProperty("master_id", master.masterId);
        // The contact is inserted first so the event can refer to the id the store assigned.
        event.addProperty("contact_id", master.insert("/master/contacts", contact).get("id").getAsInt());
        // Both events take tomorrow from the same device calendar, so they fall on one day.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        event.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()));
        // Slots are hours as floats, and end_slot is the start plus the one-hour duration; for
        // example, 10 gives 11.
        event.addProperty("start_slot", start);
        event.addProperty("duration", 1f);
        event.addProperty("end_slot", start + 1f);
        // A waiting state approved only by the consumer marks the booking as still awaiting the
        // master.
        event.addProperty("state", "waiting");
        event.addProperty("thanks_to_moiprofi", true);
        JsonArray approved = new JsonArray();
        approved.add("consumer");
        event.add("approved_by", approved);
        master.insert("/master/events", event);
    }

    @Test
    public void dashboardChatButtonOpensSwitcherWithConversations() {
        SignedInMaster master = SignedInMaster.create();
        // Seeds an incoming support message so the switcher has a conversation to list.
        HomeRoutes.receive(master.server, master.masterId, "s_support", "Добрый день! Чем помочь?");
        MainActivity main = ProfScreens.dashboard(master);
        // The chat button can be clicked only once the dashboard view has been built.
        SignedInMaster.waitFor("dashboard", () -> main.findViewById(R.id.db_chat) != null);
        main.findViewById(R.id.db_chat).performClick();
        ChatNoteSwitchActivity switcher = Screens.next(main, ChatNoteSwitchActivity.class);
        SignedInMaster.waitFor("conversation listed", () -> Screens.texts(switcher).stream()
                .anyMatch(t -> t.contains("Добрый день! Чем помочь?")));
    }

    @Test
    public void helpOpensFaqAndPages() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.dashboard(master);
        MainScreen.drawer(main, R.string.title_help);
        main.findViewById(R.id.help_faq).performClick();
        WebViewActivity page = Screens.next(main, WebViewActivity.class);
        // The FAQ item opens a web page, and its URL is read from the WebView shadow.
        assertEquals("https://app.example/faq", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        main.findViewById(R.id.our_faq).performClick();
        FAQActivity faq = Screens.next(main, FAQActivity.class);
        // More than one text shows that the FAQ screen rendered its entries; the text list is
        // printed on failure.
        assertTrue(Screens.texts(faq).toString(), Screens.texts(faq).size() > 1);
    }

    @Test
    public void supportChatSendsMessage() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.dashboard(master);
        MainScreen.drawer(main, R.string.title_help);
        main.findViewById(R.id.contact_us).performClick();
        ChatActivity chat = Screens.next(main, ChatActivity.class);
        ((EditText) chat.findViewById(R.id.message_input)).setText("Здравствуйте, вопрос");
        chat.findViewById(R.id.message_send).performClick();
        // The test succeeds only once the message has reached the server's conversation messages,
        // not merely the chat view.
        SignedInMaster.waitFor("message stored", () -> master.server.records(master.masterId, "/master/conversations/messages")
                .stream().anyMatch(m -> m.toString().contains("Здравствуйте, вопрос")));
    }

    /** The master reads all notifications and leaves the list before the server has answered. */
    @Test
    public void leavingNotificationsBeforeReadAllAnswers() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = ProfScreens.dashboard(master);
        app.clicks.NotificationsFragment shown = (app.clicks.NotificationsFragment) MainScreen.drawer(main, R.string.title_notifications);
        SignedInMaster.waitFor("list", () -> shown.listFragment != null && shown.listFragment.getView() != null);
        // markAllAsRead asks for confirmation, and its positive button sends the request.
        shown.listFragment.markAllAsRead();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // commitNow removes the fragment at once, before the server's answer can be handled.
        main.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        // The poll serves as a 1.5 second wait, so the late answer arrives after the fragment is
        // gone; the test passes as long as that throws nothing.
        long end = System.currentTimeMillis() + 1500;
        SignedInMaster.waitFor("the answer", () -> System.currentTimeMillis() > end);
    }
}
