package acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bradavel.PaidFeatureDialog;
import app.connection.ConnectionManager;
import dbsettings.DbSettingsFragment;
import paywall.confirm.PaywallConfirmDialog;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.R;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SettingsOfflineModeActivity;
import ru.eldenex.screens.paywall.main.PaywallMainActivity;
import ru.eldenex.screens.paywall.trial.PaywallTrialActivity;
import ru.eldenex.screens.paywall.trial.TrialFragment;
import testing.MainScreen;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The drawer's "Settings" shows the settings cards; the offline card opens the
 * offline mode screen, where turning offline mode on is a paid feature (an unpaid master
 * meets the paywall and offline mode stays off).
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    @Test
    public void paidMasterTurnsOfflineModeOnFromSettings() {
        SignedInMaster master = SignedInMaster.create();
        master.server.setPaid(master.masterId, true);
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));

        screen.offlineModeSwitch.performClick();
        assertFalse(ConnectionManager.instance.isOfflinePreferred());
        screen.offlineModeSwitch.performClick();
        SignedInMaster.waitFor("offline mode on", ConnectionManager.instance::isOfflinePreferred);
        assertTrue(screen.offlineModeSwitch.isChecked());
        // back online for the tests after this one
        screen.offlineModeSwitch.performClick();
    }

    @Test
    public void unpaidMasterGetsThePaidFeatureOffer() {
        SignedInMaster master = SignedInMaster.create();
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));

        // the app has turned offline mode off for the unpaid master
        assertFalse(screen.offlineModeSwitch.isChecked());
        screen.offlineModeSwitch.performClick();
        SignedInMaster.waitFor("paywall", () -> screen.getSupportFragmentManager().findFragmentByTag("PaidFeatureDialogFragment") != null);
        assertFalse(screen.offlineModeSwitch.isChecked());
        assertFalse(ConnectionManager.instance.isOfflinePreferred());
    }

    /**
     * The unpaid master's switch while the server does not answer the paid-feature check: the
     * feature list the app keeps still says unpaid, so offline mode stays off.
     */
    @Test
    public void unpaidMasterStaysOfflineModeOffWhileTheServerIsDown() {
        SignedInMaster master = SignedInMaster.create();
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));
        assertFalse(screen.offlineModeSwitch.isChecked());

        master.server.setUnreachable(true);
        try {
            screen.offlineModeSwitch.performClick();
            SignedInMaster.waitFor("check answered", () -> !screen.offlineModeSwitch.isChecked()
                    || ConnectionManager.instance.isOfflinePreferred());
            assertFalse(ConnectionManager.instance.isOfflinePreferred());
            assertFalse(screen.offlineModeSwitch.isChecked());
        } finally {
            master.server.setUnreachable(false);
        }
    }

    /**
     * The paid feature on the server's paywall variant (basic tariff, is_trial in the master's settings), no
     * trial left: the gate opens the paywall screen with the prices; "Продолжить" shows the chosen
     * tariff, whose button sends the purchase to the billing, which refuses it (the master stays unpaid).
     */
    @Test
    public void unpaidMasterSendsThePurchaseFromThePaywall() {
        SignedInMaster master = paywallVariant(false);
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));
        screen.offlineModeSwitch.performClick();
        PaywallMainActivity paywall = Screens.next(screen, PaywallMainActivity.class);

        paywall.binding.next.performClick();
        SignedInMaster.waitFor("tariff", () -> paywall.getSupportFragmentManager().findFragmentByTag("currency_fragment") != null);
        PaywallConfirmDialog confirm = (PaywallConfirmDialog) paywall.getSupportFragmentManager().findFragmentByTag("currency_fragment");
        assertEquals("2 490 ₽", confirm.getBinding().price.getText().toString());
        confirm.getBinding().next.performClick();
        SignedInMaster.waitFor("purchase", () -> !master.server.records(master.masterId, "/master/paid_functions/buy_premium").isEmpty());
        assertEquals("half_year", master.server.records(master.masterId, "/master/paid_functions/buy_premium").get(0).get("period").getAsString());
        assertFalse(GlobalData.getInstance().getCurrentMaster().is_pro);
    }

    /** The same variant with the trial still to take: the trial screen shows its price; "plan selection" opens the plans. */
    @Test
    public void unpaidMasterMeetsTheTrialOffer() {
        SignedInMaster master = paywallVariant(true);
        SettingsOfflineModeActivity screen = open(AccScreens.main(master));
        screen.offlineModeSwitch.performClick();
        PaywallTrialActivity trial = Screens.next(screen, PaywallTrialActivity.class);
        SignedInMaster.waitFor("price", () -> Screens.texts(trial).stream().anyMatch(t -> t.contains("490 ₽")));

        trial.findViewById(R.id.plan_selection).performClick();
        SignedInMaster.waitFor("plans", () -> trial.getSupportFragmentManager().findFragmentByTag("currency_fragment") instanceof TrialFragment);
    }

    /** An unpaid master the server shows its paywall screens (basic tariff, is_trial), with or without a trial to take. */
    static SignedInMaster paywallVariant(boolean trial) {
        SignedInMaster master = SignedInMaster.create();
        AccScreens.record(master).addProperty("current_tariff", "basic");
        AccScreens.record(master).addProperty("is_can_trial_enable", trial);
        master.server.store.document(master.masterId, "/master/settings").addProperty("is_trial", true);
        return master;
    }

    /** Settings from the drawer, then its offline card. */
    static SettingsOfflineModeActivity open(MainActivity main) {
        Fragment settings = MainScreen.drawer(main, R.string.title_settings);
        assertTrue(String.valueOf(settings), settings instanceof DbSettingsFragment);
        ((DbSettingsFragment) settings).getBinding().offlineCard.performClick();
        return Screens.next(main, SettingsOfflineModeActivity.class);
    }
}
