/*
 * Exercises the profile data screen reached through ProfScreens.data: the name edit, the refusal
 * of a blank last name, the password change, the refusal of unequal new passwords, and the
 * currency picker across an activity recreation. Each test starts from a fresh SignedInMaster.
 * Results are read from that master's record in the server store through text(), from the session
 * key, or from the latest toast. Only the name test hands the sub-screen's result back to the data
 * screen with Screens.result before checking the row it refreshes.
 */
package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.R;
import ru.eldenex.screens.profile.screens.MainProfileDataActivity;
import ru.eldenex.screens.profile.screens.PersonalDataActivity;
import ru.eldenex.screens.profile.screens.password.ChangePasswordDBActivity;
import testing.SignedInMaster;

/** Personal data (the name) and the password change: dashboard → profile → "data" row → its rows. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataJobTest {

    @Test
    public void nameEditReachesServer() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = ProfScreens.data(master);
        data.findViewById(R.id.your_data_name).performClick();
        PersonalDataActivity edit = Screens.next(data, PersonalDataActivity.class);
        ((EditText) edit.findViewById(R.id.first_name)).setText("Ирина");
        ((EditText) edit.findViewById(R.id.last_name)).setText("Лебедева");
        // actionButton is the edit screen's save action, reached as a field of the activity.
        edit.actionButton.performClick();
        // Saving is asynchronous, so wait until the first name reaches the store; the last name is
        // asserted once the first has arrived.
        SignedInMaster.waitFor("name saved", () -> "Ирина".equals(text(master, "first_name")));
        assertEquals("Лебедева", text(master, "last_name"));
        // back on the data screen, its name row shows the new name
        Screens.result(data, edit);
        // After the result reaches the data screen, its name row is read again; contains rather
        // than equals keeps the check true whatever else the row shows around the first name.
        String shown = ((TextView) data.findViewById(R.id.your_data_name)).getText().toString();
        assertTrue(shown, shown.contains("Ирина"));
    }

    @Test
    public void emptyLastNameIsNotSent() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = ProfScreens.data(master);
        data.findViewById(R.id.your_data_name).performClick();
        PersonalDataActivity edit = Screens.next(data, PersonalDataActivity.class);
        ((EditText) edit.findViewById(R.id.first_name)).setText("Ирина");
        ((EditText) edit.findViewById(R.id.last_name)).setText(" ");
        // A last name of a single space is refused as empty: the empty-field toast is shown and no
        // save goes out.
        edit.actionButton.performClick();
        SignedInMaster.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(edit.getString(R.string.registration_toast_text_empty), ShadowToast.getTextOfLatestToast());
        // The first name still holds the value the fresh master started with, which shows the edit
        // was not sent.
        assertEquals("Анна", text(master, "first_name"));
    }

    @Test
    public void passwordChangeGivesNewSession() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = ProfScreens.data(master);
        data.findViewById(R.id.your_data_change_password).performClick();
        ChangePasswordDBActivity change = Screens.next(data, ChangePasswordDBActivity.class);
        // The key is read before the change so that a different key afterwards shows a new session
        // was issued.
        String oldKey = SalonRepository.getInstance().getSessionKey();
        ((EditText) change.findViewById(R.id.change_password_old_password)).setText("secret1");
        ((EditText) change.findViewById(R.id.change_password_new_password)).setText("secret2");
        ((EditText) change.findViewById(R.id.change_password_new_password_again)).setText("secret2");
        change.findViewById(R.id.confirm).performClick();
        // The screen closing is the success signal; the new key and the success toast are checked
        // only after it.
        SignedInMaster.waitFor("password changed", change::isFinishing);
        assertNotEquals(oldKey, SalonRepository.getInstance().getSessionKey());
        assertEquals(change.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void differentNewPasswordsAreNotSent() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = ProfScreens.data(master);
        data.findViewById(R.id.your_data_change_password).performClick();
        ChangePasswordDBActivity change = Screens.next(data, ChangePasswordDBActivity.class);
        ((EditText) change.findViewById(R.id.change_password_old_password)).setText("secret1");
        ((EditText) change.findViewById(R.id.change_password_new_password)).setText("secret2");
        ((EditText) change.findViewById(R.id.change_password_new_password_again)).setText("secret3");
        change.findViewById(R.id.confirm).performClick();
        // The mismatch is caught on the spot, with no wait: the toast exists right after the click
        // and the screen stays open.
        assertEquals(change.getString(R.string.change_password_toast_passwords_not_equal), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    /** The currency picker, open while the screen is turned, keeps its currencies; OK saves another one chosen. */
    @Test
    public void currencyPickerSurvivesTurn() {
        SignedInMaster master = SignedInMaster.create();
        MainProfileDataActivity data = ProfScreens.data(master);
        data.findViewById(R.id.your_data_currency).performClick();
        // The picker is a fragment tagged "currency"; it must be added before recreate so the
        // fragment manager has it to restore.
        SignedInMaster.waitFor("picker", () -> data.getSupportFragmentManager().findFragmentByTag("currency") != null);
        // recreate rebuilds the activity as a configuration change such as a turn does.
        data.recreate();
        // The shadow's "controller" field, read by reflection, holds the controller whose get()
        // returns the rebuilt activity.
        ActivityController<MainProfileDataActivity> controller = ReflectionHelpers.getField(shadowOf(data), "controller");
        // Wait until the controller hands out a new instance, not the original data screen.
        SignedInMaster.waitFor("turned", () -> controller.get() != data);
        MainProfileDataActivity turned = controller.get();
        // The picker comes back in the new activity under the same tag.
        DialogFragment picker = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("currency");
        SignedInMaster.waitFor("picker shown", () -> picker.getView() != null);
        ViewGroup rows = picker.getView().findViewById(R.id.currency_list);
        assertTrue("currencies listed", rows.getChildCount() > 1);
        // Row 1, the second listed currency, is picked; the wait below expects the stored currency
        // id to move away from 1.
        rows.getChildAt(1).performClick();
        picker.getView().findViewById(R.id.currency_ok).performClick();
        SignedInMaster.waitFor("currency saved", () -> master.server.store.master(master.masterId)
                .getAsJsonObject("currency").get("id").getAsInt() != 1);
    }

    /**
     * Returns the master's field as a string, or null when the field is absent or JSON null, so
     * callers compare it without throwing.
     */
    static String text(SignedInMaster master, String field) {
        com.google.gson.JsonElement value = master.server.store.master(master.masterId).get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
