/*
 * Seeds an accepted prepayment setting, a saved payment method and a successful client prepayment
 * of 150000. It then opens the prepayment settings from a tapped push intent. The test waits for
 * the withdraw controller's balance and account, taps withdraw, and expects the withdraw screen to
 * be prefilled with 1500 and a commission of 45. It then submits and checks that the server holds
 * a withdraw payment of 150000. Finally it hands the result back to the settings screen and waits
 * for the success text.
 */
package acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.prepayment.PrepaymentSettingsActivity;
import ru.dalvetix.screens.prepayment.WithdrawActivity;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The prepayment screen shows the collected balance; "withdraw" opens the withdraw screen
 * with the whole balance and its commission, and the withdrawal reaches the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void balanceIsWithdrawnToTheCard() {
        SignedInMaster master = SignedInMaster.create();
        JsonObject settings = new JsonObject();
        settings.addProperty("accept", true);
        // Prepayment must be accepted in the master's record for the prepayment screens to apply.
        AccScreens.record(master).add("prepayment", settings);
        JsonObject card = new JsonObject();
        card.addProperty("payment_method", "**** 4242");
        card.addProperty("service", "stand-in bank");
        // A saved payment method for the master, stored on the server before the app starts.
        master.insert("/master/payment_methods", card);
        // a client's prepayment of a session (the client side makes it)
        JsonObject prepayment = new JsonObject();
        prepayment.addProperty("operation_type", "prepayment");
        prepayment.addProperty("authorization", false);
        prepayment.addProperty("payment_purpose_id", 1);
        prepayment.addProperty("status", "success");
        // Stored as 150000, this prepayment is shown below as 1500 on both the balance and the
        // prefilled amount.
        prepayment.addProperty("amount", 150000);
        master.insert("/master/service_payments", prepayment);

        // the master has used the app; then the server's push about the payment opens the prepayment settings
        AccScreens.prepaymentEnabled(master);
        // The master and its prepayment settings must be loaded before the push is tapped.
        SignedInMaster.waitFor("master loaded", () -> GlobalData.getInstance().getCurrentMaster().prepayment != null);
        Intent tapped = AccScreens.tapPush(master, "Клиент внёс предоплату", "open_service_payment_settings");
        // The settings screen is built directly from the push's intent, as the system would start
        // it after a tap, not from the main screen.
        PrepaymentSettingsActivity screen = Robolectric.buildActivity(PrepaymentSettingsActivity.class, tapped).setup().get();
        // Both the visible balance and a loaded account are required before the balance text is
        // checked.
        SignedInMaster.waitFor("balance", () -> screen.withdrawController.balanceView.getVisibility() == View.VISIBLE
                && screen.withdrawController.account != null);
        assertTrue(screen.withdrawController.balanceView.getText().toString(),
                screen.withdrawController.balanceView.getText().toString().replaceAll("\\D", "").startsWith("1500"));
        // The click listener is attached only after loading, so the button is polled for one.
        SignedInMaster.waitFor("withdraw button", () -> screen.withdrawController.withdrawView.hasOnClickListeners());
        screen.withdrawController.withdrawView.performClick();

        WithdrawActivity withdraw = Screens.next(screen, WithdrawActivity.class);
        assertEquals("1500", withdraw.amountEdit.getText().toString());
        // Advancing the main looper by 600 ms lets posted delayed work run before the commission
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SignedInMaster.waitFor("commission", () -> withdraw.withdrawButton.isEnabled());
        // 45 out of 1500 is a 3 percent commission.
        assertEquals("45", withdraw.commissionHint.getText().toString());
        withdraw.withdrawButton.performClick();
        SignedInMaster.waitFor("withdrawn", withdraw::isFinishing);
        // RESULT_OK is what the settings screen receives below through Screens.result.
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        boolean found = false;
        for (JsonObject payment : master.server.store.list(master.masterId, "/master/service_payments")) {
            // Using |= scans every stored payment; any withdraw record of the full 150000
            // satisfies the check.
            found |= "withdraw".equals(payment.get("operation_type").getAsString()) && payment.get("amount").getAsLong() == 150000;
        }
        assertTrue("no withdrawal at the bank", found);

        // back on the prepayment screen the withdrawal is reported
        Screens.result(screen, withdraw);
        // Advancing 300 ms lets the screen process the delivered result before the success text is
        // polled for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SignedInMaster.waitFor("success shown", () -> screen.getString(R.string.prepayment_withdraw_success)
                .equals(screen.withdrawController.resultView.getText().toString()));
    }
}
