package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.bradavel.BradaVelManager;
import app.profile.DashboardFragment;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.fragments.NavigationDrawerFragment;
import testing.MainScreen;
import testing.SignedInMaster;

/** The main screen starts on the dashboard and each drawer item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MainActivity main = StartSupport.launch();
        assertTrue(container(main) instanceof DashboardFragment);

        ListView drawer = ((NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).listView;
        List<String> opened = new ArrayList<>();
        for (int position = 0; position < drawer.getAdapter().getCount(); position++) {
            Thread.sleep(510); // the drawer drops a click within 500 ms of the last one
            while (shadowOf(main).getNextStartedActivity() != null) {
                // screens started before this click
            }
            Fragment before = container(main);
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            Fragment now = container(main);
            String screen = started != null ? String.valueOf(started.getComponent() != null ? started.getComponent().getShortClassName() : started)
                    : now != before || position == 0 ? now.getClass().getSimpleName() : null;
            assertTrue("drawer item " + position + " opened nothing (" + opened + ")", screen != null);
            opened.add(screen);
        }
        assertEquals(opened.toString(), opened.size(), new HashSet<>(opened).size());
        assertTrue(opened.toString(), opened.containsAll(List.of("DbCustomersFragment", "CalendarFragment2",
                "ReportsFragment", "NotificationsFragment", "DbSettingsFragment")));
    }

    /** With no partner offers the drawer lacks that row: an item below it, tapped again, keeps its own title. */
    @Test
    public void reselectedItemBelowAbsentPartnerRowKeepsItsTitle() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        MainActivity main = MainScreen.main(master, "storage");
        MainScreen.drawer(main, R.string.title_stock);
        assertEquals(main.getString(R.string.title_stock), String.valueOf(main.getActionBar().getTitle()));

        Thread.sleep(510); // the drawer drops a click within 500 ms of the last one
        MainScreen.drawer(main, R.string.title_stock);
        main.onWindowFocusChanged(true); // the drawer closes and the screen gets the focus back
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.title_stock), String.valueOf(main.getActionBar().getTitle()));
    }

    /**
     * The free tariff has its account: an unpaid master who leaves the app and comes back once the
     * paid-feature list has arrived meets no paywall on the main screen.
     */
    @Test
    public void unpaidMasterComesBackToTheMainScreenWithoutPaywall() {
        SignedInMaster.create();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = app.get();
        SignedInMaster.waitFor("paid list", () -> !BradaVelManager.isFeatureAllowed(main, "storage"));

        app.pause().stop().restart().start().resume();
        SignedInMaster.waitFor("main screen", () -> true);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("PaidFeatureDialogFragment"));
        assertFalse(main.isFinishing());
    }

    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
