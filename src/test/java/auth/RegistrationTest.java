/*
 * Drives the app's registration wizard under Robolectric against an in-process BackendServer whose
 * store each test seeds and then inspects. Every test starts signed out through StartSupport. It
 * reaches RegistrationFlowActivity either from the start screen or by signing in a master whose
 * registration_status is preset. It then clicks views and polls with SignedInMaster.waitFor until
 * the store or the screen shows the expected state. resumedWizard, servicesStep and serviceRows
 * share the setup, navigation and list reading used by the later tests.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import start.StartSupport;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * From the launcher's signed-out start screen "Зарегистрироваться" → "newbie" → register opens the
 * registration wizard; its first step creates the master on the stand-in and moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void startScreenLeadsToWizardWhoseFirstStepRegisters() throws Exception {
        BackendServer server = StartSupport.signedOut();
        Onboarding2Activity start = StartSupport.startScreen();
        // The same register id is clicked before and after picking the newbie option, following
        // the start screen's two-stage choice.
        StartSupport.click(start, R.id.register);
        StartSupport.click(start, R.id.layout_newbie);
        StartSupport.click(start, R.id.register);
        RegistrationFlowActivity wizard = Screens.next(start, RegistrationFlowActivity.class);

        EditText email = wizard.findViewById(R.id.frag_reg_ed_email);
        EditText password = wizard.findViewById(R.id.frag_reg_ed_pass);
        EditText repeat = wizard.findViewById(R.id.frag_reg_ed_pass_repeat);
        // System.nanoTime gives each run a login not yet in the store, so the null check below can
        // only refer to this attempt.
        String address = "new" + System.nanoTime() + "@example.org";
        email.setText(address);
        password.setText("secret1");
        // The repeat deliberately differs, so validation must reject the form before any account
        // is created.
        repeat.setText("secret2");
        wizard.findViewById(R.id.btn_reg_continue).performClick();
        assertEquals(wizard.getString(R.string.registration_toast_passwords_not_equal), ShadowToast.getTextOfLatestToast());
        // No master under this login proves the mismatch stopped the request rather than only
        // showing a toast.
        assertNull(server.store.masterByLogin(address));

        repeat.setText("secret1");
        wizard.findViewById(R.id.btn_reg_continue).performClick();
        // Registration answers asynchronously, so the store is polled instead of checked once.
        SignedInMaster.waitFor("master registered", () -> server.store.masterByLogin(address) != null);
        SignedInMaster.waitFor("signed in", () -> GlobalData.getInstance().getCurrentMaster() != null);
        assertEquals(address, GlobalData.getInstance().getCurrentMaster().email);
        // step 1: the profile form (name, city, phone)
        SignedInMaster.waitFor("profile step", () -> wizard.findViewById(R.id.frag_reg_ed_email) == null);
    }

    /**
     * The services step lists the master's services as loaded from the stand-in: one deleted
     * there (on another device) no longer shows as added when the step is opened again, its
     * template is offered to add instead.
     */
    @Test
    public void servicesStepDropsServiceDeletedOnServer() throws Exception {
        BackendServer server = StartSupport.signedOut();
        // The password must stay "secret1", because resumedWizard signs in with that literal.
        int id = server.addMaster("services" + System.nanoTime() + "@example.org", "secret1");
        server.store.insert(id, "/master/services", service("Чистка лица"));
        // insert returns the stored object, whose generated id is kept so this one service can be
        // removed later.
        int peeling = server.store.insert(id, "/master/services", service("Пилинг")).get("id").getAsInt();
        // Status "3" resumes the wizard where servicesStep expects the kinds step.
        RegistrationFlowActivity wizard = resumedWizard(server, id, "3");

        servicesStep(wizard);
        String added = wizard.getString(R.string.reg_srv_services_added);
        String toAdd = wizard.getString(R.string.reg_srv_services_to_add);
        // Only the first four rows are compared: added header, the two services in insertion
        // order, then the to-add header; template rows after that are ignored.
        assertEquals(List.of(added, "Чистка лица", "Пилинг", toAdd), serviceRows(wizard).subList(0, 4));

        server.store.remove(id, "/master/services", peeling);
        // Going back and continuing again makes the services step reload from the server, which
        // now lacks Пилинг.
        wizard.findViewById(R.id.back).performClick();
        servicesStep(wizard);
        // Пилинг moves below the to-add header, offered as a template rather than listed as added.
        assertEquals(List.of(added, "Чистка лица", toAdd, "Пилинг"), serviceRows(wizard).subList(0, 4));
    }

    /**
     * The week schedule step is turned (rebuilt) while Monday's hours are edited and cannot reload
     * its days while offline; back online, the hours are saved.
     */
    @Test
    public void weekStepSavesHoursWhileItsDaysAreNotLoaded() throws Exception {
        BackendServer server = StartSupport.signedOut();
        int id = server.addMaster("week" + System.nanoTime() + "@example.org", "secret1");
        // Status "5" resumes on the week step, whose day rows carry the time button.
        RegistrationFlowActivity wizard = resumedWizard(server, id, "5");
        SignedInMaster.waitFor("week days", () -> wizard.findViewById(R.id.time) != null);
        wizard.findViewById(R.id.time).performClick();
        SignedInMaster.waitFor("hours dialog", () -> wizard.findViewById(R.id.save) != null);

        // The server is made unreachable before recreate, so the rebuilt activity's day load fails
        // while the open hours dialog is restored.
        server.setUnreachable(true);
        wizard.recreate();
        long until = System.currentTimeMillis() + 1000;
        // waitFor serves as a one-second pause, leaving the failed load time to finish.
        SignedInMaster.waitFor("days not loaded", () -> System.currentTimeMillis() > until);
        server.setUnreachable(false);
        // After recreate, wizard is the old destroyed instance; the new activity is read from the
        // shadow's controller field.
        RegistrationFlowActivity turned = ReflectionHelpers.<ActivityController<RegistrationFlowActivity>>getField(shadowOf(wizard), "controller").get();
        turned.findViewById(R.id.save).performClick();
        // A non-empty work_slots document shows the save reached the server.
        SignedInMaster.waitFor("hours saved", () -> server.store.document(id, "/master/work_slots").size() > 0);
    }

    /** Master id, named and with a phone, stopped at the given registration step, signs in from the start screen; returns the wizard. */
    private static RegistrationFlowActivity resumedWizard(BackendServer server, int id, String status) {
        server.store.master(id).addProperty("first_name", "Анна");
        server.store.master(id).addProperty("phone", "+79005550011");
        // These fields are set before sign-in, so they are already present when LoginActivity
        // signs in.
        server.store.master(id).addProperty("registration_status", status);
        LoginActivity login = StartSupport.loginScreen(StartSupport.startScreen());
        StartSupport.signIn(login, server.store.master(id).get("email").getAsString(), "secret1");
        return Screens.next(login, RegistrationFlowActivity.class);
    }

    /**
     * Only the name varies between services; it is the text serviceRows reads back. Duration, kind
     * and group ids are fixed.
     */
    private static JsonObject service(String name) {
        JsonObject service = new JsonObject();
        service.addProperty("name", name);
        service.addProperty("duration", 1.0);
        service.addProperty("master_kind_id", 5);
        service.addProperty("group_id", 5);
        return service;
    }

    /** On the kinds step: "Косметолог" chosen (if not yet) and continue pressed; waits for the services step's list. */
    private static void servicesStep(RegistrationFlowActivity wizard) {
        // Waits until the kind chips exist and welcome_text is shown, which together mark the
        // kinds step.
        SignedInMaster.waitFor("kinds", () -> wizard.findViewById(R.id.spec_container) != null
                && ((ViewGroup) wizard.findViewById(R.id.spec_container)).getChildCount() > 0
                && wizard.findViewById(R.id.welcome_text) != null);
        View kind = chip(wizard.findViewById(R.id.spec_container), "Косметолог");
        // On a revisit the chip can already be selected; the check keeps a click from changing
        // that.
        if (!kind.isSelected()) {
            kind.performClick();
        }
        wizard.findViewById(R.id.btn_reg_continue).performClick();
        // welcome_text disappearing plus a non-empty adapter marks the services step with its list
        // loaded.
        SignedInMaster.waitFor("services step", () -> wizard.findViewById(R.id.welcome_text) == null
                && wizard.findViewById(R.id.list_view) != null
                && ((ListView) wizard.findViewById(R.id.list_view)).getAdapter() != null
                && ((ListView) wizard.findViewById(R.id.list_view)).getAdapter().getCount() > 0);
    }

    /**
     * Searches two levels, rows then chips; the casts assume every child of rows is a ViewGroup
     * and every chip a TextView.
     */
    private static View chip(ViewGroup rows, String name) {
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (name.equals(((TextView) row.getChildAt(c)).getText().toString())) {
                    return row.getChildAt(c);
                }
            }
        }
        // Fails the test with the missing name instead of returning null.
        throw new AssertionError("no kind " + name);
    }

    /** The texts of the services step's rows (headers and services) in order. */
    private static List<String> serviceRows(RegistrationFlowActivity wizard) {
        ListView list = wizard.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, and all of its texts are appended in
            // order.
            rows.addAll(MainScreen.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
