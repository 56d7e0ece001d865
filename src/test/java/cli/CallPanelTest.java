package cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.api.callbacks.SalonRepository;
import app.bradavel.BradaVelManager;
import companion.SmsModuleStandIn;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsCallWidgetActivity;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The caller panel: the companion SMS module shows the client card over a call. At start
 * the app binds the module, hands it the master with the session key and the panel setting, and
 * after reading the master's paid list switches the module's panel off when "call_panel" is not
 * allowed (BradaVelCallback, CallPanelFeature). The settings hub's card opens the panel's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CallPanelTest {

    private static ActivityController<MainActivity> start(SignedInMaster master) {
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, new Intent(master.app, MainActivity.class)).setup();
        SignedInMaster.waitFor("paid list", () -> BradaVelManager.cache != null);
        return main;
    }

    @Test
    public void paidMasterKeepsPanel() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        SmsModuleStandIn module = SmsModuleStandIn.install(master.app);

        MainActivity main = start(master).get();
        SignedInMaster.waitFor("module bound", () -> module.master != null);
        assertEquals(SalonRepository.getInstance().getSessionKey(), module.sessionKey);
        assertEquals(master.masterId, module.master.id);
        assertTrue(module.settings.getBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED"));
        assertTrue(module.callPanel);

        // the settings hub's "Панель звонков" card opens the panel's settings; switched off there, the module's panel is off
        MainScreen.drawer(main, R.string.title_settings);
        main.findViewById(R.id.call_panel_card).performClick();
        SettingsCallWidgetActivity panel = Screens.next(main, SettingsCallWidgetActivity.class);
        assertTrue(panel.callWidgetSwitch.isChecked());
        panel.callWidgetSwitch.setChecked(false);
        SignedInMaster.waitFor("panel off", () -> !module.callPanel);
    }

    /** An unpaid master's plain start: the module, bound as the app starts, gets its panel off. */
    @Test
    public void unpaidStartSwitchesPanelOff() {
        SignedInMaster master = SignedInMaster.create();
        SmsModuleStandIn module = SmsModuleStandIn.install(master.app);

        start(master);
        SignedInMaster.waitFor("module bound", () -> module.master != null);
        assertFalse(module.settings.getBoolean("SmsAppSettings.KEY_IS_CALL_PANEL_ENABLED"));
        assertFalse(module.callPanel);
    }
}
