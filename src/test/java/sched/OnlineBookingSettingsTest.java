package sched;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.eldenex.screens.settings.online_order.DBWebOrderingSettingsActivity;
import testing.SignedInMaster;

/** Job 48: the online booking switch (a paid feature) turns booking on for the master. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBookingSettingsTest {

    @Test
    public void paidMasterTurnsOnlineBookingOn() {
        SignedInMaster master = SchedMaster.create();
        master.server.setPaid(master.masterId, true);
        DBWebOrderingSettingsActivity settings = Robolectric.buildActivity(DBWebOrderingSettingsActivity.class,
                new Intent(master.app, DBWebOrderingSettingsActivity.class)).setup().get();
        CompoundButton toggle = settings.findViewById(R.id.ordering_switch);
        SignedInMaster.waitFor("screen bound", () -> !toggle.isChecked());
        toggle.performClick();
        SignedInMaster.waitFor("booking on", () -> master.server.master(master.masterId).has("is_web_ordering")
                && master.server.master(master.masterId).get("is_web_ordering").getAsBoolean());
        SignedInMaster.waitFor("master updated", () -> GlobalData.getInstance().getCurrentMaster().isWebOrdering());
        assertTrue(toggle.isChecked());
    }
}
