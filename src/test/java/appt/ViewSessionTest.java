package appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.SessionActivity;
import testing.Screens;
import testing.SignedInMaster;

/** Job 17: a tap on a session in the calendar's day list opens its card with the stored session. */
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
        assertEquals(1, services.getChildCount());
        assertTrue(Screens.texts(services).toString(), Screens.texts(services).contains("Стрижка"));
        String sum = ((TextView) card.findViewById(R.id.view_session_sum)).getText().toString().replaceAll("\\D", "");
        assertTrue(sum, sum.startsWith("1500"));
        assertEquals(card.getString(R.string.session_state_accepted),
                ((TextView) card.findViewById(R.id.view_session_state)).getText().toString());
        List<String> buttons = Screens.texts(card.findViewById(R.id.view_session_state_buttons_block));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_change)));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_cancel)));
        assertTrue(buttons.toString(), buttons.contains(card.getString(R.string.view_session_retry)));
    }

    /** The card of the client's session, days ahead, opened from the calendar and shown once loaded. */
    static SessionActivity shownCard(SignedInMaster master, int daysAhead, String client) {
        SessionActivity card = ApptScreens.openSession(ApptScreens.calendar(master), daysAhead, client);
        SignedInMaster.waitFor("card shown", () -> {
            TextView name = card.findViewById(R.id.view_session_client_name);
            return name != null && name.getText().length() > 0;
        });
        return card;
    }
}
