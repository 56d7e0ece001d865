/*
 * Opens the online booking settings from the main screen's settings drawer and flips the booking
 * switch twice. While the master is unpaid, the click only brings up the paid-feature dialog and
 * leaves the switch and the server's is_web_ordering off. After the fake server marks the master
 * paid, the same click stores is_web_ordering as true and refreshes the current master, and the
 * switch stays checked.
 */
package sched;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The settings hub's online booking card; the booking switch is a paid feature: an
 * unpaid master meets the offer, a paid one turns booking on.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineBookingSettingsTest {

    @Test
    public void paidMasterTurnsOnlineBookingOn() {
        SignedInMaster master = SignedInMaster.create();
        MainActivity main = MainScreen.main(master, "online_ordering");
        SchedMaster.settings(main).getBinding().onlineCard.performClick();
        DBWebOrderingSettingsActivity settings = Screens.next(main, DBWebOrderingSettingsActivity.class);
        CompoundButton toggle = settings.findViewById(R.id.ordering_switch);
        // The first click is made only once the bound switch reads off.
        SignedInMaster.waitFor("screen bound", () -> !toggle.isChecked());

        toggle.performClick();
        SignedInMaster.waitFor("paid feature offer", () -> settings.getSupportFragmentManager()
                .findFragmentByTag("PaidFeatureDialogFragment") != null);
        // A refused click must leave the switch unchecked, not show booking as on while the server
        // has it off.
        assertFalse(toggle.isChecked());
        // has() guards get(), which returns null for a key the server never wrote, so an absent
        // key counts as booking off.
        assertFalse(master.server.master(master.masterId).has("is_web_ordering")
                && master.server.master(master.masterId).get("is_web_ordering").getAsBoolean());

        // The master pays (on the site); the switch asks the server again.
        master.server.setPaid(master.masterId, true);
        toggle.performClick();
        SignedInMaster.waitFor("booking on", () -> master.server.master(master.masterId).has("is_web_ordering")
                && master.server.master(master.masterId).get("is_web_ordering").getAsBoolean());
        SignedInMaster.waitFor("master updated", () -> GlobalData.getInstance().getCurrentMaster().isWebOrdering());
        // The checked state is asserted last, once both the server and the cached master report
        // booking on.
        assertTrue(toggle.isChecked());
    }
}
