/*
 * Runs a new master's registration to its end and checks the quick tour on the main screen that
 * follows. A master with a unique email, built from System.nanoTime, is added on the server, and
 * RegistrationFinishTest.finishRegistration completes the wizard. The started main screen must
 * carry the quick_tour extra. After the calendar is opened from the drawer, the tagged tour
 * fragment shows its calendar page. Pressing next and idling the main looper marks that page shown
 * and puts the clients page under the same tag.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screens.QuickTourFragment;
import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import start.StartSupport;
import testing.MainScreen;
import testing.Screens;

/**
 * The main screen that the finished registration opens ("quick_tour") shows the tour bar over the calendar;
 * "next" marks the page shown and moves the tour on to the clients.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTourTest {

    @Test
    public void tourBarOverCalendarLeadsToClients() {
        BackendServer server = StartSupport.signedOut();
        int id = server.addMaster("tour" + System.nanoTime() + "@example.org", "secret1");
        RegistrationFlowActivity wizard = RegistrationFinishTest.finishRegistration(server, id, "Маникюр");
        MainActivity main = Screens.next(wizard, MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("quick_tour", false));
        MainScreen.drawer(main, R.string.title_calendar);

        QuickTourFragment tour = (QuickTourFragment) main.getSupportFragmentManager().findFragmentByTag("tag_fragment_quick");
        assertEquals(QuickTourFragment.TourPage.FRAGMENT_CALENDAR, tour.tourPage);
        assertTrue(((TextView) tour.getView().findViewById(R.id.quick_tour_title)).getText().length() > 0);
        tour.nextButton.performClick();
        // Idling runs the work posted by the click, so the page is marked and the fragment swapped
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(QuickTourFragment.isShown(main, QuickTourFragment.TourPage.FRAGMENT_CALENDAR));
        // Looked up again by tag, since the clients page is held under the same tag.
        Fragment next = main.getSupportFragmentManager().findFragmentByTag("tag_fragment_quick");
        assertEquals(QuickTourFragment.TourPage.FRAGMENT_CLIENTS, ((QuickTourFragment) next).tourPage);
    }
}
