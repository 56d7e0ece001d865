/*
 * Drives the clients hub when the master settings document offers an "avito_integration" block
 * with its own screen texts. The settings are seeded before the dashboard starts. The test waits
 * until AvitoHelper reports the integration enabled, then opens the drawer's clients entry and
 * taps the card. The settings screen must show the seeded description, and flipping its switch
 * must store a true agreement flag on the master record.
 */
package prof;

import testing.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.avito.AvitoHelper;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;
import testing.MainScreen;
import testing.SignedInMaster;

/** The drawer's clients hub: its Avito card (integration offered) opens the settings; the switch agrees. */
@RunWith(RobolectricTestRunner.class)
public class AvitoJobTest {

    @Test
    public void avitoCardAgreesToIntegration() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject screen = new JsonObject();
        screen.addProperty("title", "Клиенты с Авито");
        screen.addProperty("description", "Записи с Авито попадут в журнал");
        screen.addProperty("legal_info", "Условия");
        JsonObject avito = new JsonObject();
        avito.addProperty("is_enabled", true);
        avito.add("integration_screen", screen);
        // Seeded before ProfScreens.dashboard so the very first settings load already carries the
        // offer; the nested "integration_screen" object supplies the description checked later on
        // the settings screen.
        master.server.store.document(master.masterId, "/master/settings").add("avito_integration", avito);

        MainActivity main = ProfScreens.dashboard(master);
        // The drawer is opened only after the helper sees the integration enabled, so the hub is
        // built with the offer in place.
        SignedInMaster.waitFor("integration offered", AvitoHelper::isIntegrationEnabled);
        MainScreen.drawer(main, R.string.dash_menu_clients);
        // The hub's views appear after the drawer switch, so wait for the card before reading it.
        SignedInMaster.waitFor("clients hub", () -> main.findViewById(R.id.avito_customers) != null);
        View card = main.findViewById(R.id.avito_customers);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        AvitoSettingsActivity settingsScreen = Screens.next(main, AvitoSettingsActivity.class);
        assertTrue(Screens.texts(settingsScreen).toString(), Screens.texts(settingsScreen).contains("Записи с Авито попадут в журнал"));
        Switch agree = settingsScreen.findViewById(R.id.avito_switch);
        agree.performClick();
        // has() is checked before get() so a field not yet written keeps the wait going instead of
        // failing on a null element; the flag must then read true.
        SignedInMaster.waitFor("agreement saved", () -> master.server.store.master(master.masterId)
                .has("is_agree_to_integrate_with_avito") && master.server.store.master(master.masterId)
                .get("is_agree_to_integrate_with_avito").getAsBoolean());
    }
}
