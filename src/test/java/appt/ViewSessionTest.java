/*
 * Opens a stored session's card from the calendar and checks its client, service, sum, state and
 * action buttons. It also checks that accepting one of two online bookings takes that booking off
 * the dashboard's list of new bookings while the other stays. Sessions and bookings are seeded
 * through ApptScreens with day offsets counted from today. shownCard opens a card and waits until
 * it has loaded, and RepeatSessionTest uses it too. dashboardTexts lays the dashboard list out so
 * its texts can be read.
 */
package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/** A tap on a session in the calendar's day list opens its card with the stored session. */
@RunWith(RobolectricTestRunner.class)
public class ViewSessionTest {

    @Test
    public void cardShowsClientServicesSumAndActions() {
        SignedInMaster master = SignedInMaster.create();
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        int client = ApptScreens.client(master, "Ольга", "+79001234567");
        ApptScreens.session(master, client, haircut, 3, 12.0f, "accepted");

        SessionActivity card = shownCard(master, 3, "Ольга");
        assertEquals("Ольга", ((TextView) card.findViewById(R.id.view_session_client_name)).getText().toString());
        ViewGroup services = card.findViewById(R.id.view_session_services_container);
        // One service was booked, so the container must hold exactly one child.
        assertEquals(1, services.getChildCount());
        assertTrue(Screens.texts(services).toString(), Screens.texts(services).contains("Стрижка"));
        // Non-digits are stripped so currency signs and spacing don't matter: "1 500 ₽" becomes
        // "1500". startsWith still accepts any digits that follow, as in "1500.00" becoming
        // "150000".
        String sum = ((TextView) card.findViewById(R.id.view_session_sum)).getText().toString().replaceAll("\\D", "");
        assertTrue(sum, sum.startsWith("1500"));
        assertEquals(card.getString(R.string.session_state_accepted),
                ((TextView) card.findViewById(R.id.view_session_state)).getText().toString());
        List<String> buttons = Screens.texts(card.findViewById(R.id.view_session_state_buttons_block));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_change)));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_cancel)));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_retry)));
    }

    @Test
    public void acceptedBookingLeavesTheDashboardsNewList() {
        SignedInMaster master = SignedInMaster.create();
        int haircut = ApptScreens.service(master, "Стрижка", 1500, 1.5f);
        // bookings on the Monday two weeks on and the day after, which the dashboard loads with the
        // weeks ahead
        Calendar monday = Calendar.getInstance();
        // The loop steps back to this week's Monday and lowers the offset in step. On a Wednesday
        // it takes two steps, giving 12, the Monday two weeks on. On a Monday it doesn't run, and
        // the offset stays 14.
        int daysAhead = 14;
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            monday.add(Calendar.DAY_OF_MONTH, -1);
            daysAhead--;
        }
        // Only the first booking's id is kept; it is the one accepted. The second falls a day
        // later.
        int eventId = ApptScreens.onlineBooking(master, ApptScreens.client(master, "Ольга", "+79001234567"), haircut, daysAhead);
        ApptScreens.onlineBooking(master, ApptScreens.client(master, "Ирина", "+79007654321"), haircut, daysAhead + 1);

        MainActivity main = MainScreen.main(master, "repeat_event");
        // Both names must be on the dashboard first, so that Ольга's absence later comes from the
        // accept and not from a list that hadn't loaded.
        SignedInMaster.waitFor("bookings on the dashboard", () -> dashboardTexts(main).containsAll(List.of("Ольга", "Ирина")));
        SessionActivity card = ApptScreens.openSession(ApptScreens.calendar(main), daysAhead, "Ольга");
        ApptScreens.tap(card, card.getString(R.string.view_session_accept));
        SignedInMaster.waitFor("accepted", () -> "accepted".equals(ApptScreens.state(master, eventId)));
        card.onBackPressed();
        // Reopening the dashboard from the drawer is what makes it show its list again after the
        // card closes.
        MainScreen.drawer(main, R.string.dashboard_title);
        // The test waits until the remaining booking is back, then checks that the accepted one is
        // gone.
        SignedInMaster.waitFor("dashboard", () -> dashboardTexts(main).contains("Ирина"));
        assertFalse(dashboardTexts(main).toString(), dashboardTexts(main).contains("Ольга"));
    }

    /** The texts of the dashboard's list of new bookings, as laid out on screen. */
    static List<String> dashboardTexts(MainActivity main) {
        View list = main.findViewById(R.id.events);
        // Returning an empty list when the view isn't present lets waitFor keep polling.
        if (list == null) {
            return List.of();
        }
        // The list is measured and laid out at a fixed 1080×600 px so that rows built during
        // layout exist before their texts are collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return Screens.texts(list);
    }

    /** The card of the client's session, days ahead, opened from the calendar and shown once loaded. */
    static SessionActivity shownCard(SignedInMaster master, int daysAhead, String client) {
        SessionActivity card = ApptScreens.openSession(ApptScreens.calendar(master), daysAhead, client);
        // The client name being filled in is taken as the card having loaded the session.
        SignedInMaster.waitFor("card shown", () -> {
            TextView name = card.findViewById(R.id.view_session_client_name);
            return name != null && name.getText().length() > 0;
        });
        return card;
    }
}
