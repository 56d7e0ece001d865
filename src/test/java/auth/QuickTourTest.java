package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.screens.QuickTourFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;
import testing.SignedInMaster;

/**
 * Job 10: the main screen opened after the registration ("quick_tour") shows the tour bar over the
 * calendar; "next" marks the page shown and moves the tour on to the clients.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTourTest {

    @Test
    public void tourBarOverCalendarLeadsToClients() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        Intent intent = new Intent(master.app, MainActivity.class).putExtra("quick_tour", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = ((NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).listView;
        Thread.sleep(510); // the drawer drops a click within 500 ms of the last one
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        QuickTourFragment tour = (QuickTourFragment) main.getSupportFragmentManager().findFragmentByTag("tag_fragment_quick");
        assertEquals(QuickTourFragment.TourPage.FRAGMENT_CALENDAR, tour.tourPage);
        assertTrue(((TextView) tour.getView().findViewById(R.id.quick_tour_title)).getText().length() > 0);
        tour.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(QuickTourFragment.isShown(main, QuickTourFragment.TourPage.FRAGMENT_CALENDAR));
        Fragment next = main.getSupportFragmentManager().findFragmentByTag("tag_fragment_quick");
        assertEquals(QuickTourFragment.TourPage.FRAGMENT_CLIENTS, ((QuickTourFragment) next).tourPage);
    }
}
