/*
 * Walks the phone change from the data screen. The test enters a number and continues, then waits
 * until the server has a verification code and the code step is shown. The number is already
 * stored at that point. Typing that code must finish the screen with RESULT_OK, mark the master
 * verified and, once the result is handed back, show the number in the data screen's phone row.
 */
package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.R;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import ru.eldenex.screens.profile.screens.phone.ChangePhoneActivity;
import testing.SignedInMaster;

/** Dashboard → profile → "data" → the phone row: new number, code from the stand-in, number verified. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobTest {

    @Test
    public void newPhoneIsVerifiedWithCode() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = ProfScreens.data(master);
        data.findViewById(R.id.your_data_phone).performClick();
        ChangePhoneActivity change = Screens.next(data, ChangePhoneActivity.class);
        // The phone step appears asynchronously, so wait for its field before typing.
        SignedInMaster.waitFor("phone step", () -> change.findViewById(R.id.phone_number) != null);
        ((EditText) change.findViewById(R.id.phone_number)).setText("9001112233");
        change.findViewById(R.id.btn_reg_continue).performClick();
        // Both conditions are needed: the code must exist on the server and the code field must be
        // on screen to type it.
        SignedInMaster.waitFor("code sent", () -> master.server.verificationCode(master.masterId) != null
                && change.findViewById(R.id.frag_edittv_code) != null);
        // Ten digits are typed with no country code; endsWith accepts any prefix the stored number
        // carries.
        assertTrue(master.server.store.master(master.masterId).get("phone").getAsString().endsWith("9001112233"));

        // four characters confirm at once
        ((EditText) change.findViewById(R.id.frag_edittv_code)).setText(master.server.verificationCode(master.masterId));
        // Setting the code text alone, with no confirm tap, is what finishes the screen.
        SignedInMaster.waitFor("verified", change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertTrue(master.server.store.master(master.masterId).get("is_phone_verified").getAsBoolean());
        Screens.result(data, change);
        String shown = ((TextView) data.findViewById(R.id.your_data_phone)).getText().toString();
        // replaceAll with "\D" drops every non-digit, so spaces, brackets or dashes in the
        // displayed number do not affect the check.
        assertTrue(shown, shown.replaceAll("\\D", "").endsWith("9001112233"));
    }
}
