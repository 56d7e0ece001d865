package ru.dalvetix.screens.smsspam.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import companion.SmsAutomatorStandIn;
import companion.SmsModuleStandIn;
import ru.dalvetix.R;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.eldenex.screens.development.ContactGroupSelectionActivity;
import testing.MktSession;

/**
 * Job 55, mass SMS dispatch: the list, a new dispatch, the recipients, the confirmation and the
 * sending through the phone's SMS app (the companion automator) or the SMS module.
 */
@RunWith(RobolectricTestRunner.class)
public class BravaZaJobTest {

    @After
    public void forgetPaidList() {
        MktSession.forgetPaidList();
    }

    /** Opens the editor from the list's add item and fills name and text. */
    private static BravaZaEditActivity newDispatch(String name, String text) {
        BravaZaListActivity list = MktSession.open(BravaZaListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BravaZaListActivity.class));
        shadowOf(list).clickMenuItem(R.id.action_add_dispatch);
        BravaZaEditActivity editor = MktSession.follow(list, BravaZaEditActivity.class);
        ((EditText) editor.findViewById(R.id.edit_service_name)).setText(name);
        ((EditText) editor.findViewById(R.id.notification_text)).setText(text);
        return editor;
    }

    /** "Send": the dispatch is saved, the client picker answers with the chosen ids, the confirmation opens. */
    private static BravaZaConfirmActivity chooseRecipients(BravaZaEditActivity editor, ArrayList<Integer> ids) {
        editor.findViewById(R.id.sms_send).performClick();
        MktSession.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ContactGroupSelectionActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS", ids));
        return MktSession.follow(editor, BravaZaConfirmActivity.class);
    }

    @Test
    public void sendsThroughSmsApp() {
        MktSession session = MktSession.signIn(false);
        SmsAutomatorStandIn automator = SmsAutomatorStandIn.install(session.app);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(session.addClient("Анна", "+79990000001").get("id").getAsInt());
        ids.add(session.addClient("Борис", "+79990000002").get("id").getAsInt());
        session.syncContacts();

        BravaZaEditActivity editor = newDispatch("Весна", "Скидка 10% до пятницы");
        BravaZaConfirmActivity confirm = chooseRecipients(editor, ids);
        List<JsonObject> saved = session.server.records(session.masterId, "/master/sms_distribution_templates");
        assertEquals(1, saved.size());
        int dispatchId = saved.get(0).get("id").getAsInt();

        confirm.findViewById(R.id.sms_send).performClick();
        MktSession.waitFor(() -> automator.messagesFor("dispatch@" + dispatchId + "_").size() == 2);

        for (SmsAutomatorStandIn.Message message : automator.messagesFor("dispatch@" + dispatchId + "_")) {
            assertEquals("Скидка 10% до пятницы", message.text);
        }
        BravaZaInProgress progress = new Select().from(BravaZaInProgress.class).where("BravaZa = ?", dispatchId).executeSingle();
        assertEquals(BravaZaInProgress.STATE_COMPLETED, progress.state);
    }

    @Test
    public void sendsThroughSmsModule() {
        MktSession session = MktSession.signIn(false);
        SmsModuleStandIn module = SmsModuleStandIn.install(session.app);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(session.addClient("Вера", "+79990000003").get("id").getAsInt());
        session.syncContacts();

        BravaZaEditActivity editor = newDispatch("Лето", "Новые услуги");
        BravaZaConfirmActivity confirm = chooseRecipients(editor, ids);
        confirm.findViewById(R.id.sms_send).performClick();
        MktSession.waitFor(() -> module.sent.size() == 1);

        assertEquals("+79990000003", module.sent.get(0).phone);
        assertEquals("Новые услуги", module.sent.get(0).text);
    }

    /** Name or text left empty: nothing is saved and the picker does not open. */
    @Test
    public void emptyTextIsRefused() {
        MktSession session = MktSession.signIn(false);
        BravaZaEditActivity editor = newDispatch("Осень", "");
        editor.findViewById(R.id.sms_send).performClick();
        MktSession.idle();

        assertTrue(session.server.records(session.masterId, "/master/sms_distribution_templates").isEmpty());
        assertEquals(null, shadowOf(editor).peekNextStartedActivityForResult());
        assertFalse(editor.isFinishing());
    }
}
