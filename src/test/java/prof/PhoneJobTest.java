package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import ru.eldenex.screens.profile.screens.phone.ChangePhoneActivity;
import testing.SignedInMaster;

/** Job 34: the data screen's phone row: new number, code from the stand-in, number verified. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobTest extends JobTest {

    @Test
    public void newPhoneIsVerifiedWithCode() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = Robolectric.buildActivity(MainProfileDataActivity.class,
                new Intent(master.app, MainProfileDataActivity.class)).setup().get();
        data.findViewById(R.id.your_data_phone).performClick();
        ChangePhoneActivity change = Screens.next(data, ChangePhoneActivity.class);
        SignedInMaster.waitFor("phone step", () -> change.findViewById(R.id.phone_number) != null);
        ((EditText) change.findViewById(R.id.phone_number)).setText("9001112233");
        change.findViewById(R.id.btn_reg_continue).performClick();
        SignedInMaster.waitFor("code sent", () -> master.server.verificationCode(master.masterId) != null
                && change.findViewById(R.id.frag_edittv_code) != null);
        assertTrue(master.server.store.master(master.masterId).get("phone").getAsString().endsWith("9001112233"));

        // four characters confirm at once
        ((EditText) change.findViewById(R.id.frag_edittv_code)).setText(master.server.verificationCode(master.masterId));
        SignedInMaster.waitFor("verified", change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(master.server.store.master(master.masterId).get("is_phone_verified").getAsBoolean());
    }
}
