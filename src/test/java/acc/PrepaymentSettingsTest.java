package acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * A master taking prepayments without a card is warned on start; "Add" opens the
 * prepayment settings, where who pays in advance and how much is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaymentSettingsTest {

    @Test
    public void warningOpensSettingsAndChoiceIsSaved() {
        SignedInMaster master = SignedInMaster.create();
        AccScreens.prepaymentForAll(master, 30);
        // the first start loads the master's settings; the next start warns
        AccScreens.prepaymentEnabled(master);
        MainActivity main = AccScreens.main(master);
        AlertDialog warning = AccScreens.dialog(main.getString(R.string.prepayment_card_not_added));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PrepaymentSettingsActivity screen = Screens.next(main, PrepaymentSettingsActivity.class);
        assertTrue(screen.prepaymentSwitch.isChecked());
        assertTrue(screen.all.isChecked());
        screen.findViewById(R.id.option_new_layout).performClick();
        screen.seekBar.setProgress(45);
        shadowOf(screen.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.seekBar);
        SignedInMaster.waitFor("saved", () -> AccScreens.record(master).getAsJsonObject("prepayment").has("new")
                && AccScreens.record(master).getAsJsonObject("prepayment").getAsJsonObject("new").get("accept").getAsBoolean());
        assertTrue(screen._new.isChecked());
        assertEquals(45, AccScreens.record(master).getAsJsonObject("prepayment").getAsJsonObject("new").get("percents").getAsInt());
        assertEquals(false, AccScreens.record(master).getAsJsonObject("prepayment").getAsJsonObject("all").get("accept").getAsBoolean());
        // the whole request is stored, with the group never set (own) as the app sends it
        assertEquals(0, AccScreens.record(master).getAsJsonObject("prepayment").getAsJsonObject("own").get("percents").getAsInt());
        // a second drag saves too (the group never set is sent with 0 again)
        screen.seekBar.setProgress(50);
        shadowOf(screen.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(screen.seekBar);
        SignedInMaster.waitFor("saved again", () -> AccScreens.record(master).getAsJsonObject("prepayment")
                .getAsJsonObject("new").get("percents").getAsInt() == 50);
    }
}
