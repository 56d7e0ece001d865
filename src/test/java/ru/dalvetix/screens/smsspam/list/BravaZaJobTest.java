package ru.dalvetix.screens.smsspam.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.connection.ConnectionManager;
import app.contacts.ContactSelectionFragment;

import companion.SmsAutomatorStandIn;
import companion.SmsModuleStandIn;
import mkt.MktScreens;
import ru.dalvetix.R;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.marketing.template_edit.ContactsSelectionActivity;
import ru.eldenex.screens.development.ContactFragmentActivity;
import ru.eldenex.screens.development.ContactGroupSelectionActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Mass SMS dispatch: drawer "Clients" → the SMS dispatch card (open once the phone's SMS
 * app or the SMS module is ready) → the list, a new dispatch, the recipients picked in the client
 * picker, the confirmation and the sending through the SMS app (the companion automator) or the
 * SMS module.
 */
@RunWith(RobolectricTestRunner.class)
public class BravaZaJobTest {

    /** The clients hub after the master entered the clients in the client list (and went back). */
    private static MainActivity hubWithClients(SignedInMaster master, String... namesAndPhones) {
        MainActivity main = MktScreens.clientsHub(master, "marketing_tools");
        ContactFragmentActivity list = MktScreens.card(main, R.id.customer_groups, ContactFragmentActivity.class);
        for (int i = 0; i < namesAndPhones.length; i += 2) {
            MktScreens.newClient(master, list, namesAndPhones[i], namesAndPhones[i + 1]);
        }
        list.finish();
        return main;
    }

    /** The dispatch card, the list's "add": the editor, name and text filled in. */
    private static BravaZaEditActivity newDispatch(MainActivity main, String name, String text) {
        BravaZaListActivity list = MktScreens.card(main, R.id.sms_dispatch, BravaZaListActivity.class);
        MktScreens.menu(list, R.id.action_add_dispatch);
        BravaZaEditActivity editor = Screens.next(list, BravaZaEditActivity.class);
        ((EditText) editor.findViewById(R.id.edit_service_name)).setText(name);
        ((EditText) editor.findViewById(R.id.notification_text)).setText(text);
        return editor;
    }

    /** "Send": the dispatch is saved, the clients are ticked in the picker, the confirmation opens. */
    private static BravaZaConfirmActivity chooseRecipients(BravaZaEditActivity editor, String... names) {
        editor.findViewById(R.id.sms_send).performClick();
        ContactGroupSelectionActivity picker = Screens.next(editor, ContactGroupSelectionActivity.class);
        RecyclerView rows = picker.findViewById(R.id.list);
        for (String name : names) {
            SignedInMaster.waitFor(name + " in the picker", () -> MktScreens.row(rows, name) != null);
        }
        // a long press starts ticking (the picker's rows open the client card until then)
        MktScreens.row(rows, names[0]).performLongClick();
        for (String name : names) {
            MktScreens.row(rows, name).performClick();
        }
        picker.findViewById(R.id.add).performClick();
        Screens.result(editor, picker);
        return Screens.next(editor, BravaZaConfirmActivity.class);
    }

    @Test
    public void sendsThroughSmsApp() {
        SignedInMaster master = SignedInMaster.create();
        SmsAutomatorStandIn automator = SmsAutomatorStandIn.install(master.app);
        MainActivity main = hubWithClients(master, "Анна", "9990000001", "Борис", "9990000002");

        BravaZaEditActivity editor = newDispatch(main, "Весна", "Скидка 10% до пятницы");
        BravaZaConfirmActivity confirm = chooseRecipients(editor, "Анна", "Борис");
        List<JsonObject> saved = master.server.records(master.masterId, "/master/sms_distribution_templates");
        assertEquals(1, saved.size());
        int dispatchId = saved.get(0).get("id").getAsInt();

        confirm.findViewById(R.id.sms_send).performClick();
        SignedInMaster.waitFor("messages scheduled", () -> automator.messagesFor("dispatch@" + dispatchId + "_").size() == 2);

        for (SmsAutomatorStandIn.Message message : automator.messagesFor("dispatch@" + dispatchId + "_")) {
            assertEquals("Скидка 10% до пятницы", message.text);
        }
        BravaZaInProgress progress = new Select().from(BravaZaInProgress.class).where("BravaZa = ?", dispatchId).executeSingle();
        assertEquals(BravaZaInProgress.STATE_COMPLETED, progress.state);
    }

    @Test
    public void sendsThroughSmsModule() {
        SignedInMaster master = SignedInMaster.create();
        // the module's dispatch goes with its caller panel, on for a master whose "call_panel" is paid
        master.server.setPaid(master.masterId, true);
        SmsModuleStandIn module = SmsModuleStandIn.install(master.app);
        MainActivity main = hubWithClients(master, "Вера", "9990000003");
        SignedInMaster.waitFor("module bound", () -> module.master != null && module.callPanel);

        BravaZaConfirmActivity confirm = chooseRecipients(newDispatch(main, "Лето", "Новые услуги"), "Вера");
        confirm.findViewById(R.id.sms_send).performClick();
        SignedInMaster.waitFor("sms sent", () -> module.sent.size() == 1);

        assertTrue(module.sent.get(0).phone, module.sent.get(0).phone.endsWith("9990000003"));
        assertEquals("Новые услуги", module.sent.get(0).text);
    }

    /** The editor stays under the confirmation, and closes with it once the dispatch is sent. */
    @Test
    public void editorStaysUnderConfirmation() {
        SignedInMaster master = SignedInMaster.create();
        SmsAutomatorStandIn.install(master.app);
        BravaZaEditActivity editor = newDispatch(hubWithClients(master, "Анна", "9990000001"), "Зима", "Подарки");
        BravaZaConfirmActivity confirm = chooseRecipients(editor, "Анна");
        assertFalse(editor.isFinishing());

        confirm.findViewById(R.id.sms_send).performClick();
        Screens.result(editor, confirm);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** Name or text left empty: nothing is saved and the picker does not open. */
    @Test
    public void emptyTextIsRefused() {
        SignedInMaster master = SignedInMaster.create();
        SmsAutomatorStandIn.install(master.app);
        BravaZaEditActivity editor = newDispatch(MktScreens.clientsHub(master, "marketing_tools"), "Осень", "");
        editor.findViewById(R.id.sms_send).performClick();
        SignedInMaster.waitFor("send handled", () -> true);

        assertTrue(master.server.records(master.masterId, "/master/sms_distribution_templates").isEmpty());
        MktScreens.assertNotStarted(editor, ContactGroupSelectionActivity.class);
        assertFalse(editor.isFinishing());
    }

    /** Offline the recipients are ticked in the client list; a client ticked and then hidden by a search is still chosen. */
    @Test
    public void clientHiddenBySearchStaysChosen() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        SmsAutomatorStandIn.install(master.app);
        BravaZaEditActivity editor = newDispatch(hubWithClients(master, "Анна", "9990000001", "Борис", "9990000002"), "Зима", "Подарки");
        // the first send gets no answer and the app turns offline; the second opens the client list
        master.server.setUnreachable(true);
        editor.findViewById(R.id.sms_send).performClick();
        SignedInMaster.waitFor("offline", ConnectionManager.instance::isOfflineRequired);
        editor.findViewById(R.id.sms_send).performClick();
        ContactsSelectionActivity picker = Screens.next(editor, ContactsSelectionActivity.class);
        ListView rows = picker.findViewById(R.id.client_list_list_view);
        SignedInMaster.waitFor("clients listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        tick(rows, "Анна");

        ContactSelectionFragment list = (ContactSelectionFragment) picker.getSupportFragmentManager().findFragmentById(R.id.container);
        SignedInMaster.waitFor("search", () -> list.searchView != null);
        list.searchView.setQuery("Бор", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SignedInMaster.waitFor("found", () -> rows.getAdapter().getCount() == 1);
        tick(rows, "Борис");
        MktScreens.menu(picker, R.id.action_accept);
        master.server.setUnreachable(false);

        List<Integer> ids = shadowOf(picker).getResultIntent().getIntegerArrayListExtra("ContactGroupSelectionActivity.EXTRA_CUSTOMERS_IDS");
        assertTrue(ids.toString(), ids.contains(MktScreens.stored(master, "Анна").get("id").getAsInt()));
        assertEquals(2, ids.size());
    }

    private static void tick(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (MainScreen.texts(row).contains(name)) {
                row.performClick();
            }
        }
    }
}
